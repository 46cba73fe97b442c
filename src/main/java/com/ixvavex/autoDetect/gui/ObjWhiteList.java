/*
 * Keeps a whitelist of class names in a static list shared by every instance and mirrors it in
 * object-whitelist.xml under the working directory. Loading replaces the list with the text of
 * each ClassName element in the file. Adding or removing a name changes the list first and then
 * writes the whole list back as a new file with a fliter root, so after a successful write the
 * file holds exactly the list. isCantain answers from the list alone, so it reflects the file only
 * after readFromXml has run, for example through the constructor.
 */
package com.ixvavex.autoDetect.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.NodeList;

/**
 * 对白名单进行读取，加入，删除
 */
public class ObjWhiteList {
	
	/**
	 * Shared by all instances and static calls; insertion order is kept and is the order written
	 * to the file.
	 */
	static List<String> whiteListClassName = new ArrayList<String>();
	static final String whiteFilePath = System.getProperty("user.dir") + File.separator + "object-whitelist.xml";
	
	public ObjWhiteList() {
		readFromXml();
	}
	
	/**
	 * 根据一个类名移除白名单 
	 * @param clzName 类名
	 */
	public void rmClz(String clzName){
		// Only a name already present is removed; null, empty or unknown names leave both list and
		// file untouched.
		if(whiteListClassName.contains(clzName) && clzName != null && !"".equals(clzName)){
			// The list changes before the write, so if writing fails the list and the file differ
			// until the next load.
			whiteListClassName.remove(clzName);
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("fliter");
			XMLWriter writer = null;
			try {
				writer = new XMLWriter(new FileOutputStream(whiteFilePath));
				for(int i=0;i<whiteListClassName.size();i++){
					Element className = root.addElement("ClassName");
					className.addText(whiteListClassName.get(i));
				}
				writer.write(doc);
			} catch (IOException e) {
				e.printStackTrace();
	        	JOptionPane.showMessageDialog(DetectFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (writer != null) writer.close();
				} catch (IOException e) {
					e.printStackTrace();
		        	JOptionPane.showMessageDialog(DetectFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * 从XML中读取配置文件
	 */
	public static void readFromXml(){
		File f = new File(whiteFilePath);
		// A missing file leaves the current list as it is instead of emptying it.
		if(!f.exists()) return;
		whiteListClassName.clear();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 禁止DOCTYPE，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			org.w3c.dom.Document doc = builder.parse(f);
			NodeList nl = doc.getElementsByTagName("ClassName");
			for(int i=0;i<nl.getLength(); i++){
				// An empty ClassName element has no first child and throws here; the catch below
				// then keeps only the names read before it.
				String className = doc.getElementsByTagName("ClassName").item(i).getFirstChild().getNodeValue();
				whiteListClassName.add(className);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(whiteListClassName != null && whiteListClassName.size()>0)
			System.out.println(whiteListClassName.toString());
	}
	
	/**
	 * 在XML文件中增加一行，如果已经存在或为空则不添加
	 * @param clzName 增加配置文件的类，不能为空
	 */
	public static void addClassToXML(String clzName){
		if(!whiteListClassName.contains(clzName) && clzName != null && !"".equals(clzName)){
			whiteListClassName.add(clzName);
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("fliter");
			XMLWriter writer = null;
			try {
				writer = new XMLWriter(new FileOutputStream(whiteFilePath));
				for(int i=0;i<whiteListClassName.size();i++){
					Element className = root.addElement("ClassName");
					className.addText(whiteListClassName.get(i));
				}
				writer.write(doc);
			} catch (IOException e) {
				e.printStackTrace();
	        	JOptionPane.showMessageDialog(DetectFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (writer != null) writer.close();
				} catch (IOException e) {
					e.printStackTrace();
		        	JOptionPane.showMessageDialog(DetectFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * test
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception{
		readFromXml();
	}
	
	/**
	 * 判断类名是否在白名单中
	 */
	public static boolean isCantain(String clzName){
		if(whiteListClassName.contains(clzName)){
			return true;
		}
		return false;
	}
}
