package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a WPF application (category WPFCONTROL); object kind 5.
 */
public class BigObject_WPF_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 5;
	}
}
