package com.ixvavex.imagetype;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the image-type server that com.ixvavex.autoDetect.action.Client asks (an outside
 * program, not in the repository). It listens on 127.0.0.1 at the Port of Client.cfg in the
 * working directory; for each connection it reads one image until the client ends its output and
 * answers "width=W,height=H,type=T". It recognises no controls: T is the image's shape, "wide"
 * (width over twice the height), "tall" (height over twice the width) or "square".
 */
public class ImageTypeServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("Client.cfg"))
				.getElementsByTagName("Port").item(0).getTextContent().trim());
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("image-type stand-in on 127.0.0.1:" + port);
		while (true) {
			try (Socket client = server.accept()) {
				BufferedImage image = ImageIO.read(client.getInputStream());
				int width = image.getWidth();
				int height = image.getHeight();
				String type = width > 2 * height ? "wide" : height > 2 * width ? "tall" : "square";
				client.getOutputStream().write(("width=" + width + ",height=" + height + ",type=" + type).getBytes());
			}
		}
	}
}
