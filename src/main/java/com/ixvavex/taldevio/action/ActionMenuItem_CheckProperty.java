package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Property: asks for a control of the script's object repository, the property and
 * the expected value, and inserts ar.window(..).checkProperty(..) at the caret.
 */
public class ActionMenuItem_CheckProperty implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addWindowAndControl(KeywordArgumentForm.readRepository(ntp));
		form.addText("DlgCheck.Property");
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckProperty");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.window(" + arg[0] + ").checkProperty(" + arg[1] + ", " + arg[2] + ", " + arg[3] + ");\n");
	}

}
