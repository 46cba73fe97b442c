package com.ixvavex.taldevio.action;

import com.ixvavex.autoDetect.main.AutoDetectMain;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.webServer.SocketServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Tools > Object: opens the object-detection tool on the selected script's object repository, or
 * on temp.xml in the working directory when no script is open.
 */
public class ActionMenuItem_ObjectView implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String script = OpenScriptPane.getScriptOfSelected();
		String xmlPath = "temp.xml";
		if(script.length() != 0)
		{
			// "Login.bsh" in project "P" gives <workspace>P/Login.xml
			xmlPath = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected()
					+ File.separator + script.substring(0, script.length() - 4) + ".xml";
		}
		AutoDetectMain autoDetectMain = AutoDetectMain.getInstance();
		autoDetectMain.SetSocket(SocketServer.getInstance());
		autoDetectMain.SetXmlPath(xmlPath);
		autoDetectMain.StartScan();
	}
}
