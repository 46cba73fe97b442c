/*
 * Adds to the project tree a workspace folder that is not yet listed there, then registers the
 * script files found inside it. Candidates are the workspace's subdirectories missing from
 * ProjectTree's list. The user picks one from a drop-down, and an information message appears when
 * there is nothing to offer.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ActionMenuItem_ImportProject implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MainFrame mf = MainFrame.getInstance();
		// WorkspacePath is joined to names without a separator here and below, so the configured
		// value must end with one.
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		// listFiles gives null when the path is not a readable directory, and that case is
		// reported the same way as an empty workspace.
		if (projectArray == null || projectArray.length == 0)
		{
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
			        StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < projectArray.length; i++)
		{
			if (projectArray[i].isDirectory())
			{
				String name = projectArray[i].getName();
				if (!projectList.contains(name))
				{
					candidateVec.add(name);
				}
			}
		}
		// Reached when every subdirectory is already a project or the workspace holds only files.
		if (candidateVec.isEmpty())
		{
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
			        StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("project name"),
		        StringManager.getSringById("select project"), JOptionPane.QUESTION_MESSAGE, null,
		        candidateVec.toArray(), null);
		// Cancelling the choice dialog returns null.
		if (sel == null)
		{
			return;
		}
		String projectName = sel.toString();
		// The project is added to the tree first, and the script names found in its folder are
		// passed to addScriptList afterwards.
		ProjectTree.addProject(projectName);

		File projectFile = new File(Manager_Config.getString("WorkspacePath") + projectName);
		File[] scriptArray = projectFile.listFiles();
		LinkedList<String> scriptList = new LinkedList<String>();
		for (int i = 0; i < scriptArray.length; i++)
		{
			if (scriptArray[i].isFile())
			{
				String name = scriptArray[i].getName();
				// Only names starting with a letter or underscore are kept, e.g. Login.bsh is
				// taken but 1Login.bsh is not.
				if (name.matches("^[a-zA-Z_][\\w_]*.bsh"))
				{
					scriptList.add(name);
				}
			}
		}
		if (!scriptList.isEmpty())
		{
			ProjectTree.addScriptList(scriptList);
		}
	}
}
