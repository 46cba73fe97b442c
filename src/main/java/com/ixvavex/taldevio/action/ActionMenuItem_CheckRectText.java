package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Rect Text: asks for a control of the script's object repository, the rectangle in
 * it (left, top, right, bottom) and the expected text, and inserts ar.window(..).checkRectText(..)
 * at the caret.
 */
public class ActionMenuItem_CheckRectText implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addWindowAndControl(KeywordArgumentForm.readRepository(ntp));
		form.addNumber("DlgCheck.Left");
		form.addNumber("DlgCheck.Top");
		form.addNumber("DlgCheck.Right");
		form.addNumber("DlgCheck.Bottom");
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckRectText");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.window(" + arg[0] + ").checkRectText(" + arg[1] + ", " + arg[2] + ", " + arg[3] + ", "
				+ arg[4] + ", " + arg[5] + ", " + arg[6] + ");\n");
	}

}
