package com.taldevio.keywordview.tree.node;

/**
 * The root of the keyword view: its children are the script's top-level statements. It writes no
 * code of its own and can be neither dragged nor deleted.
 */
public class KVRoot extends AbsViewNode {

	private static final long serialVersionUID = 1L;

	@Override
	public String returnFunctionName() {
		return "";
	}

	@Override
	public boolean dragable() {
		return false;
	}

	@Override
	public String returnControlName() {
		return "";
	}

	@Override
	public String returnItemName() {
		return "ROOT";
	}

	@Override
	public String returnValue() {
		return "";
	}

	@Override
	public boolean isNeedLevelAdd() {
		return false;
	}

	@Override
	public boolean isNeedBracket() {
		return false;
	}

	@Override
	public boolean isNeedTabAdd() {
		return false;
	}

	@Override
	public String returnInversionCodeString() {
		return "";
	}

	@Override
	public String returnIcoPath() {
		return "kv_default.gif";
	}

	@Override
	public int getNodeType() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String[] getParameter() {
		return new String[0];
	}

	@Override
	public void setParameter(String[] parameter) {
	}

	@Override
	public String[] getValues() {
		return new String[0];
	}

	@Override
	public void setValues(String[] values) {
	}

	@Override
	public boolean isCommentable() {
		return false;
	}

	@Override
	public String toString() {
		return returnItemName();
	}
}
