package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.tree.node.AbsViewNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Nodes dragged into the keyword view. The flavor is a JVM-local one, so the drop receives these
 * very nodes: a move within the tree moves the node itself.
 */
public class KeywordTreeTableTransferable implements Transferable {

	public static DataFlavor keywordViewObjectFlavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "keyword view nodes");

	private List<AbsViewNode> nodes;

	public KeywordTreeTableTransferable(List<AbsViewNode> nodes) {
		this.nodes = nodes;
	}

	public KeywordTreeTableTransferable(AbsViewNode node) {
		nodes = new ArrayList<AbsViewNode>();
		nodes.add(node);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { keywordViewObjectFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return keywordViewObjectFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return nodes;
	}
}
