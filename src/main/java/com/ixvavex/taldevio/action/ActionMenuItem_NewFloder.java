/*
 * Prompts for a name until a new script is created or the user cancels. Each rejected name shows
 * an error and asks again. A valid name creates an empty .bsh file in the current project, copies
 * ParameterSource.xls from the working directory as a matching .xls, and adds the script to the
 * project tree.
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

public class ActionMenuItem_NewFloder implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{

		// The loop ends only on cancel or on a successful create; every other path returns to the
		// prompt.
		while (true)
		{
			MainFrame mf = MainFrame.getInstance();
			String strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			// A null result means the dialog was cancelled.
			if (strName == null)
			{
				break;
			}
			else
			{
				if (strName.length() == 0)
				{
					JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
					        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// Names that are Java, product or forbidden keywords are refused.
					if (Keyword.isJava(strName) || Keyword.isProduct(strName) || Keyword.isForbidden(strName))
					{
						JOptionPane.showMessageDialog(mf, StringManager.getSringById("can not input a keyword"),
						        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1)
						{
							JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel script"),
							        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							// The name must start with a letter or underscore followed by word
							// characters, e.g. Login passes and 2Login or my-script fail.
							if (!strName.matches("^[a-zA-Z_][\\w_]*"))
							{
								JOptionPane.showMessageDialog(mf,
								        StringManager.getSringById("input not match script rule"),
								        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								String strProject = Manager_Config.getString("WorkspacePath")
								        + ProjectTree.getCurrentProject() + File.separator;
								String strScript = strName + ".bsh";
								File fScript = new File(strProject + strScript);
								if (fScript.exists())
								{
									JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"),
									        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
								}
								else
								{
									try
									{
										// When createNewFile returns false and throws nothing, no
										// message is shown and the prompt simply appears again.
										if (fScript.createNewFile())
										{
											String strExcel = strName + ".xls";
											File fExcel = new File(strProject + strExcel);
											File fParameterSource = new File(System.getProperty("user.dir")
											        + File.separator + "ParameterSource.xls");
											// For the name Login this creates Login.bsh and copies
											// the template to Login.xls in the same project
											// folder.
											FileUtil.copyFile(fParameterSource, fExcel);
											ProjectTree.addFloder(strScript);
											break;
										}
									}
									catch (IOException ex)
									{
										JOptionPane.showMessageDialog(mf,
										        StringManager.getSringById("input not match script rule"),
										        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
