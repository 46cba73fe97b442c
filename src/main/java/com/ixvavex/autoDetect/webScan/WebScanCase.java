/*
 * Collects element data from a web page through a browser driver and a socket server. Each scan
 * method sets the socket's recorder and scan flags and takes the Chrome or Firefox singleton
 * driver chosen by driverType. It opens or keeps the page and sends a JSON request over the
 * socket. A ScanThread is then joined, so the returned Vector holds every reply up to "scanEnd".
 * Driver type, scan type, URL and tags must be set before a scan call.
 */
package com.ixvavex.autoDetect.webScan;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.ixvavex.taldevio.run.ARFireFoxDriver;
import com.ixvavex.webServer.SocketServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.openqa.selenium.WebDriver;

public class WebScanCase {
	
	//驱动类型
	private final int DRIVER_CHROME = 0; 
	
	/**
	 * setDriverType should receive one of these; any other value leaves driver at its previous
	 * value, null on first use.
	 */
	private final int DRIVER_FIREFOX = 1;
	
	//扫描类型
	private final int SCAN_URL = 0;
	
	/**
	 * SCAN_URL loads url first; with SCAN_CURRENT, or any other value, the page already shown is
	 * scanned.
	 */
	private final int SCAN_CURRENT = 1;
	
	//自动化驱动
	private WebDriver driver = null;
	
	//驱动类型使用
	private int driverType = DRIVER_CHROME;
	
	//扫描类型
	private int scanType = SCAN_URL;
	
	//扫描地址
	private String url;
	
	//扫描标签列表
	private String[] tagArr = { "a", "input", "button", "textarea", "select", "div", "span", "p", "label", 
			"datalist", "img", "ul", "ol", "li", "dl", "dt", "menu", "menuitem", "table", "caption", "th", "tr", 
			"td", "tbody", "col", "strong" };

	public void setScanType(int scanType) {
		
		this.scanType = scanType;
	}
	
	public void setScanUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Each entry becomes one string in the tagArr array of the next "all" request.
	 */
	public void setTagArr(String[] tagArr) {
		
		this.tagArr = tagArr;
	}
	
	//设置页面集合
	private Set<Vector<String>> pageSet = new HashSet<Vector<String>>();
	
	public void closeDriver() {
		
	}
	
	/**
	 * @Title: getAllPage 
	 * @Description: 返回所有页面
	 * @return Set<Vector<String>>  
	 */
	public Set<Vector<String>> getAllPage(){
		
		return pageSet;
	}
	
	/**
	 * @Title: setDriverType 
	 * @Description: 设置驱动类型（Firefox or Chrome）
	 * @return void
	 */
	public void setDriverType(int type) {
		
		driverType = type;
	}
	
	/**
	 * @throws InterruptedException 
	 * @Title: singleScanMore 
	 * @Description: 针对有具体执行场景的扫描
	 * @param url
	 * @return Vector<String>  
	 */
	public Vector<String> singleScanMore(String url) throws InterruptedException{
		
		//获取采集引擎
		SocketServer socket = SocketServer.getInstance();
		socket.SetRecoderTag(true);
		socket.setScanTag(true);

		//获取网页驱动
		if(driverType == DRIVER_CHROME) {
			
			driver = ARChromeDriver.getInstance();
			
		}else if(driverType == DRIVER_FIREFOX) {
			
			driver = ARFireFoxDriver.getInstance();
		}
		
		driver.get(url);
		
		// Polls once a second with no timeout until the page side reports "open"; other messages
		// read here are dropped.
		while (true) {

			Thread.sleep(1000);
			String str = socket.getAttrXml();
			if (str != null) {

				if(str.equals("open")) {
					break;
				}
			}
		}
		
		// With the default tags the request is {"type":"all","tagArr":["a","input",…,"strong"]}.
		JsonArray jsonArr = new JsonArray();
		
		for(int i=0;i<tagArr.length;i++) {
			
			jsonArr.add(tagArr[i]);
		}
		
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "all");
		obj.add("tagArr", jsonArr);
		
		socket.SendMessage(obj.toString());
		
		// The request is sent before the collector starts, and the collector then polls the socket
		// until "scanEnd".
		ScanThread scanThread = new ScanThread();
		scanThread.setScoket(socket);
		Thread thread = new Thread(scanThread);
		thread.start();
		
		System.out.println("before error");
		// Blocks until "scanEnd" arrives, so the later interrupt reaches a thread that has already
		// finished.
		thread.join();
		System.out.println("after error");
		
		Vector<String> res = scanThread.getVec();
		System.out.println("End before return ····");
		thread.interrupt();
		return res;
	}

	/**
	 * @throws InterruptedException 
	 * @Title: singleScan 
	 * @Description: 获取当前界面所有控件信息
	 * @return Vector<String>  
	 */
	public Vector<String> singleScan() throws InterruptedException {

		//获取采集引擎,切换至socket类
		Thread.sleep(1000);
		// Uses the socket held by DetectFrame, whereas singleScanMore takes
		// SocketServer.getInstance().
		SocketServer socket = DetectFrame.getInstance().getScoket();
		socket.SetRecoderTag(true);
		socket.setScanTag(true);

		//获取网页驱动
		if (driverType == DRIVER_CHROME) {

			driver = ARChromeDriver.getInstance();

		} else if (driverType == DRIVER_FIREFOX) {

			driver = ARFireFoxDriver.getInstance();
		}

		// The implicit wait is set on the shared driver, so it stays in effect for later callers
		// too.
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		
		//执行指定操作，此处为打开具体通道
		if (scanType == SCAN_URL) {

			driver.get(url);
			// A fixed five-second pause lets the page settle before the request is sent.
			Thread.sleep(5000);
			
		} else if (scanType == SCAN_CURRENT) {
			
			System.err.println("scan current page");
		}
		
		JsonArray jsonArr = new JsonArray();
		
		for(int i=0;i<tagArr.length;i++) {
			
			jsonArr.add(tagArr[i]);
		}
		
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "all");
		obj.add("tagArr", jsonArr);
		
		socket.SendMessage(obj.toString());
		
		//启动监听扫描结果线程，注意加入的先后顺序
		ScanThread scanThread = new ScanThread();
		scanThread.setScoket(socket);
		Thread thread = new Thread(scanThread);
		thread.start();
		thread.join();
		
		Vector<String> res = scanThread.getVec();
		return res;
	}
	
	/**
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	private String getControlHref(String xml) throws DocumentException {
		// Stays empty when no Property has key "href".
		String value="";
		Document document = DocumentHelper.parseText(xml);
		// 获取根节点
		Element root = document.getRootElement();
		@SuppressWarnings("unchecked")
		List<Element> eles = root.elements("Element");
		// Takes the second Element child as the control; fewer than two children throw
		// IndexOutOfBoundsException.
		Element elementControl = eles.get(1);// 获取Control节点
		@SuppressWarnings("unchecked")
		List<Element> subPropertys = elementControl.elements("Property");
		for (Element subProperty : subPropertys) {
			// When several href properties exist, the last one read wins.
			if (subProperty.attributeValue("key").equals("href")) {
				value = subProperty.getText();
			}
		}
		return value;
	}
	/**
	 * 获取导航栏各控件文本值
	 * @param url
	 * @return
	 * @throws InterruptedException
	 */
	
	public Vector<String> getNavText(String url) throws InterruptedException {

		//获取采集引擎,切换至socket类
		Thread.sleep(1000);
		SocketServer socket = DetectFrame.getInstance().getScoket();
		socket.SetRecoderTag(true);
		socket.setScanTag(true);

		//获取网页驱动
		if (driverType == DRIVER_CHROME) {

			driver = ARChromeDriver.getInstance();

		} else if (driverType == DRIVER_FIREFOX) {

			driver = ARFireFoxDriver.getInstance();
		}

		// Always navigates, whatever scanType is set.
		driver.get(url);
		Thread.sleep(5000);

		JsonObject obj = new JsonObject();
		// The nav request carries no tag list, only its type.
		obj.addProperty("type", "nav");
		socket.SendMessage(obj.toString());
		
		ScanThread scanThread = new ScanThread();
		scanThread.setScoket(socket);
		Thread thread = new Thread(scanThread);
		thread.start();
		thread.join();

		Vector<String> res = scanThread.getVec();
		return res;
	}
}
