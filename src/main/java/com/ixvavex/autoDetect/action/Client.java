/*
 * Sends an image file to a server over a plain TCP socket and returns one value parsed from the
 * text reply. The server name and port are read once, when the class loads, from Client.cfg. That
 * file is XML with Port and serverName elements under its root. Without the file, the defaults are
 * localhost and port 0.
 */
package com.ixvavex.autoDetect.action;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Client {
	
	Image newimg;
	
	static BufferedImage bimg;
	
	private static String serverName;
	private static int port;

	byte[] bytes ;
	static{
		//读取配置文件
		String cfgFile = "Client.cfg";
		File f = new File(cfgFile);
		if(!f.exists()){
			port = 0;
			serverName = "localhost";
		}else{
		
		SAXReader saxr = new SAXReader();
		try {
			// 不解析外部实体
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			Document doc = saxr.read(f);
			Element domRoot = doc.getRootElement();
			port = Integer.parseInt(domRoot.element("Port").getText());
			serverName = domRoot.element("serverName").getText();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		}
	}
	/**
	 * Streams the file in 1024-byte chunks, then half-closes the output so the server sees end of
	 * data. It reads the reply until end of stream. It returns the text after the first '=' of the
	 * third comma-separated field. For example, a reply of a=1,b=2,c=cat yields cat.
	 */
	public static String startclient(String imagefile) throws IOException {
		String str = "";
		System.out.println("IP: " + serverName + " Port: " + port);
		Socket client = new Socket(serverName, port);


		OutputStream out = client.getOutputStream();

		FileInputStream fis = new FileInputStream(imagefile);
		byte buf[] = new byte[1024];
		int len = 0;
		while ((len = fis.read(buf)) != -1) {
			out.write(buf, 0, len);
		}

		client.shutdownOutput();

		while(true){
			InputStream in = client.getInputStream();
			byte b[] = new byte[1024];
			int num = in.read(b);
			if(num == -1)
				break;
			// The reply may arrive in several chunks; str collects them all.
			str += new String(b, 0, num);
			System.out.println(".....");
			System.out.println(str);
			System.out.println(".....");
		}

		InputStream in = client.getInputStream();
		in.close();
		fis.close();
		out.close();
		client.close();
		
		String[] pairs = str.split(",");
		str = pairs[2].split("=")[1];
		return str;
		
	}
}
