/*
 * Creates one shared instance that holds an XML path and a socket server set by callers. StartScan
 * loads the language strings file named by the "Language" config entry. It then, on the Swing
 * event thread, hands the socket and path to the detection frame and shows it. SetXmlPath and
 * SetSocket should run before StartScan, because the queued task reads both fields when it runs.
 */
package com.ixvavex.autoDetect.main;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;
import com.ixvavex.webServer.SocketServer;

import java.awt.EventQueue;
import java.io.File;

/**
 * 
 * @Title:  AutoDetectMain.java   
 * @Package com.ixvavex.autoDetect.main   
 * @Description:    主入口，启动配置引导界面，等待具体操作指令
 */
public class AutoDetectMain {
	
	private String xmlPath;
	
	private SocketServer socket;
	
	public void SetXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}
	
	public SocketServer getScoket() {

		return socket;
	}

	public void SetSocket(SocketServer socket) {
		
		this.socket = socket;
	}
	
	private static AutoDetectMain instance = null;
	
	public static AutoDetectMain getInstance() {
		
		// Created on the first call and returned unchanged afterwards.
		if(instance == null) {
			
			instance = new AutoDetectMain();
		}
		
		return instance;
	}

	private AutoDetectMain() {
		
		
	}

	public void StartScan() {

		String langId = Manager_Config.getString("Language");
		String strUserDir = System.getProperty("user.dir")+File.separator;
		// For a Language value of "en" this resolves to <working dir>/language/en.xml.
		String langFile = strUserDir + "language" + File.separator + langId + ".xml";
		StringManager.loadXmlFile(langFile);
		
		EventQueue.invokeLater(new Runnable() {
			public void run() {

				try {

					DetectFrame frame = DetectFrame.getInstance();
					
					frame.setScoket(socket);
					DetectFrame.setObjectRepositoryFile(xmlPath);
					frame.setVisible(true);
					
					// A frame that did not become displayable after setVisible is disposed instead
					// of being kept.
					if (frame.isDisplayable()) {
						
					} else {
						
						frame.dispose();
					}
				} catch (Exception e) {
					// Setup failures are printed and swallowed, so StartScan has already returned
					// and callers never see them.
					e.printStackTrace();
				}
			}
		});
	}
}
