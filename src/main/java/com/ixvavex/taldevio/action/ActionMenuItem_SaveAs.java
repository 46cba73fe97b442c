/*
 * Saves the script in the selected tab under a new name. After the same name checks as a new
 * script, with the separator test before the keyword test, it creates the new .bsh under the
 * project selected in the tree. It writes the editor's text and table into the new .bsh and .xls,
 * and copies the old script's .xml object repository and .img folder under the new name. The new
 * script is then added to the project tree, and the loop repeats until this succeeds or the prompt
 * is cancelled.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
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

public class ActionMenuItem_SaveAs implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		// With no selected editor there is nothing to copy, so the action ends before any prompt.
		if(null == ntp)
		{
			return;
		}
		ntp.requestFocusInWindow();
		
		while(true)
		{
			MainFrame mf = MainFrame.getInstance();
			String strNameNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			
			/* 空指针操作 */
			if(null == strNameNew)
			{
				return;
			}
			
			/* 空字符串操作 */
			if(0 == strNameNew.length())
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			if (strNameNew.indexOf('\\') != -1 || strNameNew.indexOf('/') != -1)
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("cannot new multilevel script"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}

			/* 关键字检查 */
			if(Keyword.isJava(strNameNew) || Keyword.isProduct(strNameNew) || Keyword.isForbidden(strNameNew))
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("can not input a keyword"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 正则操作_1 */
			if(!strNameNew.matches("^[a-zA-Z_][\\w_]*"))
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input not match script rule"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			/* 重复脚本操作 */
			String strProject = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected() + File.separator;
			// New files go under the project selected in the tree, where the existence check looks.
			// The old .xml and .img sources use the project of the open tab.
			String treeSelectProject = Manager_Config.getString("WorkspacePath") + ProjectTree.getTreePath() + File.separator;

			String strNameOld = OpenScriptPane.getScriptOfSelected();
			// For example, "login.bsh" becomes "login", which names the source files login.xml and
			// login.img copied below.
			strNameOld = strNameOld.substring(0, strNameOld.length() - 4); // 去掉 .bsh
			
			
			/* Java 脚本文件 */
			String strScriptNew = strNameNew + ".bsh";
			File fScript = new File(treeSelectProject + strScriptNew);
			// Only the destination project is checked, so a new name equal to the old one is
			// accepted when the tree selects another project.
			if(fScript.exists())
			{
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("script has existed"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			
			/* 创建新脚本及其相关文件 */
			try
			{
				/* Java 脚本文件 */
				if(!fScript.createNewFile())
				{
					// If the file appeared after the exists check, createNewFile returns false and
					// the name is asked again.
					continue;
				}
				
				//写入bsh
				ntp.storeTextToFile(treeSelectProject + strScriptNew);
				
				//写入excel
				ntp.storeTableToFile(treeSelectProject + strNameNew + ".xls");
				
				//对象仓库
				File fXmlSrc =new File( strProject + strNameOld +".xml");
				File fXmlDst=new File(treeSelectProject + strNameNew +".xml");
				FileUtil.copyFile(fXmlSrc, fXmlDst);
				
				//对象仓库图片迁移
				String sourcePath = strProject + strNameOld + ".img";
				String newPath = treeSelectProject + strNameNew + ".img";
				FileUtil.copyDir(sourcePath, newPath);
				
				// Only the .bsh name is added to the tree; the .xls, .xml and .img entries share
				// its base name.
				ProjectTree.addScript(strScriptNew);
				
				break;// 跳出
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(mf,
						StringManager.getSringById("input not match script rule"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
		}
	}
}
