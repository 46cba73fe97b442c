/*
 * Lets the user pick a new workspace directory, then reloads the project tree and open scripts
 * from it. The old workspace's tree and open-script state are saved and every script is closed
 * first; if closing is refused, the workspace setting is left unchanged.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.FileChooserUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * 功 能: 【平台】【更改工作空间】菜单<BR>
 * 类 名: ActionMenuItem_ChangeWorkspace<BR>
 */
public class ActionMenuItem_ChangeWorkspace implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();
		String strWorkspacePath = FileChooserUtil.getAbsolutePath_Directory(mf);
		if(strWorkspacePath.length() == 0) { // 没有选
			return;
		}
		ProjectTree.writeToFile();
		OpenScriptPane.writeToFile();
		if(OpenScriptPane.closeAll() == false) {
			return;
		}
		// Paths of length 3 or less, such as a root like C:\, already end in a separator; D:\work
		// becomes D:\work\.
		int len = strWorkspacePath.length();
		// 根目录（如 C:\）本身已带分隔符
		if(len > 3 && strWorkspacePath.charAt(len - 1) != File.separatorChar) {
			strWorkspacePath += File.separatorChar;
		}
		Manager_Config.putString("WorkspacePath", strWorkspacePath);
		// These refresh steps run after the put, so any of them that reads WorkspacePath gets the
		// new directory.
		mf.setTitle();
		ProjectTree.removeAllProject();
		ProjectTree.readFromFile();
		OpenScriptPane.readFromFile();
	}

}
