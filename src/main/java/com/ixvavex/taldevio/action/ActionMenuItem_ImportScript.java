/*
 * Offers the script files in the current project's folder that the project tree does not list yet
 * and adds the one the user chooses. Only names that fit the script naming pattern are offered,
 * and an information message appears when none remain.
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

public class ActionMenuItem_ImportScript implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MainFrame mf = MainFrame.getInstance();
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject());
		File[] scriptArray = projectFile.listFiles();
		// A null listing, meaning the folder is missing or unreadable, is reported like an empty
		// folder.
		if (scriptArray == null || scriptArray.length == 0)
		{
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
			        StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> scriptList = ProjectTree.getScriptListInCurrentProject();
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < scriptArray.length; i++)
		{
			if (scriptArray[i].isFile())
			{
				String name = scriptArray[i].getName();
				// A file qualifies when it fits the naming pattern, e.g. Login.bsh but not
				// 1Login.bsh, and is not already in the tree.
				if (name.matches("^[a-zA-Z_][\\w_]*.bsh") && !scriptList.contains(name))
				{
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty())
		{
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
			        StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("script name"),
		        StringManager.getSringById("select script"), JOptionPane.QUESTION_MESSAGE, null,
		        candidateVec.toArray(), null);
		// Cancelling the choice dialog returns null, and nothing is added.
		if (sel == null)
		{
			return;
		}
		String scriptName = sel.toString();
		ProjectTree.addScript(scriptName);
	}
}
