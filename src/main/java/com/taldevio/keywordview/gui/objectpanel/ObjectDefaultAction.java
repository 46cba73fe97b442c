package com.taldevio.keywordview.gui.objectpanel;

/**
 * The function an object node starts with when an object is dragged into the tree (see
 * CodeUtils.getWinControlDefatulAction): its shown name, parameter types and values, never null.
 */
public class ObjectDefaultAction {

	private String functionName;
	private String[] parameterArray;
	private String[] valueArray;

	public ObjectDefaultAction(String functionName, String[] parameterArray, String[] valueArray) {
		this.functionName = functionName;
		this.parameterArray = parameterArray;
		this.valueArray = valueArray;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String[] getParameterArray() {
		return parameterArray;
	}

	public String[] getValueArray() {
		return valueArray;
	}
}
