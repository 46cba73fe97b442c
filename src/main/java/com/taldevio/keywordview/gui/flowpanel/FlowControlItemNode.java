package com.taldevio.keywordview.gui.flowpanel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An entry of the flow-control panel, from the keyword view's config: a group (level 1) or a
 * control (level 2) that FlowPanel turns into CodeNodes. Shown by its label.
 */
public class FlowControlItemNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String label;
	private String name;
	private String controlName;
	private int type;
	private String[] parameter = {};
	private String[] defaultValue = {};
	private String iconPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
