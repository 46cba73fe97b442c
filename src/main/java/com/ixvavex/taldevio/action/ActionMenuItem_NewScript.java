/*
 * Handles the new-script menu action by asking for a name until the user cancels or a script is
 * created. Each name is checked in turn: it must not be empty, a keyword, a path with separators,
 * outside the identifier pattern, or an existing .bsh in the current project. Any failed check
 * shows an error and asks again. On success it creates an empty .bsh, copies ParameterSource.xls
 * from the working directory as the .xls of the same base name, and adds the script to the project
 * tree.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_NewScript implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each continue shows the prompt again; only cancel (null input) or a finished creation
		// leaves the loop.
		while(true)
		{
			MainFrame mf = MainFrame.getInstance();
			String strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			
			/* 取消输入 */
			if(null == strName)
			{
				return;
			}
			
			/* 空字符串 */
			if(0 == strName.length())
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 关键字检查 */
			if(Keyword.isJava(strName) || Keyword.isProduct(strName) || Keyword.isForbidden(strName))
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("can not input a keyword"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 不允许多级路径 */
			if(strName.indexOf('\\') != -1 || strName.indexOf('/') != -1)
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("cannot new multilevel script"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 脚本命名规则 */
			if(!strName.matches("^[a-zA-Z_][\\w_]*"))
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input not match script rule"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 脚本已存在检查 */
			String strProject = Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject() + File.separator;
			String strScript = strName + ".bsh";
			File fScript = new File(strProject + strScript);
			if(fScript.exists())
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("script has existed"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 创建脚本文件及参数表 */
			try
			{
				// If the file appeared after the exists check, createNewFile returns false and the
				// name is asked again without a message.
				if(!fScript.createNewFile())
				{
					continue;
				}
				String strExcel = strName + ".xls";
				File fExcel = new File(strProject + strExcel);
				File fParameterSource = new File(System.getProperty("user.dir") + File.separator + "ParameterSource.xls");
				
				FileUtil.copyFile(fParameterSource,fExcel);
				// Only the .bsh name goes into the tree; the workbook sits beside it, for example
				// abc.bsh with abc.xls.
				ProjectTree.addScript(strScript);

				break;
			}
			catch (IOException ex)
			{
				// The script without its workbook is removed, so the same name can be tried again.
				fScript.delete();
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input not match script rule"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
				continue;
			}
		}
	}
}
