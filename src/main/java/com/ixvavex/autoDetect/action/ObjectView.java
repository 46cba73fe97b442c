package com.ixvavex.autoDetect.action;

import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows the screenshot of one repository object, read from imageDir + imageName + ".jpg".
 */
public class ObjectView {
	private String imageDir;
	private JLabel label = new JLabel();

	public ObjectView(String imageDir) {
		this.imageDir = imageDir;
		label.setHorizontalAlignment(JLabel.CENTER);
	}

	public JLabel getLabel() {
		return label;
	}

	/**
	 * Shows nothing when the object has no image file.
	 */
	public void showObject(String imageName) {
		String path = imageDir + imageName + ".jpg";
		if (new File(path).isFile()) {
			label.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(path)));
		} else {
			label.setIcon(null);
		}
	}
}
