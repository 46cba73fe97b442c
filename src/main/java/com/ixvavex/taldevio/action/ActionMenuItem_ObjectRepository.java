/*
 * Opens the object repository dialog for the script in the selected tab, and does nothing when
 * either the project or the script name of that selection is empty.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgObjectRepository;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_ObjectRepository implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String strProject = OpenScriptPane.getProjectOfSelected();
		String strScript = OpenScriptPane.getScriptOfSelected();
		if(0 == strProject.length() || 0 == strScript.length())
		{
			return;
		}
		new DlgObjectRepository(MainFrame.getInstance(),strProject,strScript);
	}
}
