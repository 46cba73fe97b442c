/*
 * Shows a tree of user control items and lets a selected item be dragged out as a function node.
 * loadUserFuncControl swaps in a new root on the tree's DefaultTreeModel. The renderer draws each
 * node with the icon named by its icon path. A drag gesture on a selected node at depth two or
 * more wraps that node as an ARFunctionNode inside a KeywordTreeTableTransferable. It then starts
 * a copy-or-move drag. The tree's own drag-source callbacks do nothing.
 */
package com.taldevio.keywordview.gui.userfunc;

import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.utils.ImageUtils;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class UserFuncPanel extends JPanel{
	
	private UserControlTree userControlTree;
	
	public UserFuncPanel(){
		
		this.setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		userControlTree = new UserControlTree();
		// The root is hidden, so its children show as the top rows, and the root handles let those
		// rows expand.
		userControlTree.setRootVisible(false);
		userControlTree.setShowsRootHandles(true);
		
		scrollPane.setViewportView(userControlTree);
		this.add(scrollPane,BorderLayout.CENTER);
	}
	
	/**
	 * This relies on the model still being the DefaultTreeModel set in the tree's constructor.
	 * setRoot notifies the tree, so the whole tree redraws.
	 */
	public void loadUserFuncControl(UserControlItemNode node){
		DefaultTreeModel model = (DefaultTreeModel) userControlTree.getModel();
		model.setRoot(node);
	}

	public class UserFuncTreeCellRender extends DefaultTreeCellRenderer{

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
													  boolean sel, boolean expanded, boolean leaf, int row,
													  boolean hasFocus) {
			Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// This cast requires every node in the model to be a UserControlItemNode; any other
			// node type throws ClassCastException.
			UserControlItemNode node = (UserControlItemNode) value;
		
			
			// Nodes without an icon path keep the default folder or leaf icon chosen by the
			// superclass.
			if(node.getIconPath() != null){
				setIcon(ImageUtils.getImageIcon(node.getIconPath()));
			}
			return component;
		}
		
	}
	
	class UserControlTree extends JTree implements DragSourceListener,DragGestureListener{
		private DragSource dragSource = new DragSource();

		public UserControlTree(){
			// An empty placeholder root gives the model a root before loadUserFuncControl is
			// called.
			this.setModel(new DefaultTreeModel(new UserControlItemNode()));
			this.setCellRenderer(new UserFuncTreeCellRender());
			// With single selection, the last selected path component is the one node to drag.
			this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE,this);
		}

		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {
			
		}

		@Override
		public void dragEnter(DragSourceDragEvent dsde) {
			
		}

		@Override
		public void dragExit(DragSourceEvent dse) {
			
		}

		@Override
		public void dragOver(DragSourceDragEvent dsde) {
			
		}

		@Override
		public void dropActionChanged(DragSourceDragEvent dsde) {
			
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			// The dragged node is the current selection, not necessarily the row under the
			// gesture.
			UserControlItemNode node = (UserControlItemNode)this.getLastSelectedPathComponent();
			// only nodes at level 2 or deeper can be dragged
			if(node == null || node.getLevel()<2)
				return;
			ARFunctionNode dragNode = getDragNode(node);
			KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(dragNode);
			try {
				// If the cursor lookup or the drag start throws, the stack trace is printed and no
				// drag takes place.
				dragSource.startDrag(dge,Cursor.getSystemCustomCursor(""),tran,this);
			} catch (InvalidDnDOperationException e) {
				e.printStackTrace();
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (AWTException e) {
				e.printStackTrace();
			}
			
		}

		private ARFunctionNode getDragNode(UserControlItemNode node) {
			return ARFunctionNode.getARFunctionNodeInstance(node);
		}
		
	}

}
