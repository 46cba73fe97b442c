package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Tab menu > Close Others: closes every script but the selected one, asking first when a script
 * is not saved.
 */
public class ActionMenuItem_CloseOthers implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(OpenScriptPane.existUnsavedScript())
		{
			if(JOptionPane.showConfirmDialog(MainFrame.getInstance(),
					StringManager.getSringById("script not saved, sure to close"),
					StringManager.getSringById("prompt.question"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			{
				return;
			}
		}
		OpenScriptPane.closeOthers();
	}
}
