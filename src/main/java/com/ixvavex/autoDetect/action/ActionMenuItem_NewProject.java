/*
 * Creates a new project folder in the workspace and adds a matching node to the project tree. The
 * dialog is shown again after every rejected name, so the loop ends only when the user cancels
 * (null name) or a folder is actually created. The run settings collected by the same dialog are
 * copied onto the new ProjectTree node before it is added: the range flag and the program name,
 * parameters and path.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.taldevio.gui.DlgRecordRange;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

public class ActionMenuItem_NewProject implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		DlgRecordRange dlg;
		String strName;
		while (true) {
			DetectFrame mf = DetectFrame.getInstance();
			// A new dialog is built on each pass, and dlg keeps the last one, whose settings are
			// read after the loop.
			dlg = new DlgRecordRange(mf);
			dlg.setTitle("新建项目");
			dlg.DoModal();
			strName = dlg.getProjectName();
			if (strName == null) {
				return;
			}
            // Each of these rejects the name with an error and loops again: blank after trimming,
            // containing a forward or back slash (which would mean a nested folder), or already
            // existing on disk.
            if (strName.trim().length() == 0) {
    		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), 
    				                          StringManager.getSringById("prompt.error"), 
    				                          JOptionPane.ERROR_MESSAGE);
            } else if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
    		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"), 
    		    		                      StringManager.getSringById("prompt.error"), 
    		    		                      JOptionPane.ERROR_MESSAGE);
            } else {
                File f = new File(Manager_Config.getString("WorkspacePath") + strName);
        		if (f.exists()) {
        		    JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"), 
        		    		                      StringManager.getSringById("prompt.error"), 
        		    		                      JOptionPane.ERROR_MESSAGE);
        		} else {
        			if (f.mkdir()) {
        				break;
        			} else {
        			    // mkdir returning false for a path that did not exist is reported as a
        			    // name that breaks the folder rules.
        			    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match folder rule"), 
        			    		                      StringManager.getSringById("prompt.error"), 
        			    		                      JOptionPane.ERROR_MESSAGE);
        			}
        		}
            }
		}
		ProjectTree.ProjectTreeNode node = new ProjectTree.ProjectTreeNode(strName);
		node.setRangeAll(dlg.isRangeAll());
		node.setProgram(dlg.getProgramName());
		node.setProgramParam(dlg.getProgramParam());
		node.setProgramPath(dlg.getProgramPath());
		ProjectTree.AddProject(node);
	}
}
