package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of an Internet Explorer page (category IECONTROL); object kind 2.
 */
public class BigObject_IE_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 2;
	}
}
