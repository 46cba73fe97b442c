package com.taldevio.keywordview.bean;

/**
 * One function of the keyword view's config that controls of one object kind (see
 * AbsObjectNode.returnBigObjectType) offer, with its parameter types and default values. The
 * name is the shown name, e.g. the language text of "func.clickControl".
 */
public class ComponentFunction {

	private int objectType;
	private String name;
	private String[] parameter;
	private String[] defaultValue;

	public ComponentFunction(int objectType, String name, String[] parameter, String[] defaultValue) {
		this.objectType = objectType;
		this.name = name;
		this.parameter = parameter;
		this.defaultValue = defaultValue;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getName() {
		return name;
	}

	public String[] getParameter() {
		return parameter;
	}

	public String[] getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return name;
	}
}
