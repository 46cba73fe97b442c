package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Silverlight application (category SILVERLIGTH); object kind 6.
 */
public class BigObject_SILVERLIGTH_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 6;
	}
}
