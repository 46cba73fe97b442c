package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Close: closes the selected script; OpenScriptPane.close asks first when its text is not
 * saved.
 */
public class ActionMenuItem_Close implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		OpenScriptPane.close();
	}
}
