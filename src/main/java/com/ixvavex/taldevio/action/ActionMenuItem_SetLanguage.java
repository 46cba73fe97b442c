/*
 * Item listener for one language menu entry. When its item becomes selected, it stores the
 * language name given at construction in the Language setting and tells the user the change
 * applies after a restart.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetLanguage implements ItemListener
{
	
	private String strName;
	
	public ActionMenuItem_SetLanguage(String name)
	{
		strName = name;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		// Deselection events are ignored, so only the entry being chosen writes the setting.
		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			Manager_Config.putString("Language", strName);
			
			JOptionPane.showMessageDialog(
				MainFrame.getInstance(),
				StringManager.getSringById("effect after restart"),
				StringManager.getSringById("prompt.information"),
				JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
}
