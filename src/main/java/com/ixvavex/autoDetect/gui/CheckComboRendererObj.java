/*
 * Renders CheckComboStoreObj items as check boxes, with the item's id as the label and its state
 * as the tick; AddToObjectRepository casts its combo renderer to this type.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckComboRendererObj implements ListCellRenderer {
	JCheckBox checkBox;

	public CheckComboRendererObj() {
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

		// One shared check box serves all cells; a null value leaves it unchanged.
		return checkBox;
	}
}
