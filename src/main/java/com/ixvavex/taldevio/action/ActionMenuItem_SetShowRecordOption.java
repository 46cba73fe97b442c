/*
 * Stores whether the check item is selected as "true" or "false" in ShowRecordOption, and writes
 * the settings file at once.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.util.Manager_Config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ActionMenuItem_SetShowRecordOption implements ItemListener
{
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		boolean bShow = e.getStateChange() == ItemEvent.SELECTED;
		Manager_Config.putString("ShowRecordOption", Boolean.toString(bShow));
		Manager_Config.writeToFile();
	}
}
