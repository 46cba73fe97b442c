package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check File Text: asks for the file's encoding (those the engine reads), the file, line,
 * start column and expected text, and inserts ar.checkFileText(..) at the caret.
 */
public class ActionMenuItem_CheckFileText implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addChoice("DlgCheck.Encoding", new String[] {"ANSI", "UTF-8", "Unicode", "Unicode big endian"});
		form.addText("DlgCheck.File");
		form.addNumber("DlgCheck.LineNumber");
		form.addNumber("DlgCheck.StartColumn");
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckFileText");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.checkFileText(" + arg[0] + ", " + arg[1] + ", " + arg[2] + ", " + arg[3] + ", "
				+ arg[4] + ");\n");
	}

}
