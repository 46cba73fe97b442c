package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Regex: asks for the text and the regular expression it must match whole, and inserts
 * ar.checkRegex(..) at the caret.
 */
public class ActionMenuItem_CheckRegex implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addText("DlgCheck.Text");
		form.addText("DlgCheck.Regex");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckRegex");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.checkRegex(" + arg[0] + ", " + arg[1] + ");\n");
	}

}
