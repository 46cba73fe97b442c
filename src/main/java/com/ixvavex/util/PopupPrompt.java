package com.ixvavex.util;

import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Completion list of the code helper: a popup holding a list, not taking the focus from the
 * editor. Its entries are those ClassInformation.getPublic gives.
 */
public class PopupPrompt extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private String[] items = new String[0];

	private JList<String> list = new JList<String>();

	public PopupPrompt() {
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(10);
		list.setFocusable(false);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setFocusable(false);
		add(scrollPane);
		setFocusable(false);
	}

	public void setList(String[] items) {
		this.items = items;
		list.setListData(items);
		setSelectedIndex(0);
	}

	/**
	 * Shows only the entries starting with prefix. With none left the popup closes.
	 */
	public void showItem(String prefix) {
		Vector<String> shown = new Vector<String>();
		for (String item : items) {
			if (item.startsWith(prefix)) {
				shown.add(item);
			}
		}
		list.setListData(shown);
		if (shown.isEmpty()) {
			setVisible(false);
		} else {
			setSelectedIndex(0);
		}
	}

	public int getItemCount() {
		return list.getModel().getSize();
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
	}

	public void addInnerMouseListener(MouseListener l) {
		list.addMouseListener(l);
	}

	/**
	 * The text to insert: a field's name, or a method's name and its opening bracket.
	 */
	public String getSelectedItem() {
		String item = list.getSelectedValue();
		int bracket = item.indexOf('(');
		if (bracket == -1) {
			return item;
		}
		return item.substring(0, bracket + 1);
	}
}
