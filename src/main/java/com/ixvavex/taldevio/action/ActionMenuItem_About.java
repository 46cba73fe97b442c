package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 功 能: 【平台】【关于】菜单<BR>
 * 类 名: ActionMenuItem_About<BR>
 */
public class ActionMenuItem_About implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JLabel url = new JLabel("<html><a href='http://www.vendor.example'>www.vendor.example</a></html>");
		url.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The link is opened by handing it to cmd's start command; a failure to launch is only
		// printed.
		url.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					Runtime.getRuntime().exec("cmd.exe /c start http://www.vendor.example");
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
				return;
			}
		});
		
		// Because the default lists every type, all boxes stay checked if the native call fails.
		// The result is upper-cased and each type is matched together with its trailing semicolon,
		// so "ie;java;" checks only IE and Java.
		String strProductType = "WINDOWS;IE;JAVA;FLEX;SILVERLIGHT;WPF;QT;";	// 默认选中全部
		try {
			JniService jniService = JniService.getInstance();
			Thread.sleep(100);
			strProductType = jniService.getProductType().toUpperCase();
		}
		catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		JCheckBox cbWindows = new JCheckBox("Windows", strProductType.indexOf("WINDOWS;")!=-1);
		JCheckBox cbIE = new JCheckBox("IE", strProductType.indexOf("IE;")!=-1);
		JCheckBox cbJava = new JCheckBox("Java", strProductType.indexOf("JAVA;")!=-1);
		JCheckBox cbFlex = new JCheckBox("Flex", strProductType.indexOf("FLEX;")!=-1);
		JCheckBox cbSilverlight = new JCheckBox("Silverlight", strProductType.indexOf("SILVERLIGHT;")!=-1);
		JCheckBox cbWPF = new JCheckBox("WPF", strProductType.indexOf("WPF;")!=-1);
		JCheckBox cbQT = new JCheckBox("QT", strProductType.indexOf("QT;")!=-1);
		// The boxes are disabled so they show support status and can't be toggled.
		cbWindows.setEnabled(false);
		cbIE.setEnabled(false);
		cbJava.setEnabled(false);
		cbFlex.setEnabled(false);
		cbSilverlight.setEnabled(false);
		cbWPF.setEnabled(false);
		cbQT.setEnabled(false);
		// The 4x2 grid holds the seven boxes and leaves its last cell empty.
		JPanel panelProductType = new JPanel(new GridLayout(4, 2));
		panelProductType.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("DlgAbout.SupportObject")));
		panelProductType.add(cbWindows);
		panelProductType.add(cbIE);
		panelProductType.add(cbJava);
		panelProductType.add(cbFlex);
		panelProductType.add(cbSilverlight);
		panelProductType.add(cbWPF);
		panelProductType.add(cbQT);
		
		// JOptionPane shows each array element on its own row, strings as text and components as
		// they are.
		Object[] msg = new Object[5];
		msg[0] = StringManager.getSringById("DlgAbout.Product");
		msg[1] = StringManager.getSringById("DlgAbout.Version") + " " + Manager_Config.getString("Version");
		msg[2] = StringManager.getSringById("DlgAbout.Copyright");
		msg[3] = panelProductType;
		msg[4] = url;
		
		ImageIcon icon = new ImageIcon(Manager_Config.getString("ResourcePath") + "TaldeVio.gif");
		JOptionPane.showMessageDialog(MainFrame.getInstance(), msg, StringManager.getSringById("DlgAbout.Title"), JOptionPane.INFORMATION_MESSAGE, icon);
	}

}
