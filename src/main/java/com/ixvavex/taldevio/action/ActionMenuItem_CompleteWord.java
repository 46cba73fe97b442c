package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Edit > Complete Word: opens the selected script's completion list, as Alt+/ does.
 */
public class ActionMenuItem_CompleteWord implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no script tab is shown.
		if(ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		// The pane's CodeHelper opens the list on the release of Alt+/.
		ntp.dispatchEvent(new KeyEvent(ntp, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
				InputEvent.ALT_DOWN_MASK, KeyEvent.VK_SLASH, '/'));
	}

}
