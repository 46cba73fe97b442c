package com.ixvavex.taldevio.action;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Edit > Copy: copies the selection of the focused text component, or of the text component whose
 * right-click menu holds the item (the read-only Output area among them).
 */
public class ActionMenuItem_Copy implements ActionListener {

	/**
	 * The invoker of the item's popup menu when that is a text component, else the focused text
	 * component, else null.
	 */
	static JTextComponent getTextComponent(ActionEvent e) {
		Component parent = ((Component) e.getSource()).getParent();
		if(parent instanceof JPopupMenu && ((JPopupMenu) parent).getInvoker() instanceof JTextComponent) {
			return (JTextComponent) ((JPopupMenu) parent).getInvoker();
		}
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if(focusOwner instanceof JTextComponent) {
			return (JTextComponent) focusOwner;
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextComponent tc = getTextComponent(e);
		// Null means no text component has the focus.
		if(tc != null) {
			tc.copy();
		}
	}

}
