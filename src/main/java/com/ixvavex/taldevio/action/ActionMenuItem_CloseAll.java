package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * File > Close All: closes every script, asking first when one of them is not saved.
 */
public class ActionMenuItem_CloseAll implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(sureToClose())
		{
			OpenScriptPane.closeAll();
		}
	}

	/**
	 * True when no script is unsaved, or when the user agrees to close anyway.
	 */
	static boolean sureToClose()
	{
		return !OpenScriptPane.existUnsavedScript()
				|| JOptionPane.showConfirmDialog(MainFrame.getInstance(),
						StringManager.getSringById("script not saved, sure to close"),
						StringManager.getSringById("prompt.question"),
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
}
