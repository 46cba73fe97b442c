/*
 * Shows an icon, optionally with text, centred in a scrollable label inside a modal, fixed-size
 * dialog owned by the main frame. The constructor builds the layout through init and then centres
 * the dialog on its owner. Setting an icon first resizes the dialog to fit that icon, bounded by
 * the owner's size, and then puts the icon on the label.
 */
package com.taldevio.keywordview.gui.objectpanel;

import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ShowImageDialog extends JDialog {
	private JLabel imageLabel;
	
	public ShowImageDialog(MainFrame mainFrame){
		super(mainFrame);
		init();
		setLocationRelativeTo(mainFrame);
	}

	private void init() {
		// The dialog stays 100 by 100 until a non-null icon is set; it is centred on the owner at
		// this size.
		this.setSize(new Dimension(100, 100));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setModal(true);
		// 不能调节窗口大小
		this.setResizable(false);
		this.setLayout(new BorderLayout());
		JScrollPane panel = new JScrollPane();
		panel.setViewportView(imageLabel = new JLabel());
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(panel, BorderLayout.CENTER);
	}

	public void setImageLabelIcon(Icon icon) {
		// A null icon keeps the current size and only clears the label's icon.
		if(icon != null){
			Dimension ds = new Dimension();
			// Each axis adds a 50 pixel margin, capped at the owner's size minus 50. With an 800
			// wide owner, a 300 wide icon gives 350, and a 900 wide icon gives 750, and the scroll
			// pane covers the rest.
			if(getParent().getWidth()-50 > icon.getIconWidth()){
				ds.width = icon.getIconWidth()+50;
			}else {
				ds.width = getParent().getWidth()-50;				
			}
			if(getParent().getHeight()-50 > icon.getIconHeight()){
				ds.height = icon.getIconHeight()+50;
			}else {
				ds.height = getParent().getHeight()-50;				
			}
			this.setSize(ds);
		}
		imageLabel.setIcon(icon);
	}
	
	/**
	 * The text is set after the resize, so the dialog's size takes no account of it.
	 */
	public void setImageLabelIcon(Icon icon,String labelText) {
		setImageLabelIcon(icon);
		imageLabel.setText(labelText);
	}
	
	
}
