package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tab menu > Close Others: closes every script but the selected one, asking first when a script
 * is not saved.
 */
public class ActionMenuItem_CloseOthers implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(ActionMenuItem_CloseAll.sureToClose())
		{
			OpenScriptPane.closeOthers();
		}
	}
}
