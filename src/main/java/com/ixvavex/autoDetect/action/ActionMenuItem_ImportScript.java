/*
 * Adds script files that sit in the current project's folder but are not yet listed in the project
 * tree. The folder is WorkspacePath joined with ProjectTree.getCurrentProject(). Files are
 * filtered by the script-name pattern and against the tree's current script list. The user picks
 * one from the remainder, and it is registered through ProjectTree.addScript.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ActionMenuItem_ImportScript implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		DetectFrame mf = DetectFrame.getInstance();
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject());
		File[] scriptArray = projectFile.listFiles();
		// listFiles returns null when the path is not a readable directory, so this check covers a
		// missing project folder as well as an empty one, with the same message.
		if (scriptArray == null || scriptArray.length == 0) {
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"), 
            		                      StringManager.getSringById("prompt.information"), 
            		                      JOptionPane.INFORMATION_MESSAGE);
            return;
		}
		LinkedList<String> scriptList = ProjectTree.getScriptListInCurrentProject();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < scriptArray.length; i++) {
			if (scriptArray[i].isFile()) {
				String name = scriptArray[i].getName();
				if (name.matches("^[a-zA-Z_][\\w_]*.bsh") && !scriptList.contains(name)) {
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty()) {
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"), 
                                          StringManager.getSringById("prompt.information"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
		}
		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("script name"), 
				                            StringManager.getSringById("select script"), 
				                            JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(), null);
		if (sel == null) {
			return;
		}
		String scriptName = sel.toString();
		ProjectTree.addScript(scriptName);
	}
}
