package com.taldevio.keywordview.tree.node;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.DepthCloneUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * One row of the keyword view: a statement of the script, or a part of one (a branch of an
 * if/else or try/catch). The table's columns are 0 item name (the tree), 1 function, 2 values,
 * 3 control name, 4 comment mark, 5 node kind, 6 type. A node is serialisable with its children
 * (not its parent), which is how DepthCloneUtils and clone copy a branch.
 */
public abstract class AbsViewNode extends AbstractMutableTreeTableNode implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private boolean comment = false;

	/**
	 * Indentation level, set by CodeUtils.inversionToCode before the node writes its code.
	 */
	private int level;

	public abstract String returnFunctionName();

	public abstract boolean dragable();

	public abstract String returnControlName();

	public abstract String returnItemName();

	public abstract String returnValue();

	/**
	 * Whether the children are written one level deeper than this node.
	 */
	public abstract boolean isNeedLevelAdd();

	/**
	 * Whether the children are closed by a "}" line.
	 */
	public abstract boolean isNeedBracket();

	/**
	 * Whether this node's own line is indented.
	 */
	public abstract boolean isNeedTabAdd();

	/**
	 * This node's own line(s) of code, without its children.
	 */
	public abstract String returnInversionCodeString();

	public abstract String returnIcoPath();

	/**
	 * 0 root, 1 code, 2 ar function, 3 object.
	 */
	public abstract int getNodeType();

	public abstract int getType();

	public abstract String[] getParameter();

	public abstract void setParameter(String[] parameter);

	public abstract String[] getValues();

	public abstract void setValues(String[] values);

	/**
	 * The code written after the children.
	 */
	public String returnInversionEndString() {
		return isNeedBracket() ? getInversionNotation() + "}\n" : "";
	}

	/**
	 * The indentation of this node's line: one tab per level.
	 */
	public String getInversionNotation() {
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; isNeedTabAdd() && i < level; i++)
			tabs.append('\t');
		return tabs.toString();
	}

	/**
	 * Whether the comment mark may be switched on: nodes written as one line.
	 */
	public boolean isCommentable() {
		return true;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public Object getValueAt(int column) {
		switch (column) {
		case 0:
			return returnItemName();
		case 1:
			return returnFunctionName();
		case 2:
			return returnValue();
		case 3:
			return returnControlName();
		case 4:
			return comment ? "//" : "";
		case 5:
			return getNodeType();
		default:
			return getType();
		}
	}

	/**
	 * The function of an object node (a choice of FunctionCellEditor) and values on one line (in
	 * ParameterCellEditor) can be edited.
	 */
	@Override
	public boolean isEditable(int column) {
		if (column == 1)
			return getNodeType() == 3;
		if (column != 2 || getValues().length == 0)
			return false;
		for (String value : getValues()) {
			if (value.contains("\n"))
				return false;
		}
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int column) {
		// Editors give null when nothing was chosen: nothing changes then.
		if (aValue instanceof ComponentFunction) {
			ComponentFunction function = (ComponentFunction) aValue;
			((AbsObjectNode) this).setFunctionName(function.getName());
			setParameter(function.getParameter());
			setValues(function.getDefaultValue());
		} else if (aValue instanceof String[]) {
			setValues((String[]) aValue);
		}
	}

	/**
	 * A copy of this node and its children, without a parent.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return DepthCloneUtils.objectCopy(this);
	}

	// The children live in the (not serialisable) swingx superclass, so they are written here.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(new ArrayList<MutableTreeTableNode>(children));
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		for (MutableTreeTableNode child : (List<MutableTreeTableNode>) in.readObject())
			add(child);
	}
}
