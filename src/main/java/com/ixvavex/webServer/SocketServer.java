/*
 * Runs a WebSocket server on port 9090 that turns incoming text messages into queued items while
 * recording or scanning is on. Each message is parsed as XML, a rectangle taken from its location
 * and size is handed to the JNI service's doHight, and the raw message is put in a bounded queue.
 * Callers drain that queue through consume or getAttrXml. Switching either mode flag empties the
 * queue. getInstance builds one shared server but does not start it.
 */
package com.ixvavex.webServer;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.XmlPraseUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.dom4j.DocumentException;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SocketServer extends WebSocketServer {

	/**
	 * Capacity is 100, so put in produce blocks the calling thread once 100 messages wait
	 * unconsumed.
	 */
	private BlockingQueue<String> basket = new ArrayBlockingQueue<String>(100);
	
	/**
	 * Starts true, so messages are queued from construction until the tag is turned off.
	 */
	private boolean recorderTag = true;
	
	public void SetRecoderTag(boolean recorderTag) {
		this.recorderTag = recorderTag;
		// Clearing drops messages queued under the previous mode.
		basket.clear();
	}

	/**
	 * While a web scan runs its messages queue, as SetRecoderTag lets recorded ones queue.
	 */
	private boolean scanTag = false;

	public void setScanTag(boolean scanTag) {
		this.scanTag = scanTag;
		basket.clear();
	}

	public void SendMessage(String msg){
		broadcast(msg);
	}
	
	public void produce(String product) throws InterruptedException {  
		
		// With both flags false the message is neither highlighted nor queued.
		if(recorderTag || scanTag) {
			JniService manager  = JniService.getInstance();
			if (manager == null) {
				// Without a JNI service the message is dropped, not queued.
				return;
			}
			try {
				XmlPraseUtil util = new XmlPraseUtil(product);
				// Only a message with a location is highlighted; every message is queued.
				if (!util.getKeyValue("location").equals("")) {
					// location is read as "left,top"; e.g. "10,20" with width "30.7" and no height
					// gives left 10, top 20, right 40 (the cast truncates), bottom 25.
					int left = Integer.parseInt(util.getKeyValue("location").split(",")[0]);
					int top = Integer.parseInt(util.getKeyValue("location").split(",")[1]);
					// A missing width or height falls back to a 5-unit extent.
					int right = left + 5;
					if (!util.getKeyValue("width").equals("")) {
						right = left + (int)Double.parseDouble(util.getKeyValue("width"));
					}
					int bottom = top + 5;
					if (!util.getKeyValue("height").equals("")) {
						bottom = top +  (int)Double.parseDouble(util.getKeyValue("height"));
					}
					manager.doHight(
							left,
							top,
							right,
							bottom);
				}
			} catch (DocumentException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// A message that can't be read or placed is queued without a highlight.
				e.printStackTrace();
			}
			basket.put(product);
		}
	}
	
	public String consume()  throws InterruptedException {  
		// poll returns null at once on an empty queue instead of waiting.
		return basket.poll();
	} 
	
	public String getAttrXml() throws InterruptedException {
		return consume();
	}
	
	
	public static SocketServer instance = null;
 	/**
 	 * The first call creates the server on port 9090; later calls return that same object.
 	 */
 	public static SocketServer getInstance() {
 		if (instance == null) {
 			int port = 9090; 
 			
 			InetSocketAddress address = new InetSocketAddress(port);
 			instance = new SocketServer(address);
 			
 			return instance;
 		} else {
 			return instance;
 		}
 	} 
	
	public SocketServer (InetSocketAddress address) {
		super(address);
		// Linux keeps the port of a closed connection in TIME_WAIT: without this a new start fails to bind.
		setReuseAddr(true);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.err.println("socket error !!!");
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		try {
			// Runs produce on the socket's callback thread, so a full queue stalls it there.
			produce(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onStart() {
		System.err.println("socket start !!!");
	}

}
