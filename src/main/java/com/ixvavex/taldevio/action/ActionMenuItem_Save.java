package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save: writes the selected script's text (.bsh) and parameter table (.xls). It does not go
 * through OpenScriptPane.saveCurrentScript, which on the view tab clicks Save again.
 */
public class ActionMenuItem_Save implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		BreakpointsTextPane btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null)
		{
			return;
		}
		btp.storeText();
		btp.storeTable();
	}
}
