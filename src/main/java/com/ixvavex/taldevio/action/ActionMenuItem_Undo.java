package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Undo: undoes the last edit of the selected script.
 */
public class ActionMenuItem_Undo implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no script tab is shown.
		if(ntp == null) {
			return;
		}
		ntp.undo();
	}

}
