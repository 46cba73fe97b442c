package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Flex application (category FLEXCONTROL); object kind 4.
 */
public class BigObject_FLEX_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 4;
	}
}
