package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * Edit > Cut: cuts the selection of the focused text component, or of the text component whose
 * right-click menu holds the item, to the clipboard.
 */
public class ActionMenuItem_Cut implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextComponent tc = ActionMenuItem_Copy.getTextComponent(e);
		// Null means no text component has the focus.
		if(tc != null) {
			tc.cut();
		}
	}

}
