/*
 * Draws CheckComboStoreOElement items as check boxes showing their id and state, with white text
 * on blue for the selected row.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckComboRendererElement implements ListCellRenderer {
	JCheckBox checkBox;

	public CheckComboRendererElement() {
		checkBox = new JCheckBox();
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The index param isn't always valid, so just use the value.
		CheckComboStoreOElement store = (CheckComboStoreOElement) value;
		if (store != null) {
			checkBox.setText(store.id);
	        checkBox.setSelected(store.state);
	        checkBox.setBackground(isSelected ? Color.BLUE : Color.white);
	        checkBox.setForeground(isSelected ? Color.white : Color.black);
		}

		// Returns the same check box for every cell; a null value keeps whatever it showed last.
		return checkBox;
	}
}
