package com.taldevio.keywordview.tree.node.code;

import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;

/**
 * A code statement or a part of one. The type says which: 9 if/else wrapper (holds 10 if,
 * 12 else if, 11 else), 13 for, 14 while, 15 do-while, 19 switch (holds 21 case or default),
 * 20 try/catch wrapper (holds 16 try, 17 catch, 18 finally), 50 a code line written as it stands
 * (also comments and the "//code..." TODO). values[0] is the line, the condition, loop header,
 * catch parameter or case label; controlName is the keyword written before it.
 */
public class CodeNode extends AbsViewNode {

	private static final long serialVersionUID = 1L;

	private String timeId;
	private String itemName;
	private String controlName;
	private String[] parameter = {};
	private String[] values = {};
	private int type;
	private String iconPath;

	private boolean isWrapper() {
		return type == 9 || type == 20;
	}

	@Override
	public String returnFunctionName() {
		return "";
	}

	/**
	 * A branch moves with its wrapper only.
	 */
	@Override
	public boolean dragable() {
		return !CodeUtils.isBranch(this);
	}

	@Override
	public String returnControlName() {
		return controlName;
	}

	@Override
	public String returnItemName() {
		return itemName;
	}

	@Override
	public String returnValue() {
		return "<html><body><pre>" + CodeUtils.parseArrayToString(values) + "</pre></body></html>";
	}

	@Override
	public boolean isNeedLevelAdd() {
		return !isWrapper();
	}

	@Override
	public boolean isNeedBracket() {
		return !isWrapper() && type != 21 && type != 50;
	}

	@Override
	public boolean isNeedTabAdd() {
		return !isWrapper();
	}

	@Override
	public String returnInversionCodeString() {
		if (isWrapper())
			return "";
		String notation = getInversionNotation();
		switch (type) {
		case 50:
			return notation + (isComment() ? "// " : "") + values[0] + "\n";
		case 15:
			return notation + "do {\n";
		case 21:
			return notation + (values.length == 0 ? "default:" : "case " + values[0] + ":") + "\n";
		default:
			return notation + controlName + (values.length == 0 ? "" : " (" + values[0] + ")") + " {\n";
		}
	}

	@Override
	public String returnInversionEndString() {
		if (type == 15)
			return getInversionNotation() + "} while (" + values[0] + ");\n";
		return super.returnInversionEndString();
	}

	/**
	 * Only a code line of one line takes a comment mark.
	 */
	@Override
	public boolean isCommentable() {
		return type == 50 && !values[0].contains("\n");
	}

	@Override
	public String returnIcoPath() {
		return iconPath;
	}

	@Override
	public int getNodeType() {
		return 1;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	@Override
	public String[] getParameter() {
		return parameter;
	}

	@Override
	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}

	@Override
	public String[] getValues() {
		return values;
	}

	@Override
	public void setValues(String[] values) {
		this.values = values;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	@Override
	public String toString() {
		return itemName;
	}
}
