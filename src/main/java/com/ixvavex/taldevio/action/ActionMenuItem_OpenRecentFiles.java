/*
 * Opens a script from the recent-files menu, where the text of the clicked item is the script's
 * full path. The path must name an existing file, start with the current workspace path, and
 * belong to a project listed in the workspace; each failed check shows an error and stops. The
 * project and script names cut from the path go to ProjectTree.openRecentFiles, and a false result
 * is reported as a script that is not in the project.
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

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ActionMenuItem_OpenRecentFiles implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String strPath = ((JMenuItem)e.getSource()).getText();
		MainFrame mf = MainFrame.getInstance();
		File f = new File(strPath);
		if(!f.exists() || !f.isFile())
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("script does not exit"),
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		String strWorkspacePath = Manager_Config.getString("WorkspacePath");
		/* 工作空间不一致 */
		if(strPath.indexOf(strWorkspacePath) != 0)
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("script workspace is different from current workspace"),
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		/* 取工程名 脚本名字 */
		int iStart = strWorkspacePath.length(), iEnd = strPath.indexOf(File.separator, iStart);
		// The project is the text between the workspace path and the next separator, and the
		// script is the rest. For example, workspace "D:\ws\" and path "D:\ws\p1\a.bsh" give "p1"
		// and "a.bsh".
		String project = strPath.substring(iStart, iEnd), script = strPath.substring(iEnd + 1);
		/* 工程未导入当前工作空间 */
		LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
		if(!projectList.contains(project))
		{
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("script project is not imported"),
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		/* 打开脚本 */
		if(!ProjectTree.openRecentFiles(project, script))
		{
			/* 脚本不在当前项目中 */
			JOptionPane.showMessageDialog(mf,
					StringManager.getSringById("script is not in project"),
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
}
