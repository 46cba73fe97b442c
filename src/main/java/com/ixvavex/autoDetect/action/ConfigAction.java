/*
 * Asks the user to pick a file with a file chooser and passes its path to
 * DetectFrame.setObjectRepositoryFile.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ConfigAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.showOpenDialog(DetectFrame.getInstance());
		
		// getSelectedFile is null when the chooser was closed without a choice, leaving the
		// setting unchanged.
		if(chooser.getSelectedFile()==null){
			return ;
		}
		String selectedFile = chooser.getSelectedFile().getPath();
		if (selectedFile != null){
			DetectFrame.setObjectRepositoryFile(selectedFile);
        }else{
        	JOptionPane.showMessageDialog(DetectFrame.getInstance(), "未选择对象库路径");
        }
	}
}
