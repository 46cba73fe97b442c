package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Excel File: asks for the file, sheet, row, column and expected value of a cell, and
 * inserts ar.checkExcelCell(..) at the caret.
 */
public class ActionMenuItem_CheckExcelFile implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addText("DlgCheck.File");
		form.addNumber("DlgCheck.Sheet");
		form.addNumber("DlgCheck.Row");
		form.addNumber("DlgCheck.Column");
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckExcelFile");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.checkExcelCell(" + arg[0] + ", " + arg[1] + ", " + arg[2] + ", " + arg[3] + ", "
				+ arg[4] + ");\n");
	}

}
