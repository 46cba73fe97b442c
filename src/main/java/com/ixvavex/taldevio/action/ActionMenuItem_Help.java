/*
 * Opens the help file named after the configured Language from the help folder through the Windows
 * shell; a failure to launch is only printed.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

public class ActionMenuItem_Help implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			//读配置文件
			Runtime.getRuntime().exec("cmd /C start help"+File.separator+Manager_Config.getString("Language")+".chm");
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
