package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * File > Run Program: starts the program under test of the selected script's project, with the
 * program, parameters and path set in DlgRecordRange.
 */
public class ActionMenuItem_RunProgram implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		MainFrame mf = MainFrame.getInstance();
		ProjectTree.ProjectTreeNode node = ProjectTree.GetProject();
		// null when no script is open or its project is not in the tree (command mode); a project
		// that records the whole computer has no program of its own
		if(node == null || node.isRangeAll() || node.getProgram().length() == 0)
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("project has no program"),
					StringManager.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// the path is the program's folder when the program is given without one
		String strProgram = node.getProgram();
		if(!new File(strProgram).isAbsolute() && node.getProgramPath().length() > 0)
		{
			strProgram = node.getProgramPath() + File.separator + strProgram;
		}
		if(JniService.getInstance().startApplication(strProgram, node.getProgramParam()) != 0)
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("run program failed") + "\n" + strProgram,
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
