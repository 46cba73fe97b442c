/*
 * Lets the user add an existing workspace folder to the project tree. It lists the directories
 * under the configured WorkspacePath and drops those the tree already knows. It offers the rest in
 * a selection dialog and registers the chosen one through ProjectTree.addProject. It then
 * registers that folder's script files through ProjectTree.addScriptList. An empty or unreadable
 * workspace, and a workspace with nothing new, both end in the same information message.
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

public class ActionMenuItem_ImportProject implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		DetectFrame mf = DetectFrame.getInstance();
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		if (projectArray == null || projectArray.length == 0) {
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"), 
			                              StringManager.getSringById("prompt.information"), 
			                              JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < projectArray.length; i++) {
			if (projectArray[i].isDirectory()) {
				String name = projectArray[i].getName();
				// Only folders not yet known to the tree become candidates, so a project already
				// in the tree is never offered again.
				if (!projectList.contains(name)) {
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty()) {
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"), 
                                          StringManager.getSringById("prompt.information"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
		}
		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("project name"), 
				                            StringManager.getSringById("select project"), 
				                            JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(), null);
		if (sel == null) {
			return;
		}
		String projectName = sel.toString();
		ProjectTree.addProject(projectName);
		// WorkspacePath is joined to the project name with no separator added, so the configured
		// path is expected to end with one.
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + projectName);
		File[] scriptArray = projectFile.listFiles();
		LinkedList<String> scriptList = new LinkedList<String>();
		for (int i = 0; i < scriptArray.length; i++) {
			if (scriptArray[i].isFile()) {
				String name = scriptArray[i].getName();
				// The whole name must match: a letter or underscore first, then word characters,
				// then any single character and bsh. For example, run.bsh is kept and 1run.bsh is
				// not.
				if (name.matches("^[a-zA-Z_][\\w_]*.bsh")) {
                    scriptList.add(name);
				}
			}
		}
		if (!scriptList.isEmpty()) {
			ProjectTree.addScriptList(scriptList);
		}
	}
}
