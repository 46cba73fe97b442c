package com.taldevio.keywordview.tree.node.obj;

/**
 * A control of a Qt application (category QTCONTROL); object kind 7.
 */
public class BigObject_QT_Node extends AbsObjectNode {

	private static final long serialVersionUID = 1L;

	@Override
	public int returnBigObjectType() {
		return 7;
	}
}
