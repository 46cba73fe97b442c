package com.taldevio.keywordview.gui.userfunc;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An entry of the user-function panel, from the keyword view's config: a group (level 1, its
 * name the group's label) or an ar function (level 2, its name the method) with its parameter
 * types and default values.
 */
public class UserControlItemNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String name;
	private String[] parameter = {};
	private String[] defaultValue = {};
	private String iconPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getParameter() {
		return parameter;
	}

	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}

	public String[] getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	@Override
	public String toString() {
		return name;
	}
}
