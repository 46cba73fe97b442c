package com.taldevio.keywordview.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import com.taldevio.keywordview.tree.KeywordTreeTable;

/**
 * The tree table's popup item that deletes the selected nodes: it does what the Delete key does
 * (same confirmation and rules).
 */
public class PopupMenu_DeleteSelectNodeAction implements ActionListener {

	private MouseEvent mouseEvent;

	public PopupMenu_DeleteSelectNodeAction(MouseEvent e) {
		mouseEvent = e;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		KeywordTreeTable table = (KeywordTreeTable) mouseEvent.getSource();
		table.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, e.getWhen(), 0, KeyEvent.VK_DELETE,
				KeyEvent.CHAR_UNDEFINED));
	}
}
