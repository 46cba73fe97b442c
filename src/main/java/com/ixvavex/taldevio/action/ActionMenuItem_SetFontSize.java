/*
 * Lets the user pick an editor font size from 10 to 20 from a list and stores the choice in the
 * FontSize setting, which applies after a restart.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetFontSize implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Integer array[] = new Integer[11];
		for(int i = 0; i < array.length; i ++)
		{
			array[i] = new Integer(10+i);
		}
		// The current size picks the preselected entry: size 14 gives index 4 (value 14), and a
		// size outside 10..20, such as 8 or 24, falls back to index 0 (size 10).
		int iCurrent = Manager_Config.fontSize - 10;
		if(iCurrent < 0 || iCurrent >= array.length)
		{
			iCurrent = 0;
		}
		Integer sel = (Integer)JOptionPane.showInputDialog(
				MainFrame.getInstance(),
				StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"),
				StringManager.getSringById("prompt.question"),
				JOptionPane.QUESTION_MESSAGE,
				null,
				array,
				array[iCurrent]);
		/* 空指针操作 */
		if(null == sel)
		{
			return;
		}
		Manager_Config.putString("FontSize", sel.toString());
		
		JOptionPane.showMessageDialog(
				MainFrame.getInstance(),
				StringManager.getSringById("effect after restart"),
				StringManager.getSringById("prompt.information"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
