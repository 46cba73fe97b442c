package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.ixvavex.util.StringManager;

import java.util.Arrays;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The model of KeywordTreeTable: the nodes answer for their own columns (see AbsViewNode). The
 * last four columns have no header; the table hides them.
 */
public class KeywordTreeTableModel extends DefaultTreeTableModel {

	public KeywordTreeTableModel(AbsViewNode root) {
		super(root, Arrays.asList(StringManager.getSringById("keywordview.treetable.column.item"),
				StringManager.getSringById("keywordview.treetable.column.function"),
				StringManager.getSringById("keywordview.treetable.column.value"), "", "", "", ""));
	}

	/**
	 * The value "changeCommectAction" (a click in the comment column) switches the node's comment
	 * mark, where the node takes one.
	 */
	@Override
	public void setValueAt(Object value, Object node, int column) {
		if (!"changeCommectAction".equals(value)) {
			super.setValueAt(value, node, column);
			return;
		}
		AbsViewNode viewNode = (AbsViewNode) node;
		if (viewNode.isCommentable()) {
			viewNode.setComment(!viewNode.isComment());
			modelSupport.firePathChanged(new TreePath(getPathToRoot(viewNode)));
		}
	}
}
