/*
 * Stops the script thread started by the run action, if one is running, with Thread.stop, and
 * clears Manager_Config.runningAR.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_StopRun implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		/* 停止线程 */
		if(null != Manager_Config.runningAR)
		{
			Manager_Config.runningAR.stop();
			Manager_Config.runningAR = null;
		}
	}
}
