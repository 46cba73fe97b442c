package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Windows window (category WINCONTROL); object kind 1.
 */
public class BigObject_Window_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 1;
	}
}
