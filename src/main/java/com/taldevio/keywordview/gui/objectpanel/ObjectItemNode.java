package com.taldevio.keywordview.gui.objectpanel;

import com.taldevio.keywordview.utils.ImageUtils;

import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A window (level 1) or control (level 2) of the script's object repository, as the object panel
 * shows it; the root stands for the repository. Built by XMLUtils.loadObjectTreeNode.
 */
public class ObjectItemNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String fullName = "";
	private String imageName = "";
	private TreeSet<ObjectProperty> properties = new TreeSet<ObjectProperty>();

	/**
	 * One property of the object, ordered by key.
	 */
	public static class ObjectProperty implements Comparable<ObjectProperty> {
		private String key;
		private String value;

		public ObjectProperty(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		@Override
		public int compareTo(ObjectProperty o) {
			return key.compareTo(o.key);
		}
	}

	/**
	 * The property's value, or null when the object has no such property.
	 */
	public String getPropertyString(String key) {
		for (ObjectProperty property : properties) {
			if (property.getKey().equals(key))
				return property.getValue();
		}
		return null;
	}

	/**
	 * The tooltip: the name and every property, one a line.
	 */
	public String getAllPropertyHTMLString() {
		StringBuilder sb = new StringBuilder("<html><body><b>").append(fullName).append("</b>");
		for (ObjectProperty property : properties)
			sb.append("<br>").append(property.getKey()).append(" = ").append(property.getValue());
		return sb.append("</body></html>").toString();
	}

	/**
	 * The icon of the object's role (hexadecimal, as AbsObjectNode.returnIcoPath reads it).
	 */
	public String getIcoPath() {
		return ImageUtils.getBigObject_ICO(getPropertyString("role"));
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * The screenshot's name ("" when there is none).
	 */
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public TreeSet<ObjectProperty> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return fullName;
	}
}
