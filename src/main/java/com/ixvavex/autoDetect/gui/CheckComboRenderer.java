/*
 * Draws each CheckComboStoreObj combo item as a check box labelled with its id and ticked by its
 * state, highlighted when selected.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

//用于添加新类名复选框   可以实现多选
class CheckComboRenderer implements ListCellRenderer {
	JCheckBox checkBox;

	public CheckComboRenderer() {
		checkBox = new JCheckBox();
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The index param isn't always valid, so just use the value.
		CheckComboStoreObj store = (CheckComboStoreObj) value;
		if (store != null) {
			checkBox.setText(store.id);
	        checkBox.setSelected(store.state);
	        checkBox.setBackground(isSelected ? Color.BLUE : Color.white);
	        checkBox.setForeground(isSelected ? Color.white : Color.black);
		}

		// The one check box is reused for every cell, and a null value leaves it as it was last
		// drawn.
		return checkBox;
	}
}
