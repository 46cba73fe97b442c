package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Settings > QT Application: the QT program(s) to automate, as program names separated by ";"
 * (for example "demo.exe;viewer.exe"). The choice is kept in Config.cfg as "QTApplication",
 * beside the recorder settings.
 */
public class ActionMenuItem_SetQTApplication implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String strPrograms = (String) JOptionPane.showInputDialog(MainFrame.getInstance(),
				StringManager.getSringById("enter QT programs"),
				StringManager.getSringById("MainFrame.Menubar.Settings.QTApplication"),
				JOptionPane.QUESTION_MESSAGE, null, null, Manager_Config.getString("QTApplication"));
		/* 取消输入 */
		if(null == strPrograms)
		{
			return;
		}
		Manager_Config.putString("QTApplication", strPrograms.trim());
		Manager_Config.writeToFile();
	}
}
