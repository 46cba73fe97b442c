package com.ixvavex.taldevio.objectrepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import com.ixvavex.taldevio.objectrepository.ObjectElement.ElementProperty;
import com.ixvavex.util.Manager_Config;

/**
 * The object repository of one script: its windows, each with its controls.
 * <p>
 * File format (<code>&lt;workspace&gt;/&lt;project&gt;/&lt;script&gt;.xml</code>, UTF-8):
 * <pre>
 * &lt;ObjectRepository&gt;
 *   &lt;Element name="Login" imageName=""&gt;                 a window: Element child of the root
 *     &lt;Property key="name" weight="100"&gt;Login&lt;/Property&gt;
 *     &lt;Element name="OK" imageName="6f1c...-uuid"&gt;       a control: Element child of its window
 *       &lt;Property key="name" weight="100"&gt;OK&lt;/Property&gt;
 *       &lt;Property key="location" weight="0"&gt;5,5&lt;/Property&gt;
 *     &lt;/Element&gt;
 *   &lt;/Element&gt;
 * &lt;/ObjectRepository&gt;
 * </pre>
 * A property of weight 100 is matched when the element is looked up, one of weight 0 is not.
 * <code>name</code> is the element's full name, the one scripts use at its level
 * (<code>ar.window("Login").clickControl("OK")</code>); names are unique at their level.
 * <code>imageName</code> names the screenshot <code>&lt;script&gt;.img/&lt;imageName&gt;.jpg</code>.
 * An Element read without <code>name</code> is named as add names new elements: the first
 * non-empty of its properties name, id, innerText, linkText, winClass, class, tagName (white
 * space runs made one space), else "Object"; "_1", "_2", ... is added when the name is taken.
 * <p>
 * Record string, read by {@link #add(String)}: root ObjectRepository with the attributes
 * <code>command</code> (e.g. clickControl, setValue, select) and <code>value</code> (the arguments
 * after the control name as they stand in the script line, e.g. <code>5, 5, "left"</code>); its
 * first Element is the window, its second the control, both direct children of the root.
 */
public class ObjectRepository {

	private TreeSet<ObjectElement> elementSet = new TreeSet<ObjectElement>();

	private ObjectElement windowElement;
	private ObjectElement controlElement;
	private String controlCommandName = "";
	private String totalCommandContent = "";

	public ObjectRepository() {
	}

	static Document parse(Object source) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (source instanceof File)
			return reader.read((File) source);
		return reader.read(new StringReader((String) source));
	}

	/**
	 * Replaces the windows with those of the file; an unreadable file leaves none.
	 */
	public void readFromFile(String file) {
		elementSet.clear();
		try {
			Document doc = parse(new File(file));
			for (Object o : doc.getRootElement().elements("Element"))
				new ObjectElement((Element) o).addTo(elementSet);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	public void writeToFile(String file) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ObjectRepository");
		for (ObjectElement window : elementSet)
			window.write(root);
		try {
			FileOutputStream out = new FileOutputStream(file);
			XMLWriter writer = new XMLWriter(out, new OutputFormat("\t", true, "UTF-8"));
			writer.write(doc);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The windows, each holding its controls.
	 */
	public TreeSet<ObjectElement> getElementSet() {
		return elementSet;
	}

	/**
	 * Merges one record string into the repository. The window is the one already there with
	 * equal properties of weight 100, else it is added; for a desktop record its properties
	 * listed in Config.cfg's windowWeightSet first take the weights set there. The control is
	 * likewise looked up among the window's controls, else added with a new image name. Then the
	 * getters below describe this record.
	 *
	 * @return the image name of a newly added control, else ""
	 */
	public String add(String recordXml) {
		String imageName = "";
		windowElement = new ObjectElement();
		controlElement = new ObjectElement();
		controlCommandName = "";
		totalCommandContent = "";
		Element root;
		try {
			root = parse(recordXml).getRootElement();
		} catch (DocumentException e) {
			e.printStackTrace();
			return imageName;
		}
		List<?> elements = root.elements("Element");
		ObjectElement window = new ObjectElement((Element) elements.get(0));
		ObjectElement control = new ObjectElement((Element) elements.get(1));

		String target;
		if (control.getPropertyValue("category").equals("CHROMECONTROL"))
			target = "browser";
		else if (window.getPropertyValue("role").equals("0000000b"))
			target = "menu";
		else
			target = "window";

		if (!target.equals("browser")) {
			Element weights = Manager_Config.getWindowWeight();
			for (ElementProperty prop : window.getPropertySet()) {
				Element weight = weights.element(prop.key);
				if (weight != null)
					prop.weight = Integer.parseInt(weight.getText());
			}
		}

		windowElement = find(elementSet, window);
		if (windowElement == null) {
			window.addTo(elementSet);
			windowElement = window;
		}
		controlElement = find(windowElement.getSubElementSet(), control);
		if (controlElement == null) {
			imageName = UUID.randomUUID().toString();
			control.setImageName(imageName);
			control.addTo(windowElement.getSubElementSet());
			controlElement = control;
		}

		String command = root.attributeValue("command");
		if (command != null && command.length() > 0) {
			controlCommandName = command;
			String value = root.attributeValue("value");
			totalCommandContent = String.format("ar.%s(\"%s\").%s(\"%s\"%s);", target,
					escape(windowElement.getFullName()), command, escape(controlElement.getFullName()),
					value == null || value.length() == 0 ? "" : ", " + value);
		}
		return imageName;
	}

	/**
	 * The window of the last record added; an element without properties when the record could
	 * not be read.
	 */
	public ObjectElement getWindowElement() {
		return windowElement;
	}

	/**
	 * The control of the last record added; an element without properties when the record
	 * could not be read.
	 */
	public ObjectElement getControlElement() {
		return controlElement;
	}

	/**
	 * The command of the last record added, e.g. clickControl; "" when it had none.
	 */
	public String getControlCommandName() {
		return controlCommandName;
	}

	/**
	 * The script line of the last record added, without line end, e.g.
	 * <code>ar.window("Login").clickControl("OK", 5, 5, "left");</code>; "" when it had no command.
	 */
	public String getTotalCommandContent() {
		return totalCommandContent;
	}

	private static ObjectElement find(TreeSet<ObjectElement> set, ObjectElement element) {
		for (ObjectElement ele : set) {
			if (ele.equals(element))
				return ele;
		}
		return null;
	}

	private static String escape(String name) {
		return name.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
