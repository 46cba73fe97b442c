/*
 * Drains messages from the socket server on its own thread, echoing each to stderr and collecting
 * every one except the terminating "scanEnd" into a Vector that callers read after joining the
 * thread.
 */
package com.ixvavex.autoDetect.webScan;

import com.ixvavex.webServer.SocketServer;

import java.util.Vector;

public class ScanThread implements Runnable {
	
	private SocketServer socket;
	
	public void setScoket(SocketServer sock) {
		
		socket = sock;
	}
	
	public SocketServer getScoket() {
		
		return socket;
	}
	
	private Vector<String> vec = new Vector<String>();
	
	public Vector<String> getVec() {
		
		return vec;
	}

	@Override
	public void run() {

		try {
			// Polls without pausing; null means no message yet, and only "scanEnd" or an interrupt
			// ends the loop.
			while (true) {

				String str = socket.getAttrXml();
				if (str != null) {

					System.err.println(str);
					if (str.equals("scanEnd")) {
						
						break;
					
					}else {
						
						vec.addElement(str);
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
