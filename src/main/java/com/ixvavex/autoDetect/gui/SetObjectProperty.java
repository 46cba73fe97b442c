/*
 * Builds an object repository from scanner output, where each input line is an XML description of
 * one on-screen object. readFromFileAndAddToProperty parses every line with the parser picked by
 * choice 0, 1 or 2. The names and XML it keeps go into toSort and objList, and each parser also
 * appends a point and a visibility flag; these four lists must stay index-aligned through order,
 * the duplicate filters and removeUnvisual. The surviving XML goes into the static repository and
 * its file, and for choice 0 the screen is captured and each control is cropped and optionally
 * typed through Client. Objects whose class is not whitelisted are held for the addClz and
 * addObjToResp dialogs, and showObjRepository redraws the main frame after each change.
 */
package com.ixvavex.autoDetect.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.autoDetect.action.Client;
import com.ixvavex.autoDetect.action.ObjectTable;
import com.ixvavex.autoDetect.action.ObjectTree;
import com.ixvavex.autoDetect.action.ObjectView;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SetObjectProperty {
	//木有类型的未知对象list
	public static List<String> undefClass =new ArrayList<String>();
	//去重后，objList中剩余的是不重复的对象
	List<String> toSort = new ArrayList<String>();
	List<String> objList = new ArrayList<String>();
	/**
	 * Top-left screen points of parsed objects; the choice-0 duplicate filter compares these
	 * exactly.
	 */
	List<Point> position = new ArrayList<Point>();
	/**
	 * Raw XML of objects of unlisted classes; entry i pairs with clzAndName entry i, which holds
	 * "class:description".
	 */
	public static List<String> checkObj = new ArrayList<String>(); 
	public static List<String> clzAndName = new ArrayList<String>();
	List<String> overClz = new ArrayList<String>();
	
	/**
	 * Holds 1 for a visible object and 0 when x, y, width and height are all the string "0".
	 */
	List<Integer> isVisaul = new ArrayList<Integer>();
	//对象库
	public static ObjectRepository repository= new ObjectRepository();

	static String filePath = "";
	static JniService jni = JniService.getInstance();
	
	JFrame jfClz;
	ObjectTable objectTable;
	ObjectView objectView;
	ObjectTree objectTree;
	
	AddNewClzRadio ancr;
	AddToObjectRepository ator;
	JFrame jfObj;
	
	/**
	 * Last full-screen capture taken by capture; getType crops controls from it, so capture has to
	 * run before getType.
	 */
	BufferedImage image;
	
	/**
	 * Counter for generated names of unnamed edit fields; clearRepository does not reset it, so
	 * numbering continues after a clear.
	 */
	int editCount = 0;
	
	/**
	 * Screenshot path set in readFromFileAndAddToProperty; cropImage and showObjRepository derive
	 * the image folder from it.
	 */
	String capturepath;
	
	/**
	 * Turned false after a failed Client call, after which getType stops contacting the server for
	 * this instance.
	 */
	Boolean isConnect = true;
	/**
	 * 对象库
	 * 
	 */
	public ObjectRepository getRepository()
	{
		return repository;
	}
	
	public SetObjectProperty()
	{
		// Loads the whitelist that all three parsers consult through ObjWhiteList.isCantain,
		// before any scan is parsed.
		ObjWhiteList.readFromXml();
	}
	/**
	 * 清空对象库
	 * @throws IOException
	 */
	public void clearRepository() throws IOException
	{
		System.out.println("clearRepository");
		DetectFrame.getInstance();
		filePath = DetectFrame.getObjectRepositoryFile();
		String imagefile = "";
		// The image folder is the repository path with its three-letter extension replaced, e.g.
		// "/r/repo.xml" gives "/r/repo.img", the same folder cropImage fills when the screenshot
		// is "/r/repo.jpg".
		if(filePath.contains(File.separator))
			imagefile = filePath.substring(0, filePath.length()-3)+"img";
		else{
			imagefile = System.getProperty("user.dir")+File.separator+filePath.substring(0, filePath.length()-3)+"img";
		}
		
		File imageDir = new File(imagefile);
		DeleteAll(imageDir);
		
		// The static repository and all the recording lists are reset together, so the next scan
		// starts with empty, aligned lists.
		repository = new ObjectRepository();
		//清空其他相关录制的数据
		undefClass.clear();
		checkObj.clear();
		clzAndName.clear();
		toSort.clear();
		objList.clear();
		position.clear();
		isVisaul.clear();
		
		File repoFile = new File(filePath);
		// The file is overwritten (append false) with an empty root element rather than deleted,
		// so it still reads as a repository.
		FileWriter writer = new FileWriter(repoFile, false);
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository/>");
		writer.close();
		DetectFrame.getInstance().repaint();

	}
	
	/**
	 * 删除目录下的所有文件（不含子目录）
	 * @param file
	 */
	public void DeleteAll(File file)
	{
		
	    // Only plain files directly inside the folder are deleted; subfolders and their contents
	    // stay, and a path that is not a directory is ignored.
	    if (!file.isDirectory()){
	    	return;
	    }else{
	       String path = file.getAbsolutePath();
	       String[] tempList = file.list();
	       File temp = null;
	          for (int i =  0; i < tempList.length; i++) {
	              // Avoids a doubled separator when the absolute path already ends with one, as a
	              // root path does.
	              if (path.endsWith(File.separator)) {
	                  temp = new File(path + tempList[i]);
	              }else{
	                  temp = new File(path + File.separator + tempList[i]);
	              }
	              if (temp.isFile()) {
	                  temp.delete();
	              }
	              if (temp.isDirectory()) {
	              }
	          }
	    }
	}
	public void readFromFileAndAddToProperty(String[] lines,int choice)
	{
		if (lines == null || lines.length <= 0){
			System.out.println("None of Object Gotten ！");
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// A line that holds nothing (the Chrome scan packs its kept entries to the front)
			// appends no point or visibility flag, so it pops none either.
			if (line == null || "".equals(line))
				continue;
			String elementName = null;
			if (choice == 0)
				elementName = getElementFromString(line);
			else if (choice == 1){
				elementName = getElementFromStringSingleScan(line);
			}else if (choice == 2)
				elementName = getElementFromStringForIE(line);
			// Every parser appends a point and flag before deciding on a name, so a rejected line
			// drops the last of each to keep them aligned with toSort and objList.
			if (elementName == null || "".equals(elementName)){
				if (position.size() > 0)
					position.remove(position.size()-1);
				if(isVisaul.size() > 0)
				{
					isVisaul.remove(isVisaul.size()-1);
				}
			}else{
				toSort.add(elementName);
				objList.add(line);
			}
		}
		// order removes duplicates in place and returns objList itself, or null when the name, XML
		// or point list is empty.
		List<String> afterSort = order(toSort, objList, position,choice);
		DetectFrame.getInstance();
		filePath = DetectFrame.getObjectRepositoryFile();
		if(choice !=0)
		{
			// For choices 1 and 2, invisible entries whose name also occurs elsewhere are dropped;
			// removeUnvisual returns null when there are more flags than XML entries, and then
			// nothing is written.
			afterSort = removeUnvisual(toSort,afterSort,isVisaul);
		}
		if (afterSort != null && afterSort.size() > 0){
			System.out.println("before writing to file");
			for(int i =0 ;i< afterSort.size();i++)
			{
				// Each surviving XML string is added to the repository, which is then written in
				// full to the file named by DetectFrame.
				repository.add(afterSort.get(i));
			}
			
			repository.writeToFile(filePath);
			System.out.println("after writing to file");
		}else
			System.out.println("afterSort is zero");
		if(choice == 0)
		{
			// Derives the screenshot path by swapping the three-letter extension, e.g.
			// "/r/repo.xml" becomes "/r/repo.jpg"; a path without a separator is resolved against
			// the working directory.
			if(filePath.contains(File.separator))
				capturepath = filePath.substring(0, filePath.length()-3)+"jpg";
			else{
				capturepath = System.getProperty("user.dir")+File.separator+filePath.substring(0, filePath.length()-3)+"jpg";
			}
			System.out.println(capturepath);
			// capture has to precede getType, which crops every control from the image capture
			// stores.
			capture(capturepath);
			getType();
		}
		
		// The view is rebuilt for every choice, even when nothing was added.
		showObjRepository();
	}
	
	/**
	 * Only top-level elements without an image name are processed, so elements kept from earlier
	 * scans are not cropped again. Each sub-element's "x,y" location plus its width and height
	 * gives the crop box: location "100,50", width 80 and height 20 crop columns 100 to 179 and
	 * rows 50 to 69.
	 */
	public void getType()
	{
	
		Iterator<ObjectElement> itr = repository.getElementSet().iterator();
		while(itr.hasNext())
		{
			ObjectElement objElement = itr.next();
			if(objElement.getImageName() == null||objElement.getImageName().equals(""))
			{
				objElement.setImageName(capturepath);
				TreeSet<ObjectElement> controlSet = objElement.getSubElementSet();
				Iterator<ObjectElement> itrControl = controlSet.iterator();				
				while(itrControl.hasNext())
				{
					ObjectElement ele = itrControl.next();
					String location = ele.getPropertyValue("location");
					int height = Integer.parseInt(ele.getPropertyValue("height"));
					int width = Integer.parseInt(ele.getPropertyValue("width"));
					int x = Integer.parseInt(location.split(",")[0]);
					int y = Integer.parseInt(location.split(",")[1]);
					// Zero-width or zero-height controls are skipped because cropping them would give
					// an image with no columns or rows.
					if (width == 0 || height == 0) 
						continue;
					// cropImage returns null when the copy fails, e.g. for a box past the screen
					// edge, and that control then gets no type.
					String path = cropImage(image, x, y,x+width,y+height,ele.getImageName());
					if(path != null && Manager_Config.isType() && isConnect){
						
						try {
							// The server's answer becomes a "type" property with weight 0 on the
							// control.
							String type = Client.startclient(path);
							ObjectElement.ElementProperty prop = new ObjectElement.ElementProperty();
							prop.key = "type";
							prop.weight = 0;
							prop.value = type;
							ele.getPropertySet().add(prop);
						} 
						catch(ConnectException e)
						{
							// A refused connection shows one dialog and clears isConnect, so the
							// remaining controls skip the server instead of repeating the dialog.
							JOptionPane.showMessageDialog(DetectFrame.getInstance(), "服务器未连接","错误", JOptionPane.ERROR_MESSAGE);
							isConnect = false;
						}
						catch (IOException e) {
							e.printStackTrace();
							isConnect = false;
						}
						
					}
				}
			}
		}
	}
	/**
	 * 截取整个屏幕并保存到文件
	 * @param fileName
	 */
	public void capture(String fileName) {
		// The capture covers the default screen size, is kept in image for later cropping, and is
		// written as PNG data after creating any missing parent folders.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle screenRectangle = new Rectangle(screenSize);
		 Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e1) {
			e1.printStackTrace();
		}
		image = robot.createScreenCapture(screenRectangle);
		File screenFile = new File(fileName);
		if(!screenFile.getParentFile().exists()){
			screenFile.getParentFile().mkdirs();
	    }
		try {
			ImageIO.write(image, "png", screenFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void add(String xml,String file)
	{
		// Rewrites a bare XML declaration to declare UTF-8, the same normalisation the parsers
		// apply, before adding.
		xml = xml.replace("<?xml version=\"1.0\"?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		repository.add(xml);
	}
	
	/**
	 * 以左上角为原点，y值大的坐标比y值小的原点坐标大，y值相等，x值大的坐标比x值小的原点坐标大
	 * @param x 进行比较的坐标
	 * @param y 进行比较的坐标
	 * @return 如果x大于y,返回true,x小于y，返回false
	 */
	public boolean locationCompare(Point x,Point y )
	{
		// Returns true when x is lower on screen (greater y), or on the same row and further left;
		// e.g. (5,10) vs (3,8) is true, (2,8) vs (3,8) is true, (4,8) vs (3,8) is false, and equal
		// points give false.
		boolean xIsFirst = false;
		if(x.y >y.y)
		{
			xIsFirst = true;
		}
		else if(x.y < y.y)
		{
			xIsFirst = false;
		}
		else if(x.y==y.y)
		{
			if(x.x<y.x)
			{
				xIsFirst = true;
			}
		}
		return xIsFirst;
	}
	
	/**
	 * return 一次去掉重复值的objList，
	 * 
	 */
	public List<String> order(
			List<String> names,
			List<String> objs,
			List<Point> points,int choice)
	{
		// Choice 0 removes duplicates by screen point; the other choices remove entries with
		// identical XML and trim the visibility flags with them.
		if(choice == 0)
		{
			removeDuplicateWin32(names, objs, points);
		}
		else
		{
			removeDuplicateWeb(names, objs,isVisaul);
		}
		if(names.size() > 0 && objs.size() > 0 && points.size() > 0 )
			return objs;
		else return null;
	}



	public void removeDuplicateWin32(List<String> sortList,List<String> objList, List<Point> points)
	{
		// The first entry at each point survives; j walks from the end so a removal never shifts
		// entries still to be compared with i, and both bounds reread the size. Points
		// [(1,1),(2,2),(1,1)] leave the first two.
		if(sortList.size() > 0 && sortList.size() > 0 && points.size() > 0){
			for (int i = 0; i < points.size()-1; i++) {
				for (int j = points.size()-1; j > i; j--) {
					if(points.get(j).x == points.get(i).x
							&& points.get(j).y == points.get(i).y)
					{
						points.remove(j);
						sortList.remove(j);
						objList.remove(j);
					}
				}
			}	
		}
	}
	public List<String> removeUnvisual(List<String> names,List<String> objs, List<Integer> visual )
	{
		// Runs only when there are flags and XML entries and no more flags than entries; otherwise
		// returns null.
		if(visual.size() > 0 && objs.size() > 0 && visual.size() <= objs.size())
		{
			for(int i = 0;i< visual.size();i++)
			{
				if(visual.get(i) == 0)
				{
					// An invisible entry is removed only if its name occurs at another index, and
					// i-- re-examines the entry that shifts into i. Names [OK, OK] with flags
					// [0,0] lose the first; the second, now without a twin, stays.
					if(isDuplicate(names.get(i), i, names))
					{
						objs.remove(i);
						visual.remove(i);
						names.remove(i);
						i--;
					}
				}
			}
			return objs;
		}else
		{
			return null;
		}
		
	}
	
	public boolean isDuplicate(String value,int index,List<String> list)
	{
		// True if any entry other than the one at index equals value; a null list gives false.
		if(list == null)return false;
		for(int i = 0;i<list.size();i++)
		{
			if(i != index)
			{
				if(list.get(i).equals(value))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes later entries whose raw XML equals an earlier one, keeping names, XML and visibility
	 * flags aligned.
	 */
	public void removeDuplicateWeb(List<String> sortList,List<String> objList, List<Integer> visual)
	{
		if(sortList.size() > 0 && sortList.size() > 0){
			// Same backward scan as the point filter, keeping the first copy of each XML string.
			for (int i = 0; i <objList.size()-1; i++) {
				for (int j = objList.size()-1; j > i; j--) {
					if(objList.get(j).equals(objList.get(i)))
					{						
						sortList.remove(j);
						objList.remove(j);
						visual.remove(j);
					}
				}
			}	
		}
	}
	
	/**
	 * 禁止解析器加载外部实体和外部DTD
	 * @param builder
	 */
	private static void disableExternalEntities(SAXReader builder)
	{
		// A feature the parser rejects is only printed, and parsing goes on with the parser's
		// defaults.
		try {
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the object's name or null, and appends one point and one visibility flag whenever
	 * the XML parses.
	 */
	private String getElementFromString(String xml){
		xml = xml.replace("<?xml version=\"1.0\"?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		String result = null;
		SAXReader builder = new SAXReader();
		disableExternalEntities(builder);
		
		Document doc = null;
		Element element = null;
		try {
			doc = builder.read(new StringReader(xml));
			doc.setXMLEncoding("UTF-8");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		if(doc != null){
			element = doc.getRootElement();
			List<Element> subEle = element.elements();
			// The properties sit in the root's second child element; the fixed indices count every
			// node of content(), text nodes included, so 1 is class, 4 role code, 7 description,
			// 12 "x,y", 14 width and 15 height.
			Element objEle = subEle.get(1);
			List<Branch> content = objEle.content();
			
			String clz = content.get(1).getText();
			String posi = content.get(12).getText();
			String width = content.get(14).getText();
			String height = content.get(15).getText();
			String description = content.get(7).getText();
			
			String[] posit = posi.split(",");
			
			//x、y、宽、高全为0时视为非可视对象
			if(("0".equals(posit[0])) && ("0".equals(posit[1])) &&
				("0".equals(width)) && ("0".equals(height)))
			{
				isVisaul.add(0);
			}else
			{
				isVisaul.add(1);
			}
			
			// The point is recorded whether or not the object is kept; the caller pops it for a
			// rejected line.
			position.add(new Point(Integer.parseInt(posit[0]),Integer.parseInt(posit[1])));
			if(ObjWhiteList.isCantain(clz))
			{
				result = content.get(7).getText();
				String roleCode = content.get(4).getText();
				// An Edit with exactly this role code gets a generated name, "编辑框_0" then "编辑框_1",
				// the counter being read before it increments.
				if("Edit".equals(clz) && "0000002a".equals(roleCode))
				{
					result = "编辑框_"+(editCount++);
				}
				if (!"".equals(result) && result != null )
				{
					// Names containing any of the four listed words are dropped.
					if (result.contains("系统") ||
							result.contains("滚动条")||
							result.contains("应用程序") ||
							result.contains("显示窗口名称"))
					{
						result = null;
					}
				}
			}else
			{
				result = null;
				// For an unlisted class with a non-empty description, the first sighting records
				// the class, XML and "class:description"; later sightings add XML and pair only
				// when the pair is new. The other two parsers repeat this rule.
				if (!undefClass.contains(clz) && !"".equals(description))
				{
					undefClass.add(clz);
					checkObj.add(xml);
					clzAndName.add(clz+":"+description);
				}else if (!clzAndName.contains(clz + ":"+description) && !"".equals(description)){
					checkObj.add(xml);
					clzAndName.add(clz+":"+description);
				}
			}
		}
		return result;
	}
	
	private String getElementFromStringSingleScan(String xmlStr){
		String result = null;
		// Null or empty input returns null without appending a point or flag.
		if(xmlStr != null && !"".equals(xmlStr)){
			xmlStr = xmlStr.replace("<?xml version=\"1.0\"?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			System.out.println(xmlStr+" 豆子");
			SAXReader builder = new SAXReader();
			disableExternalEntities(builder);
			Document doc = null;
			Element element = null;
			try {
				doc = builder.read(new StringReader(xmlStr));
				doc.setXMLEncoding("UTF-8");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			if(doc != null){
				element = doc.getRootElement();
				List<Element> subEle = element.elements();
				System.out.println(subEle.toString());
				Element objEle = subEle.get(1);
				
				List<Branch> content = objEle.content();
				System.out.println(content.toString());
				System.out.println("out");
				
				// Indices for this layout: 7 name, 8 class, 11 "x,y", 12 width, 13 height, 16
				// description.
				String clz = content.get(8).getText();
				
				String posi = content.get(11).getText();
				String width = content.get(12).getText();
				String height = content.get(13).getText();
				
				String description =content.get(16).getText();
				
				String[] posit = posi.split(",");
				if(("0".equals(posit[0])) && ("0".equals(posit[1])) &&
						("0".equals(width)) && ("0".equals(height)))
				{
					isVisaul.add(0);
				}else
				{
					isVisaul.add(1);
				}
				position.add(new Point(Integer.parseInt(posit[0]),Integer.parseInt(posit[1])));
				if(ObjWhiteList.isCantain(clz)){
					result = content.get(7).getText();
					// Whitelisted Edit, INPUT or Input objects with an empty name get the bare
					// counter, "0", "1" and so on.
					if ("Edit".equals(clz)&&"".equals(result) ||
							"INPUT".equals(clz)&&"".equals(result)||
							"Input".equals(clz)&&"".equals(result))
					{
						result = (editCount++) + "";
					}
				}else{
					result = null;
					if (!undefClass.contains(clz) && !"".equals(description)){
						undefClass.add(clz);
						checkObj.add(xmlStr);
						clzAndName.add(clz+":"+description);
					}else if (!clzAndName.contains(clz + ":"+description) && !"".equals(description)){
						checkObj.add(xmlStr);
						clzAndName.add(clz+":"+description);
					}
				}
				
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 解析IE对象的XML，返回对象名
	 * 
	 * @param xml
	 * @return
	 */
	private String getElementFromStringForIE(String xml){
		String result = null;
		xml = xml.replace("<?xml version=\"1.0\"?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		SAXReader builder = new SAXReader();
		disableExternalEntities(builder);
		Document doc = null;
		Element element = null;
		try {
			doc = builder.read(new StringReader(xml));
			doc.setXMLEncoding("UTF-8");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		if(doc != null){
			element = doc.getRootElement();
			List<Element> subEle = element.elements();
			System.out.println(subEle.toString());
			Element objEle = subEle.get(1);
			List<Branch> content = objEle.content();
			// Indices for this layout: 2 class, 7 to 10 x, y, width and height, 11 description and
			// name, 13 link.
			String clz = content.get(2).getText();
			String description =content.get(11).getText();
			String urLink = content.get(13).getText();
			
			String x = content.get(7).getText();
			String y = content.get(8).getText();
			String width = content.get(9).getText();
			String height = content.get(10).getText();
			
			if(("0".equals(x)) && ("0".equals(y)) &&
					("0".equals(width)) && ("0".equals(height)))
			{
				isVisaul.add(0);
			}else
			{
				isVisaul.add(1);
			}
			// Empty x or y becomes 0 for the point, while the visibility test above compares the
			// raw strings, so empty coordinates count as visible.
			position.add(new Point(Integer.parseInt("".equals(x)?"0":x),Integer.parseInt("".equals(y)?"0":y)));
			// An object is kept only if its class is listed and its link is non-empty (INPUT
			// exempt) and lacks "javascript:"; anything else, a listed class included, takes the
			// unlisted-class branch.
			if(ObjWhiteList.isCantain(clz) && urLink != null && ("".equals(urLink) == false || clz.equals("INPUT")) && !urLink.contains("javascript:")){
				result = content.get(11).getText();
				System.out.println("CLZ is "+clz);
				// && binds tighter than ||, so every INPUT is renamed to the counter, while Edit
				// and Input are renamed only when their name is empty.
				if ("Edit".equals(clz)&&"".equals(result) ||
					 "INPUT".equals(clz)	||
						"Input".equals(clz)&&"".equals(result))
				{
					System.out.println("000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
					result = (editCount++) + "";
				}
			}else{
				result = null;
				if (!undefClass.contains(clz) && !"".equals(description)){
					undefClass.add(clz);
					checkObj.add(xml);
					clzAndName.add(clz+":"+description);
				}else if (!clzAndName.contains(clz + ":"+description) && !"".equals(description)){
					checkObj.add(xml);
					clzAndName.add(clz+":"+description);
				}
			}
		}
		return result;
	}
	
	public void addClz()
	{
		jfClz = new JFrame("是否添加新类型");
		jfClz.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jfClz.setBounds(500, 500, 250, 150);
		
		ancr = new AddNewClzRadio();
		ancr.setUndefClz(undefClass);
		
		JPanel clzList = ancr.getContent();
		clzList.setBounds(50,50,200,30);
		jfClz.setLayout(new BorderLayout());
		JPanel jp = new JPanel();
		
		//"确定",为所选类型打开添加对象窗口
		JButton btnOk = new JButton("确定");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK opens the object picker for the selected class and leaves this dialog open.
				String newClz = ancr.getSelectedClz();
				addObjToResp(newClz);
			}
		});
		//添加，将新类添加进配置文件
		JButton btnAdd = new JButton("添加");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newClz = ancr.getSelectedClz();
				// Adding writes the class to the whitelist file and removes it from undefClass,
				// and the user is told a restart is needed.
				ObjWhiteList.addClassToXML(newClz);
				undefClass.remove(newClz);
				JOptionPane.showMessageDialog(jfClz, "重启软件生效");
			}
		});
		JButton btnCancel = new JButton("关闭");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jfClz.dispose();
			}
		});
		jp.add(btnOk,BorderLayout.WEST);
		jp.add(btnAdd,BorderLayout.CENTER);
		jp.add(btnCancel,BorderLayout.EAST);
		jfClz.getContentPane().add(ancr.getContent(),BorderLayout.CENTER);
		jfClz.getContentPane().add(jp,BorderLayout.SOUTH);
		jfClz.setVisible(true);
	}

	public void addObjToResp(String clz)
	{
		jfObj = new JFrame("添加新对象？");
		jfObj.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jfObj.setLayout(new BorderLayout());
		//根据最长的字符串设置对象名列表的大小
		int maxStrLen = 0;
		ator = new AddToObjectRepository();
		
		// Collects the descriptions recorded for this class; the window width is the longest
		// length times 15 plus 50, so 10 characters give 200 pixels.
		for(int i = 0; i < clzAndName.size(); i ++)
		{
			String clzName = clzAndName.get(i).split(":")[0];
			if(clzName.equals(clz))
			{
				ator.addUnRecordoObj(clzAndName.get(i).split(":")[1]);
				if(clzAndName.get(i).split(":")[1].length() > maxStrLen)
				{
					maxStrLen = clzAndName.get(i).split(":")[1].length();
				}
			}
		}
		jfObj.setBounds(500, 500, (maxStrLen*15)+50, 250);
		JPanel panel = ator.getContent();
		panel.setSize(new Dimension(150,30));
		//确定按钮事件处理器，将选择的逻辑对象加入到逻辑对象库中。另外，应该删除已经加入到逻辑对象库中的对象
		JButton btnYes = new JButton("确定");
		btnYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<String> selectedObj = ator.getSelectedObjList();
				System.out.println();
				for(int i = 0; i< selectedObj.size(); i++)
				{
					for(int j=0;j < clzAndName.size() ;j++)
					{
						String expected = clz + ":" + selectedObj.get(i);
                        String stored = clzAndName.get(j);
                        // A matching pair moves its XML from checkObj into the repository; remove
                        // by value drops index j, the first equal entry, and j-- re-examines the
                        // entry that moves into j.
                        if(expected.equals(stored))
                        {
                            repository.add(checkObj.get(j));
                            ator.rmObj(selectedObj.get(i));
                            clzAndName.remove(clz + ":" + selectedObj.get(i));
                            //checkObj与clzAndName按下标一一对应，需同步删除
                            checkObj.remove(j);
                            j--;
                        }
					}
				}
				// After all selections the file is rewritten and the main view rebuilt.
				repository.writeToFile(filePath);
				showObjRepository();
				jfObj.dispose();
			}
		});
		
		//取消按钮事件处理器，销毁该对象
		JButton btnNo = new JButton("取消");
		btnNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jfObj.dispose();
			}
		});
		
		JPanel btnBar = new JPanel();
		btnBar.add(btnYes,BorderLayout.WEST);
		btnBar.add(btnNo,BorderLayout.EAST);
		
		jfObj.getContentPane().add(btnBar,BorderLayout.SOUTH);
		jfObj.getContentPane().add(panel,BorderLayout.CENTER);
		// The window appears only when at least one object was listed.
		if(ator.getLenght() > 0)
		jfObj.setVisible(true);
		else jfObj.setVisible(false);
	}
	public void showObjRepository(){
		
		// Rebuilds the content pane from scratch with absolute positioning, so each call creates a
		// fresh tree, table and view over the current repository.
		JPanel ctn = DetectFrame.getInstance().contentPane;
		ctn.removeAll();
		ctn.setLayout(null);
		JButton btnAddObject = new JButton(StringManager.getSringById("DlgObjectRepository.button.Add")); //$NON-NLS-1$//$NON-NLS-2$
		btnAddObject.setBounds(10, 780, 116, 23);
		btnAddObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The button opens the class dialog only while unknown classes are pending,
				// otherwise a message.
				if(undefClass.size() > 0){
					addClz();
				}
				else if(undefClass.size() <=0)
					JOptionPane.showMessageDialog(DetectFrame.getInstance(), "类型库为空", "消息", JOptionPane.PLAIN_MESSAGE);
			}
		});
		ctn.add(btnAddObject);
		
		String imagepath=null,imageName=null;
		// Cropped images are read from the screenshot path with ".img/" in place of the
		// extension, e.g. "repo.jpg" becomes "repo.img/"; otherwise from temp.img under the
		// working directory.
		if(filePath.contains(File.separator) && capturepath != null)
		{
			imagepath = capturepath.substring(0,capturepath.lastIndexOf("."))+".img"+File.separator;
		}
		else{
			imagepath = System.getProperty("user.dir")+File.separator+"temp.img"+File.separator;
			System.out.println(imagepath);
		}
		
		JScrollPane leftScrollPane = new JScrollPane();
		leftScrollPane.setBounds(10, 10, 300, 750);
		ctn.add(leftScrollPane);
		
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		rightPanel.setBounds(320, 10, 500, 750);
		ctn.add(rightPanel);
		
		JScrollPane righttopScrollPane = new JScrollPane();
		objectTable = new ObjectTable();
		objectView = new ObjectView(imagepath);
		objectTree = new ObjectTree(repository.getElementSet(), objectTable, objectView, imagepath);
		leftScrollPane.setViewportView(objectTree.getTree());
		righttopScrollPane.setViewportView(objectTable.getTable());
		rightPanel.add(righttopScrollPane);
		rightPanel.add(objectView.getLabel());
		
		if (imageName != null && !"".equals(imageName))
			objectView.showObject(imageName);
		rightPanel.setVisible(true);
		// validate then repaint are needed because components were swapped in a container that is
		// already showing.
		ctn.validate();
		ctn.repaint();
		DetectFrame.getInstance().requestFocus();
	}
	
	
	
	
	
	
	public String cropImage(BufferedImage bufferedImage,int startX,int startY,int endX,int endY,String path) {
	    int width = bufferedImage.getWidth();
	    int height = bufferedImage.getHeight();

	    // A coordinate of -1 means the image edge: start 0, or end at width-1 or height-1.
	    if (startX == -1)
	    {
	        startX = 0;
	    }
	    if (startY == -1)
	    {
	        startY = 0;
	    }
	    if (endX == -1)
	    {
	        endX = width - 1;
	    }
	    if (endY == -1)
	    {
	        endY = height - 1;
	    }

	    // End coordinates are exclusive, so start (100,50) and end (180,70) make an 80 by 20
	    // image.
	    BufferedImage result = new BufferedImage(endX - startX, endY - startY, BufferedImage.TYPE_INT_BGR);
	    // Any exception while copying returns null, and no file is written.
	    try{
	    for (int x = startX; x < endX; ++x) {
	        for (int y = startY; y < endY; ++y) {
	            int rgb = bufferedImage.getRGB(x, y);
	            result.setRGB(x - startX, y - startY, rgb);
	        }
	    }
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    	return null;
	    }
	    String imagepath = null;
	    // With a separator in filePath, "/r/repo.jpg" and name "btn" give "/r/repo.img//btn.jpg";
	    // otherwise the file goes to temp.img under the working directory, and either way holds
	    // PNG data.
	    if(filePath.contains(File.separator)){
	    	imagepath = capturepath.substring(0, capturepath.lastIndexOf("."))+".img//"+path+".jpg";
	    }
	    else{
	    	imagepath = System.getProperty("user.dir")+File.separator+"temp.img"+File.separator+path+".jpg";
			System.out.println(imagepath);
        	
	    }
	    
	    File screenFile = new File(imagepath);
		if(!screenFile.getParentFile().exists()){
			screenFile.getParentFile().mkdirs();
	    }   
		try {
			ImageIO.write(result, "png", screenFile);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	    return imagepath;
	}
}
