/*
 * Runs the detect-pages command, branching on the application type given to the constructor. Types
 * 0 and 2 ask for a process name, scan it through the JNI service and pass the result with 0; type
 * 3 scans the IE frame and passes it with 2. Types 1 and 4 ask for a page address and collect its
 * links with a WebScanCase (driver 0 for Chrome, 1 for Firefox). They then show a dialog of link
 * names, and each confirmed link is scanned with singleScanMore and added with 1. Every branch
 * writes its first scan result to node.txt, but pages scanned after confirmation are not written.
 */
package com.ixvavex.autoDetect.action;

import com.google.gson.JsonParser;
import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.autoDetect.gui.SelecttionCombobox;
import com.ixvavex.autoDetect.gui.SetObjectProperty;
import com.ixvavex.autoDetect.webScan.WebScanCase;
import com.ixvavex.taldevio.jni.JniService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DetectPagesAction implements ActionListener {
	/**
	 * Fetched through JniService.getInstance() only in the branches that call it.
	 */
	JniService service;
	
	/**
	 * Replaces node.txt with one string per line and echoes each string to stderr; an IOException
	 * is printed and the remaining lines are skipped.
	 */
	public void writeFile(String[] arr) {
		try {
			FileWriter writer = new FileWriter("node.txt");
			for(int i=0;i<arr.length;i++){
				System.err.println(arr[i]);
				writer.write(arr[i]);
				writer.write("\n");
		        writer.flush();
			}  
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	SetObjectProperty s;
	public static List<String[]> strList = new ArrayList<>(); 
	private List<String> nameList = new ArrayList<>(); 
	private List<String> hrefList = new ArrayList<>();
	SelecttionCombobox menuNameSC;
	JDialog jd;
	/**
	 * Kept as a field because the confirm listener scans the chosen links with the same
	 * WebScanCase, and therefore the same driver type, that gathered them.
	 */
	WebScanCase web;
	//用于标记当前应用软件是何类型
	private int flag;
	
	//用于在一级窗口上detectPages菜单上区分应用类型的构造函数
	public DetectPagesAction(int choice) {
		flag = choice;
	}

	public void actionPerformed(ActionEvent e) {

		String[] arr = null;

		s = new SetObjectProperty();
		//桌面应用程序扫描
		if((flag == 0) || (flag == 2)){
			// Cancel (null) or an empty name ends the command before the JNI service is touched.
			String strPath = JOptionPane.showInputDialog("请输入进程名:", -1);
			if(strPath == null || "".equals(strPath)){
				return;
			}
			
			service = JniService.getInstance();
			arr = service.scanCurrentExe(strPath);
			writeFile(arr);
			s.readFromFileAndAddToProperty(arr, 0);
		}
		//网页扫描（加入对WebDriver的认知）
		else if((flag == 1) || (flag == 4)){
			Vector<String> vec = null;
			String strPath = null;
			s = new SetObjectProperty();

			if(flag == 1){
				strPath = JOptionPane.showInputDialog(DetectFrame.getInstance(), "请输入谷歌浏览器网页网址", 2);

			}else if(flag == 4){
				strPath = JOptionPane.showInputDialog(DetectFrame.getInstance(), "请输入火狐浏览器网页网址", 2);
			}
			if(strPath == null || "".equals(strPath)){
				return;
			}
			web = new WebScanCase();
			if(flag == 1){
				web.setDriverType(0);
			}else if(flag == 4){
				web.setDriverType(1);
			}
			try {
				// getNavText returns one JSON string per link, holding the text and href fields
				// read below.
				vec = web.getNavText(strPath);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			arr = new String[vec.size()];
			for(int i=0;i<vec.size();i++){
				arr[i] = vec.get(i);
			}
			// node.txt receives the raw link list, including entries the loop below skips.
			writeFile(arr);
			
			// The lists belong to the menu item's one action object, so they are emptied here: each
			// use offers its own page's links.
			nameList.clear();
			hrefList.clear();
			int maxLen = 0;
			//遍历需要写入的字符串数组
			for(int i=0;i<vec.size();i++){
				arr[i] = vec.get(i);
				// Any entry containing "open" anywhere, whether in its text or its href, is
				// skipped before it is parsed.
				if((arr[i] != null) && (arr[i].contains("open"))){
					continue;
				}
				
				// Text is trimmed, and runs of newlines, tabs and other whitespace each shrink to
				// one space.
				String text = new JsonParser().parse(arr[i]).getAsJsonObject().get("text").getAsString().trim().replaceAll("\n+", " ").replaceAll("\t", " ").replaceAll("\\s+", " ");
				String href = new JsonParser().parse(arr[i]).getAsJsonObject().get("href").getAsString().trim();
				if((href != null) && (href.contains("https:") || href.contains("http:"))){
					
					if(text.length()>maxLen){
						maxLen = text.length();
					}
					nameList.add(text);
					hrefList.add(href);
					
				}else if((href != null) && (href.length() > 2) && href.contains("//")){
					
					if(text.length()>maxLen){
						maxLen = text.length();
					}
					nameList.add(text);
					hrefList.add("https:" + href);
					
				}else if((href != null) && (!href.contains("https://") && (!href.contains("http://")))){
					
					if(text.length()>maxLen){
						maxLen = text.length();
					}
					nameList.add(text);
					if(strPath.substring(strPath.length()-1).equals("/")){
						hrefList.add(strPath + href);	
					}else{
						hrefList.add(strPath + "/" + href);
					}
				}
			}
			
			System.out.println("链接数量为：" + hrefList.size());
			menuNameSC = new SelecttionCombobox();
			for(int i=0;i<nameList.size();i++){
				menuNameSC.addItemObj(nameList.get(i));
			}
			JPanel selectComBox = menuNameSC.getContent();
			// With maxLen 10 the panel is 200 wide (10*15+50) and the dialog is 210 wide
			// (10*15+60).
			selectComBox.setSize(new Dimension(maxLen*15 + 50, 30));
			jd = new JDialog(DetectFrame.getInstance(), "选择菜单");
			jd.setBounds(500, 500, maxLen*15 + 60, 250);
			
			JPanel jp = new JPanel();
			jp.add(selectComBox);
			
			JPanel jpBtn = new JPanel();
			JButton jbYes = new JButton("确定");
			JButton jbNo = new JButton("取消");
			
			jbYes.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// The indices map into hrefList because nameList and hrefList were appended in
					// step.
					List<Integer> index = menuNameSC.getIndexList();
					jd.dispose();
					
					for(int i=0;i<index.size();i++){
						String url = hrefList.get(index.get(i));
						try {
							// An InterruptedException while scanning one URL is printed, and the
							// loop goes on to the next selection.
							Vector<String> vec = web.singleScanMore(url);
							String[] arr = new String[vec.size()];
							for(int i1=0;i1<vec.size();i1++){
								arr[i1] = vec.get(i1);
							}
							
							s.readFromFileAndAddToProperty(arr, 1);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
				
			});
			
			jbNo.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					jd.dispose();
				}
			});
			
		
			jpBtn.add(jbYes);
			jpBtn.add(jbNo);
			
			
			jd.add(jp, BorderLayout.CENTER);
			jd.add(jpBtn, BorderLayout.SOUTH);
			jd.setVisible(true);
		}
		//IE程序扫描
		else if(flag == 3){
			service = JniService.getInstance();
			// Unlike the other branches, this scan needs no input from the user.
			arr = service.scanIEFrame();
			writeFile(arr);
			s.readFromFileAndAddToProperty(arr, 2);
		}
	}
}
