/*
 * Copies the text of the table cell selected when the menu item fires, taking the table from the
 * mouse event that opened the popup.
 */
package com.taldevio.keywordview.action;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * The object panel's popup item that copies the selected property cell to the system clipboard.
 */
public class PopupMenu_CopyObjectPanelInfoTableItemAction implements ActionListener {

	private MouseEvent mouseEvent;

	public PopupMenu_CopyObjectPanelInfoTableItemAction(MouseEvent e) {
		mouseEvent = e;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTable table = (JTable) mouseEvent.getSource();
		Object value = table.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
		// String.valueOf turns an empty cell into the text "null". Passing no owner means nothing
		// is notified when the clipboard is later overwritten.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(String.valueOf(value)),
				null);
	}
}
