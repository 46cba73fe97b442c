package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Check Database: asks for the database type (those the engine knows), connection, SQL and
 * expected value, and inserts ar.checkDatabase(..) at the caret.
 */
public class ActionMenuItem_CheckDatabase implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		KeywordArgumentForm form = new KeywordArgumentForm();
		form.addChoice("DlgCheck.DatabaseType", new String[] {"mysql", "postgresql", "oracle", "sql server", "db2",
				"informix", "sybase", "access"});
		form.addText("DlgCheck.URL");
		form.addText("DlgCheck.User");
		form.addText("DlgCheck.Password");
		form.addText("DlgCheck.SQL");
		form.addText("DlgCheck.Expectation");
		String[] arg = form.show("MainFrame.Menubar.Edit.CheckDatabase");
		// Null means the form was cancelled.
		if(arg == null) {
			return;
		}
		
		ntp.insertLineAtCaretPosition("ar.checkDatabase(" + arg[0] + ", " + arg[1] + ", " + arg[2] + ", " + arg[3] + ", "
				+ arg[4] + ", " + arg[5] + ");\n");
	}

}
