/*
 * Runs a page-detection command whose branch is fixed by the choice given to the constructor. For
 * choices 1 and 4 it runs one WebDriver scan (driver type 0 for 1, 1 for 4) and hands the strings
 * straight to SetObjectProperty. For choice 3 it asks for an address and reads that page's links
 * through the JNI service. It turns each link into a display name and an absolute href, then shows
 * a dialog of the names. On confirm, each chosen link is scanned through JNI, written to node.txt
 * and added to SetObjectProperty.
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

public class DetectCurrentPageAction implements ActionListener {

	SetObjectProperty s;
	WebScanCase web;
	/**
	 * Selects the branch in actionPerformed; any value other than 1, 3 and 4 only creates a new
	 * SetObjectProperty and returns.
	 */
	private int flag;
	public static List<String[]> strList = new ArrayList<>();
	/**
	 * nameList and hrefList are filled together, so entry i of each comes from the same link and a
	 * combobox index can pick its href.
	 */
	private List<String> nameList = new ArrayList<>(); 
	private List<String> hrefList = new ArrayList<>();
	SelecttionCombobox menuNameSC;
	JDialog jd;
	JniService jni;
	
	
	public DetectCurrentPageAction(int choice) {

		flag = choice;
	}
	
	/**
	 * Opens node.txt in the working directory anew, replacing its content, and writes each string
	 * on its own line while echoing it to stderr; an IOException is printed and ends the writing.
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

	public void actionPerformed(ActionEvent e) {

		String[] arr = null;

		// Created on every command before any branch is taken.
		s = new SetObjectProperty();
		// Chrome / Firefox web scan
		if(flag == 1 || flag == 4){
			Vector<String> vec = null;
			// A local WebScanCase, so the field of the same name is not set on this path.
			WebScanCase web = new WebScanCase();
			if(flag == 4){
				web.setDriverType(1);
			}else if(flag == 1){
				web.setDriverType(0);
			}
			web.setScanType(1);
			try {
				vec = web.singleScan();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// Copies the Vector into an array because readFromFileAndAddToProperty takes String[].
			arr = new String[vec.size()];
			for(int i=0;i<vec.size();i++){
				arr[i] = vec.get(i);
			}
			// WebDriver results are passed with 1, as DetectPagesAction does for its WebDriver
			// links.
			s.readFromFileAndAddToProperty(arr, 1);

		} else if (flag == 3) { 
			jni = JniService.getInstance();

			// Cancel gives null and an empty entry gives "", and both end the command before any
			// JNI call.
			String strPath = JOptionPane.showInputDialog("请输入IE浏览器网址:", -1);
			if(strPath == null || "".equals(strPath)){
				return;
			}
			// Each element is a JSON object string with text and href fields, which the loop below
			// reads.
			arr = jni.getIENavText(strPath);
			// Only this address's links are offered.
			nameList.clear();
			hrefList.clear();
			int maxLen = 0;
			//遍历需要写入的字符串数组
			for(int i=0;i<arr.length;i++){
				// Whitespace is collapsed step by step: "Home\n\n\tNews" becomes "Home \tNews",
				// then "Home  News", then "Home News".
				String text = new JsonParser().parse(arr[i]).getAsJsonObject().get("text").getAsString().trim().replaceAll("\n+", " ").replaceAll("\t", " ").replaceAll("\\s+", " ");
				String href = new JsonParser().parse(arr[i]).getAsJsonObject().get("href").getAsString().trim();
				
				if((href != null) && (href.contains("https:") || href.contains("http:"))){
					
					// maxLen holds the length of the longest kept name and is used to size the
					// dialog.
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
			
			menuNameSC = new SelecttionCombobox();
			for(int i=0;i<nameList.size();i++){
				menuNameSC.addItemObj(nameList.get(i));
			}
			
			JPanel selectComBox = menuNameSC.getContent();
			// With maxLen 10 the panel is 200×30 (10*15+50) and the dialog is 300 wide
			// (10*20+100).
			selectComBox.setSize(new Dimension(maxLen*15 + 50, 30));
			jd = new JDialog(DetectFrame.getInstance(), "选择菜单");
			jd.setBounds(500, 500, maxLen*20 + 100, 250);
			
			JPanel jp = new JPanel();
			jp.add(selectComBox);
			
			JPanel jpBtn = new JPanel();
			JButton jbYes = new JButton("确定");
			JButton jbNo = new JButton("取消");
			
			jbYes.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// The returned indices point into hrefList because nameList fed the combobox
					// in the same order. The dialog is disposed before the scans start.
					List<Integer> index = menuNameSC.getIndexList();
					jd.dispose();
					
					for(int i=0;i<index.size();i++){
						String url = hrefList.get(index.get(i));
						// node.txt is overwritten for each URL, so after the loop it holds only
						// the last page. The result is passed with 2, as the IE branch of
						// DetectPagesAction does.
						String[] arr = jni.scanIEUrl(url);
						writeFile(arr);
						s.readFromFileAndAddToProperty(arr, 2);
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
	}
	
}
