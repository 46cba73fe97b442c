package com.ixvavex.taldevio.objectrepository;

import java.util.TreeMap;
import java.util.TreeSet;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * One window or control of the object repository: its name, screenshot name, properties and
 * sub-elements. Ordered by full name; equal when the properties of weight 100 are equal. The XML
 * form is described in ObjectRepository.
 */
public class ObjectElement implements Comparable<ObjectElement> {

	/**
	 * One property: matched by the engine when weight is 100, ignored when 0. Ordered by key.
	 */
	public static class ElementProperty implements Comparable<ElementProperty> {
		public String key;
		public int weight;
		public String value;

		public int compareTo(ElementProperty o) {
			return key.compareTo(o.key);
		}
	}

	private String fullName = "";
	private String imageName = "";
	private TreeSet<ElementProperty> propertySet = new TreeSet<ElementProperty>();
	private TreeSet<ObjectElement> subElementSet = new TreeSet<ObjectElement>();

	/**
	 * Reads the first Element under the root of xml, as toXmlString writes it. Unreadable xml
	 * gives an element without properties.
	 */
	public ObjectElement(String xml) {
		try {
			Document doc = ObjectRepository.parse(xml);
			Element ele = doc.getRootElement().element("Element");
			if (ele != null)
				read(ele);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	ObjectElement() {
	}

	ObjectElement(Element ele) {
		read(ele);
	}

	/**
	 * Reads ele; without a name attribute the name comes from the properties (see
	 * ObjectRepository).
	 */
	private void read(Element ele) {
		if (ele.attributeValue("imageName") != null)
			imageName = ele.attributeValue("imageName");
		for (Object o : ele.elements("Property")) {
			Element p = (Element) o;
			ElementProperty prop = new ElementProperty();
			prop.key = p.attributeValue("key");
			prop.weight = Integer.parseInt(p.attributeValue("weight"));
			prop.value = p.getText();
			propertySet.add(prop);
		}
		fullName = ele.attributeValue("name") != null ? ele.attributeValue("name") : baseName();
		for (Object o : ele.elements("Element"))
			new ObjectElement((Element) o).addTo(subElementSet);
	}

	/**
	 * The first non-empty of the properties name, id, innerText, linkText, winClass, class,
	 * tagName, white space runs made one space; else "Object".
	 */
	private String baseName() {
		String[] keys = { "name", "id", "innerText", "linkText", "winClass", "class", "tagName" };
		for (String key : keys) {
			String name = getPropertyValue(key).replaceAll("\\s+", " ").trim();
			if (name.length() > 0)
				return name;
		}
		return "Object";
	}

	/**
	 * Adds this element to set, its name followed by "_1", "_2", ... when the name is taken there.
	 */
	void addTo(TreeSet<ObjectElement> set) {
		String base = fullName;
		for (int i = 1; hasName(set, fullName); i++)
			fullName = base + "_" + i;
		set.add(this);
	}

	private static boolean hasName(TreeSet<ObjectElement> set, String name) {
		for (ObjectElement ele : set) {
			if (ele.fullName.equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Appends this element and its sub-elements under parent.
	 */
	void write(Element parent) {
		Element ele = parent.addElement("Element");
		ele.addAttribute("name", fullName);
		ele.addAttribute("imageName", imageName);
		for (ElementProperty prop : propertySet) {
			Element p = ele.addElement("Property");
			p.addAttribute("key", prop.key);
			p.addAttribute("weight", String.valueOf(prop.weight));
			p.setText(prop.value);
		}
		for (ObjectElement sub : subElementSet)
			sub.write(ele);
	}

	/**
	 * This element (with its sub-elements) as the only Element under a root ObjectRepository,
	 * the form the engine hands to JniService and XmlPraseUtil.
	 */
	public String toXmlString() {
		Document doc = DocumentHelper.createDocument();
		write(doc.addElement("ObjectRepository"));
		return doc.asXML();
	}

	/**
	 * The name scripts use for this element at its level, e.g. "OK" in
	 * ar.window("Login").clickControl("OK").
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * Renames the element; a set holding it must take it out before and back in after.
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public TreeSet<ElementProperty> getPropertySet() {
		return propertySet;
	}

	public TreeSet<ObjectElement> getSubElementSet() {
		return subElementSet;
	}

	private ElementProperty getProperty(String key) {
		for (ElementProperty prop : propertySet) {
			if (prop.key.equals(key))
				return prop;
		}
		return null;
	}

	/**
	 * @return the value, or "" when there is no property key
	 */
	public String getPropertyValue(String key) {
		ElementProperty prop = getProperty(key);
		return prop == null ? "" : prop.value;
	}

	/**
	 * Sets the value of property key; a missing property is added with weight 100.
	 */
	public void setPropertyValue(String key, String value) {
		ElementProperty prop = getProperty(key);
		if (prop == null) {
			prop = new ElementProperty();
			prop.key = key;
			prop.weight = 100;
			propertySet.add(prop);
		}
		prop.value = value;
	}

	/**
	 * @return the weight, or 0 when there is no property key
	 */
	public int getPropertyWeight(String key) {
		ElementProperty prop = getProperty(key);
		return prop == null ? 0 : prop.weight;
	}

	/**
	 * Sets the weight of property key when it exists.
	 */
	public void setPropertyWeight(String key, int weight) {
		ElementProperty prop = getProperty(key);
		if (prop != null)
			prop.weight = weight;
	}

	private TreeMap<String, String> matchedProperties() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (ElementProperty prop : propertySet) {
			if (prop.weight == 100)
				map.put(prop.key, prop.value);
		}
		return map;
	}

	public int compareTo(ObjectElement o) {
		return fullName.compareTo(o.fullName);
	}

	/**
	 * Equal when both have the same keys and values among their properties of weight 100.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectElement))
			return false;
		return matchedProperties().equals(((ObjectElement) obj).matchedProperties());
	}

	@Override
	public int hashCode() {
		return matchedProperties().hashCode();
	}
}
