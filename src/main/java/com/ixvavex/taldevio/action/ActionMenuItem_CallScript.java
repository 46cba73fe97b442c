/*
 * Inserts a call to another script of the current project at the caret of the selected script
 * editor. It lists the project directory, keeps only the scripts that can be called, and lets the
 * user choose one from a dialog.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * 功 能: 【脚本】【调用脚本】菜单<BR>
 * 类 名: ActionMenuItem_CallScript<BR>
 */
public class ActionMenuItem_CallScript implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		// No selected script editor means there is nothing to insert into.
		if(ntp == null) {
			return;
		} // if
		
		MainFrame mf = MainFrame.getInstance();
		// WorkspacePath ends with a separator, so appending the project name gives its directory;
		// listFiles returns null if that path is not a directory.
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected());
		File[] scriptArray = projectFile.listFiles();
		if(scriptArray == null || scriptArray.length == 0) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be called"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String nameScript = OpenScriptPane.getScriptOfSelected();
		LinkedList<String> candidateList = new LinkedList<String>();
		for(int i = 0; i < scriptArray.length; ++i) {
			if(scriptArray[i].isFile()) {
				String name = scriptArray[i].getName();
				// 判断是否是合法的标识符
				if(name.matches("^[a-zA-Z_][\\w_]*\\.bsh") && !nameScript.equals(name)) {
					candidateList.add(name);
				} // if
			} // if
		} // for
		
		if(candidateList.isEmpty()) {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be called"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} // if
		
		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("script name"), StringManager.getSringById("DlgCallScript.Title"), JOptionPane.QUESTION_MESSAGE, null, candidateList.toArray(), null);
		// showInputDialog returns null when the user cancels.
		if(sel == null) {
			return;
		} // if
		
		// For example, choosing login_2.bsh inserts the line ar.callScript("login_2.bsh");
		ntp.insertLineAtCaretPosition("ar.callScript(\"" + sel.toString() + "\");\n");
	}

}
