/*
 * Creates a new script in the current project and registers it in the project tree. The script is
 * an empty .bsh file, paired with a .xls file copied from ParameterSource.xls in the working
 * directory. The name dialog repeats until the user cancels or both files are made. A name must be
 * non-empty, not a Java, product or forbidden keyword as judged by Keyword, free of slashes, and
 * an identifier of letters, digits and underscores that does not start with a digit.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_NewScript implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		while (true) {
            DetectFrame mf = DetectFrame.getInstance();
            String strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
            if (strName == null) { // 取消对话框
                return;
            }
            if (strName.length() == 0) {
    		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), 
    				                          StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            } else if (Keyword.isJava(strName) || Keyword.isProduct(strName) || Keyword.isForbidden(strName)) {
            	JOptionPane.showMessageDialog(mf, StringManager.getSringById("can not input a keyword"), 
			                                  StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            } else if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
    		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel script"), 
    		    		                      StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            } else if (!strName.matches("^[a-zA-Z_][\\w_]*")) {
            	JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), 
        		                              StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            } else {
        		String strProject = Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject() + File.separator;
            	String strJava = strName + ".bsh";
        		File fJava = new File(strProject + strJava);
        		if (fJava.exists()) {
        		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"), 
        		    		                      StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
        		} else {
					try {
						// createNewFile returns false if the file appeared after the exists check,
						// and then the loop simply asks for a name again.
						if (fJava.createNewFile()) {
							// 新建excel document
							String strExcel = strName + ".xls";
							File fExcel = new File(strProject + strExcel);
							File fParameterSource = new File(System.getProperty("user.dir") 
									                         + File.separator + "ParameterSource.xls");
							// The spreadsheet shares the script's base name, so run.bsh is paired
							// with run.xls. An IOException from creating or copying is caught
							// below, and the dialog is shown again.
							FileUtil.copyFile(fParameterSource, fExcel);
				            ProjectTree.addScript(strJava);
        					break;
						}
					} catch (IOException ex) {
        			    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), 
        			    		                      StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					    ex.printStackTrace();
					}
        		}
            }
		}

	}

}
