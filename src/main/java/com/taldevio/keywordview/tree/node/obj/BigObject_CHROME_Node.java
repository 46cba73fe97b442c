package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Chrome page or a Swing window (category CHROMECONTROL, SWINGCONTROL); object kind 8.
 */
public class BigObject_CHROME_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 8;
	}
}
