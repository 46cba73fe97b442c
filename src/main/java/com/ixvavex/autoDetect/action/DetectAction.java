/*
 * Scans a desktop application or a web page for its UI objects and loads their property strings
 * into the object repository. Each run first clears the repository through SetObjectProperty.
 * Then, according to the flag set at construction, it asks for an exe path or URL and scans it
 * through JniService or WebScanCase. It passes the resulting array to readFromFileAndAddToProperty
 * with type 0 for applications, 2 for IE and 1 for both WebScanCase browsers.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.autoDetect.gui.SetObjectProperty;
import com.ixvavex.autoDetect.webScan.WebScanCase;
import com.ixvavex.taldevio.jni.JniService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 使用辅助功能，对打开的application 采集每个组件的属性，并展示在对象库里
 *
 */
public class DetectAction implements ActionListener {

	String[] arr = null;		//扫描某个exe路径，获取应用程序下对象的属性   
	private int flag;     //0、2--应用   1--谷歌    3--ie    4--火狐		
	
	/**
	 * 实例化 给标志flag赋值
	 * 
	 * @param choice
	 */
	public DetectAction(int choice) {   
		flag = choice;
	}
	
	/**
	 * Writes each entry on its own line to node.txt in the working directory, replacing any
	 * earlier content of that file.
	 */
	public void writeFile(String[] arr){
		if (arr == null || "".equals(arr))
			return;
		FileWriter writer;
		try {
			writer = new FileWriter("node.txt");
			for(int i=0;i<arr.length;i++){
				writer.write(arr[i]);
				writer.write("\n");
				writer.flush();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		
		JniService jni = JniService.getInstance();
		SetObjectProperty s = new SetObjectProperty();
        try {
			s.clearRepository();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
		if (flag == 0 || flag == 2) {

			String strPath = JOptionPane.showInputDialog("请输入应用exe路径:");			
			// A cancelled or empty input ends the action here, after the repository has already
			// been cleared.
			if (strPath == null || "".equals(strPath))
				return;
			arr = jni.scanApplication(strPath);   //应用下对象
			
			FileWriter writer;
			try {
				writer = new FileWriter("node.txt");
				for(int i=0;i<arr.length;i++){
					if(arr[i]!=null){
						writer.write(arr[i]);
						writer.write("\n");
					}
					writer.flush();
				}
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			s.readFromFileAndAddToProperty(arr, 0);

		} else if (flag == 3) {

			String strPath = JOptionPane.showInputDialog("请输入IE浏览器网址:");
			if (strPath == null || "".equals(strPath))
				return;
			// This arr is a local that shadows the field, so the field keeps whatever an earlier
			// scan left in it.
			String[] arr = jni.scanIEUrl(strPath);   //应用下对象	
			
			writeFile(arr);
			
			s.readFromFileAndAddToProperty(arr, 2);
			
		} else if (flag == 1) {
			
			Vector<String> vec = null;
			String strPath = JOptionPane.showInputDialog(DetectFrame.getInstance(),
		                "请输入谷歌浏览器网页网址", "输入框",  JOptionPane.WARNING_MESSAGE);
			if (strPath == null || "".equals(strPath))
				return;

			WebScanCase web = new WebScanCase();
			// This branch differs from the flag 4 branch in the driver type, 0 here and 1 there,
			// and in how the results are copied below.
			web.setScanType(0);
			web.setDriverType(0);
			try {
				web.setScanUrl(strPath);
				vec = web.singleScan();
			} catch (InterruptedException e1) {	
				e1.printStackTrace();
			}
			
			arr = new String[vec.size()];
			int keptCount=0;
			for(int i=0;i<vec.size();i++){
				// Entries containing "open" are dropped, and the rest are trimmed, stripped of
				// line breaks and packed to the front, so trailing slots stay null. For example,
				// open x, a plus a newline, and b give a, b, null.
				if(!vec.get(i).contains("open")){
					arr[keptCount++] = vec.get(i).trim().replaceAll("(\r\n|\r|\n|\n\r)","");   //去掉换行符
				}
			}
			
			s.readFromFileAndAddToProperty(arr,1);
			
		} else if (flag == 4) {
			
			Vector<String> vec = null;
			String strPath = JOptionPane.showInputDialog(DetectFrame.getInstance(),
		                "请输入火狐浏览器网页网址", "输入框",  JOptionPane.WARNING_MESSAGE);
			if (strPath == null || "".equals(strPath))
				return;

			WebScanCase web = new WebScanCase();
			web.setScanType(0);
			web.setDriverType(1);
			try {
				web.setScanUrl(strPath);
				vec = web.singleScan();
			} catch (InterruptedException e1) {		
				e1.printStackTrace();
			}
			
			arr = new String[vec.size()];
			for(int i=0;i<vec.size();i++){
				// Kept entries stay at their original index, so each dropped entry leaves a null
				// in its place instead of later entries moving forward.
				if(!vec.get(i).contains("open")){
					arr[i] = vec.get(i);
				}
			}
			
			s.readFromFileAndAddToProperty(arr,1);
			
		}
	}

}
