package com.taldevio.keywordview.tree.node.function;

import com.taldevio.keywordview.gui.userfunc.UserControlItemNode;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.TimeIdUtils;

/**
 * A call of one of ar's own functions, written as ar.&lt;controlName&gt;(values); (type 30).
 */
public class ARFunctionNode extends CodeNode {

	private static final long serialVersionUID = 1L;

	public ARFunctionNode() {
		setType(30);
	}

	/**
	 * A new node for a function of the inner-function or user-function panel, with its default
	 * values. ARFunctionItemNode is a UserControlItemNode.
	 */
	public static ARFunctionNode getARFunctionNodeInstance(UserControlItemNode item) {
		ARFunctionNode node = new ARFunctionNode();
		node.setTimeId(TimeIdUtils.getIdStr());
		node.setItemName(item.getName());
		node.setControlName(item.getName());
		node.setParameter(item.getParameter());
		node.setValues(item.getDefaultValue());
		node.setIconPath(item.getIconPath());
		return node;
	}

	@Override
	public String returnInversionCodeString() {
		// The values come with a leading space, which is not wanted right after "(".
		String values = CodeUtils.getInservionParameterValues(getValues(), getParameter());
		return getInversionNotation() + (isComment() ? "// " : "") + "ar." + returnControlName() + "("
				+ values.trim() + ");\n";
	}

	@Override
	public boolean isNeedBracket() {
		return false;
	}

	@Override
	public boolean isCommentable() {
		return true;
	}

	@Override
	public int getNodeType() {
		return 2;
	}
}
