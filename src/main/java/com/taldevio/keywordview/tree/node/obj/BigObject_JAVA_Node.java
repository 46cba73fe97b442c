package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Java window (category JAVACONTROL); object kind 3.
 */
public class BigObject_JAVA_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 3;
	}
}
