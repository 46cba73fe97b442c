package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Message Box: asks for a window of the script's object repository and the expected
 * text, and inserts ar.checkMessageBox(..) at the caret.
 */
public class ActionMenuItem_CheckMessageBox implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addWindow(KeywordArgumentForm.readRepository(ntp));
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckMessageBox");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.checkMessageBox(" + arg[0] + ", " + arg[1] + ");\n");
	}

}
