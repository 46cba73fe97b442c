/*
 * Creates a new project folder in the workspace from a DlgRecordRange dialog and adds it to the
 * project tree with the range and program settings entered there. The dialog is shown again after
 * each rejected name. A name must be non-blank, without path separators, at most 50 characters,
 * free of the listed punctuation and not already present. The loop ends on cancel or once the
 * folder is created.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgRecordRange;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * 新增项目
 */
public class ActionMenuItem_NewProject implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		// Declared outside the loop so that after the break both still hold the accepted dialog
		// and name used to build the tree node.
		DlgRecordRange dlg;
		String strName;
		while (true)
		{
			MainFrame mf = MainFrame.getInstance();
			dlg = new DlgRecordRange(mf);
			dlg.setTitle(StringManager.getSringById("DlgRange.Title.Add"));
			dlg.DoModal();
			strName = dlg.getProjectName();
			// A null name means the dialog was dismissed without a name.
			if (strName == null)
			{
				return;
			}
			else
			{
				// Names made only of spaces are rejected, but the later checks and the folder use
				// the untrimmed name.
				if (strName.trim().length() == 0) //项目名称为空错误提示
				{
					JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
					        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					//项目名称不能非法字符提示
					if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1)
					{
						JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"),
						        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						// Length counts the untrimmed name, so 51 characters are rejected and 50
						// are accepted.
						if (strName.length() > 50)//项目长度太长
						{
							JOptionPane.showMessageDialog(mf, StringManager.getSringById("error.project.length"),
							        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							// The class covers ASCII and full-width punctuation, so my.proj is
							// rejected while my_proj, my-proj and names with spaces pass.
							String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(strName);
							//项目名称含有特殊字符错误提示
							if (m.find() == true)
							{
								JOptionPane.showMessageDialog(mf,
								        StringManager.getSringById("error.project.special.character"),
								        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								File f = new File(Manager_Config.getString("WorkspacePath") + strName);
								if (f.exists())
								{
									JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"),
									        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
								}
								else
								{
									// When mkdir fails, the user sees the folder-rule error and is
									// asked again.
									if (f.mkdir())
									{
										break;
									}
									else
									{
										JOptionPane.showMessageDialog(mf,
										        StringManager.getSringById("input not match folder rule"),
										        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
									}
								}
							}
						}
					}
				}
			}
		}
		// The node takes the range and program settings from the last dialog shown, which is the
		// one whose name was accepted.
		ProjectTree.ProjectTreeNode node = new ProjectTree.ProjectTreeNode(strName);
		node.setRangeAll(dlg.isRangeAll());
		node.setProgram(dlg.getProgramName());
		node.setProgramParam(dlg.getProgramParam());
		node.setProgramPath(dlg.getProgramPath());
		ProjectTree.AddProject(node);
	}
}
