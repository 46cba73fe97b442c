package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Debug > Resume. The Debug menu is not built in this version (MainFrame.initMenuDebug is never
 * called), so this listener does nothing.
 */
public class ActionMenuItem_Resume implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
