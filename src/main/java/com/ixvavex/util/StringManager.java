package com.ixvavex.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Texts of the user interface, read from a language file:
 * <Language><String id="...">text</String>...</Language>.
 */
public class StringManager {

	private static HashMap<String, String> mapString = new HashMap<String, String>();

	/**
	 * Replaces the texts with those of the given file. A file that cannot be read leaves no
	 * texts, so every id then reads as itself.
	 */
	public static void loadXmlFile(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Document doc = new SAXReader().read(new File(path));
			for (Iterator<?> itr = doc.getRootElement().elementIterator("String"); itr.hasNext();) {
				Element ele = (Element) itr.next();
				map.put(ele.attributeValue("id"), ele.getText());
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		mapString = map;
	}

	/**
	 * Returns the text of the id, or the id itself when the file lacks it.
	 */
	public static String getSringById(String id) {
		String text = mapString.get(id);
		if (text == null) {
			return id;
		}
		return text;
	}
}
