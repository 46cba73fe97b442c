package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * Edit > Paste: pastes the clipboard into the focused text component, or into the text component
 * whose right-click menu holds the item.
 */
public class ActionMenuItem_Paste implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextComponent tc = ActionMenuItem_Copy.getTextComponent(e);
		// Null means no text component has the focus.
		if(tc != null) {
			tc.paste();
		}
	}

}
