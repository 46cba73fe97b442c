/*
 * Opens the recorder settings dialog over the main frame each time the menu item is chosen.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.form.RecoderSetDlg;
import com.ixvavex.taldevio.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 设置录制方式
 */
public class ActionMenuItem_SetRecoder implements ActionListener
{
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		new RecoderSetDlg(MainFrame.getInstance());
	}
}
