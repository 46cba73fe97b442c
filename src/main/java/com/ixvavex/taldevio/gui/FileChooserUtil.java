package com.ixvavex.taldevio.gui;

import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Directory chooser shared by the first start and the change of workspace.
 */
public class FileChooserUtil {

	/**
	 * Returns the chosen directory ending with a separator, since callers append names to it
	 * directly, or "" when the chooser is cancelled.
	 */
	public static String getAbsolutePath_Directory(Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(StringManager.getSringById("choose a folder"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if(fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return "";
		}
		String path = fc.getSelectedFile().getAbsolutePath();
		// a root such as "/" already ends with the separator
		if(!path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}
}
