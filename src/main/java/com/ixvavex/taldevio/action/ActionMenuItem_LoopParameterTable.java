package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

/**
 * Edit > Loop Parameter Table: inserts at the caret a loop over the value columns of the script's
 * parameter table (<script>.xls), reading each named parameter with parameterData.getFrom.
 */
public class ActionMenuItem_LoopParameterTable implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Null means no editable script is selected, so nothing is inserted.
		if(ntp == null) {
			return;
		}
		
		String script = OpenScriptPane.getScriptOfSelected();
		String strLoop = "for(ParameterData parameterData : ar.getParameterDataList("
				+ KeywordArgumentForm.quote(script.substring(0, script.length() - 4) + ".xls") + ")) {\n";
		// Row names are the first cells of the table; rows without a name are left out.
		for(LinkedList<String> row : ntp.getTable()) {
			if(!row.isEmpty() && row.getFirst().length() > 0) {
				strLoop += "\tparameterData.getFrom(" + KeywordArgumentForm.quote(row.getFirst()) + ");\n";
			}
		}
		ntp.insertLineAtCaretPosition(strLoop + "}\n");
	}

}
