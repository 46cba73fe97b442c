/*
 * Shows a palette of flow-control items in a tree and turns a dragged item into a ready-made
 * CodeNode subtree that can be dropped elsewhere. The panel wraps a FlowControlTree in a scroll
 * pane. loadFlowControls swaps the model root, and the renderer draws each FlowControlItemNode
 * with its own icon. A drag gesture on a selected node calls getDragNode to build the CodeNode,
 * wraps it in a KeywordTreeTableTransferable and starts the drag. Each drag builds a fresh subtree
 * with new time ids, so no node built here is shared between two drags.
 */
package com.taldevio.keywordview.gui.flowpanel;

import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.utils.ImageUtils;
import com.taldevio.keywordview.utils.TimeIdUtils;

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

public class FlowPanel extends JPanel {

	
	private static final long serialVersionUID = 3581582349267445187L;

	/**
	 * The panel's only child state: it is created once in the constructor, and loadFlowControls
	 * later replaces its model root rather than the tree itself.
	 */
	private FlowControlTree flowControlTree;
	
	public FlowPanel(){
		
		this.setLayout(new BorderLayout());
		JScrollPane scrPane = new JScrollPane();
		flowControlTree = new FlowControlTree();
		// With the root hidden and root handles shown, the root's children look like top-level
		// entries that can be expanded.
		flowControlTree.setRootVisible(false);
		flowControlTree.setShowsRootHandles(true);
		scrPane.setViewportView(flowControlTree);
		this.add(scrPane,BorderLayout.CENTER);
		
	}
	
	public void loadFlowControls(FlowControlItemNode flow_control_node){
		// The cast holds because FlowControlTree installs a DefaultTreeModel in its constructor.
		// setRoot notifies the tree of the structure change, so the new items are redrawn.
		DefaultTreeModel m = (DefaultTreeModel)flowControlTree.getModel();
		m.setRoot(flow_control_node);
	}
	
	
	/**
	 * Keeps the label, colours and leaf or folder icon from the superclass, and swaps only the
	 * icon when the node names one.
	 */
	class FlowControlTreeCellRenderer extends DefaultTreeCellRenderer{
		
		private static final long serialVersionUID = 460108852072439855L;


		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// Every value is cast to FlowControlItemNode, so the model must hold only such nodes,
			// including the hidden root.
			FlowControlItemNode node = (FlowControlItemNode) value;
			// With no icon path, the icon the superclass chose for the leaf, open or closed state
			// stays in place.
			if(node.getIconPath() != null)this.setIcon(ImageUtils.getImageIcon(node.getIconPath()));
			return component;
		}
		
	}
	
	/**
	 * Acts as both the gesture listener and the drag-source listener for its own DragSource. Only
	 * dragGestureRecognized does any work; the five drag-source callbacks are left empty.
	 */
	class FlowControlTree extends JTree implements DragSourceListener, DragGestureListener{
		private static final long serialVersionUID = 4853101991370594242L;
		private DragSource dragSource = new DragSource();
		
		public FlowControlTree(){
			
			// An empty FlowControlItemNode root keeps the model cast in loadFlowControls valid
			// before any data is loaded.
			this.setModel(new DefaultTreeModel(new FlowControlItemNode()));
			this.setCellRenderer(new FlowControlTreeCellRenderer());
			// Single selection keeps getLastSelectedPathComponent pointing at the one node the
			// drag will carry.
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// Registers this tree so that mouse drag gestures on it reach dragGestureRecognized,
			// with copy or move allowed.
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
			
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
			
			FlowControlItemNode node = (FlowControlItemNode)this.getLastSelectedPathComponent();//选中的控制操作
			
			// Only nodes at level 2 or deeper start a drag, and an empty selection ends the
			// gesture at once.
			if(node == null || node.getLevel()<2){
				return;
			}
			
			CodeNode dragNode = getDragNode(node);
			
			// The transferable carries the freshly built CodeNode, which is what the drop target
			// receives.
			KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(dragNode);
			
			try {
				// This tree is passed as the DragSourceListener, so the empty callbacks above
				// receive the drag events. If any of the three caught exceptions occurs, its trace
				// is printed and no drag starts.
				dragSource.startDrag(dge,Cursor.getSystemCustomCursor(""),tran,this);
			} catch (InvalidDnDOperationException e) {
				e.printStackTrace();
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (AWTException e) {
				e.printStackTrace();
			}
			
		}

		private CodeNode getDragNode(FlowControlItemNode node) {
			CodeNode result = new CodeNode();
			if(node.getType() == 9){
				//ifelse子项
				CodeNode subIfNode = new CodeNode();
				CodeNode subElseNode = new CodeNode();
				// The IF_ELSE container keeps type 9 and has empty parameter and value arrays; the
				// palette item's inputs go to its if child instead.
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName("IF_ELSE");
				result.setControlName("IF_ELSE");
				result.setParameter(new String[]{});
				result.setValues(new String[]{});
				result.setType(9);
				result.setIconPath(node.getIconPath());
				
				subIfNode.setTimeId(TimeIdUtils.getIdStr());
				subIfNode.setItemName("if");
				subIfNode.setControlName("if");
				// The if child (type 10) takes the dragged item's parameters and default values,
				// so whatever inputs the palette defines are edited on this child.
				subIfNode.setParameter(node.getParameter());
				subIfNode.setValues(node.getDefaultValue());
				subIfNode.setType(10);
				subIfNode.setIconPath(node.getIconPath());
				//ifelse子项中添加一个TODO
				CodeNode subIfFristNode = new CodeNode();
				subIfFristNode.setTimeId(TimeIdUtils.getIdStr());
				subIfFristNode.setItemName("TODO");
				subIfFristNode.setControlName("TODO");
				// The placeholder has one parameter slot left null and one value "//code...", so
				// both arrays have length one.
				subIfFristNode.setParameter(new String[1]);
				subIfFristNode.setValues(new String[]{"//code..."});
				subIfFristNode.setType(50);
				subIfFristNode.setIconPath("kv_flowpanel_default.gif");
				subIfNode.add(subIfFristNode);
				
				result.add(subIfNode);
				
				subElseNode.setTimeId(TimeIdUtils.getIdStr());
				subElseNode.setItemName("else");
				subElseNode.setControlName("else");
				// The else child has empty arrays and type 11. It is added after the if child, so
				// the children are ordered if, then else.
				subElseNode.setParameter(new String[]{});
				subElseNode.setValues(new String[]{});
				subElseNode.setType(11);
				subElseNode.setIconPath(node.getIconPath());
				//ifelse子项中添加一个TODO
				CodeNode subElseFristNode = new CodeNode();
				subElseFristNode.setTimeId(TimeIdUtils.getIdStr());
				subElseFristNode.setItemName("TODO");
				subElseFristNode.setControlName("TODO");
				subElseFristNode.setParameter(new String[1]);
				subElseFristNode.setValues(new String[]{"//code..."});
				subElseFristNode.setType(50);
				subElseFristNode.setIconPath("kv_flowpanel_default.gif");
				subElseNode.add(subElseFristNode);
				
				result.add(subElseNode);
				
			}else if(node.getType() == 16){
				
				//try/catch/finally子项
				CodeNode subTryNode = new CodeNode();
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName("TRY_CATCH");
				result.setControlName("TRY_CATCH");
				result.setParameter(new String[]{});
				result.setValues(new String[]{});
				// The container gets type 20, not the dragged node's 16; type 16 goes to the try
				// child instead, so a type check on the returned root sees 20.
				result.setType(20);
				result.setIconPath(node.getIconPath());
				
				//try
				subTryNode.setTimeId(TimeIdUtils.getIdStr());
				subTryNode.setItemName("try");
				subTryNode.setControlName("try");
				subTryNode.setParameter(new String[]{});
				subTryNode.setValues(new String[]{});
				subTryNode.setType(16);
				subTryNode.setIconPath(node.getIconPath());
				//try中添加一个TODO
				CodeNode subTryFristNode = new CodeNode();
				subTryFristNode.setTimeId(TimeIdUtils.getIdStr());
				subTryFristNode.setItemName("TODO");
				subTryFristNode.setControlName("TODO");
				subTryFristNode.setParameter(new String[1]);
				subTryFristNode.setValues(new String[]{"//code..."});
				subTryFristNode.setType(50);
				subTryFristNode.setIconPath("kv_flowpanel_default.gif");
				subTryNode.add(subTryFristNode);
				
				result.add(subTryNode);
				
				//catch
				subTryNode = new CodeNode();
				subTryNode.setTimeId(TimeIdUtils.getIdStr());
				subTryNode.setItemName("catch");
				subTryNode.setControlName("catch");
				// The catch child is the only branch with default content: parameter "code" with
				// value "Exception e".
				subTryNode.setParameter(new String[]{"code"});
				subTryNode.setValues(new String[]{"Exception e"});
				subTryNode.setType(17);
				subTryNode.setIconPath(node.getIconPath());
				//catch中添加一个TODO
				CodeNode subCatchFristNode = new CodeNode();
				subCatchFristNode.setTimeId(TimeIdUtils.getIdStr());
				subCatchFristNode.setItemName("TODO");
				subCatchFristNode.setControlName("TODO");
				subCatchFristNode.setParameter(new String[1]);
				subCatchFristNode.setValues(new String[]{"//code..."});
				subCatchFristNode.setType(50);
				subCatchFristNode.setIconPath("kv_flowpanel_default.gif");
				subTryNode.add(subCatchFristNode);
				
				result.add(subTryNode);
				
				//finally
				subTryNode = new CodeNode();
				subTryNode.setTimeId(TimeIdUtils.getIdStr());
				subTryNode.setItemName("finally");
				subTryNode.setControlName("finally");
				subTryNode.setParameter(new String[]{});
				subTryNode.setValues(new String[]{});
				// Finally is type 18 and is added last, giving the order try, catch, finally under
				// the container.
				subTryNode.setType(18);
				subTryNode.setIconPath(node.getIconPath());
				//finally中添加一个TODO
				CodeNode subFinallyFristNode = new CodeNode();
				subFinallyFristNode.setTimeId(TimeIdUtils.getIdStr());
				subFinallyFristNode.setItemName("TODO");
				subFinallyFristNode.setControlName("TODO");
				subFinallyFristNode.setParameter(new String[1]);
				subFinallyFristNode.setValues(new String[]{"//code..."});
				subFinallyFristNode.setType(50);
				subFinallyFristNode.setIconPath("kv_flowpanel_default.gif");
				subTryNode.add(subFinallyFristNode);
				
				result.add(subTryNode);
				
			}else if(node.getType() == 13){
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName(node.getName());
				result.setControlName(node.getControlName());
				result.setParameter(node.getParameter());
				result.setValues(node.getDefaultValue());
				result.setType(node.getType());
				result.setIconPath(node.getIconPath());
				//添加一个TODO
				CodeNode subNodePrint = new CodeNode();
				subNodePrint.setTimeId(TimeIdUtils.getIdStr());
				subNodePrint.setItemName("TODO");
				subNodePrint.setControlName("TODO");
				subNodePrint.setParameter(new String[1]);
				subNodePrint.setValues(new String[]{"//code..."});
				subNodePrint.setType(50);
				subNodePrint.setIconPath("kv_flowpanel_default.gif");
				result.add(subNodePrint);
				
			}else if(node.getType() == 50){
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName(node.getName());
				result.setControlName(node.getControlName());
				result.setParameter(node.getParameter());
				result.setValues(node.getDefaultValue());
				result.setType(node.getType());
				result.setIconPath(node.getIconPath());
				
			}else{
				result.setTimeId(TimeIdUtils.getIdStr());
				result.setItemName(node.getName());
				result.setControlName(node.getControlName());
				result.setParameter(node.getParameter());
				result.setValues(node.getDefaultValue());
				result.setType(node.getType());
				result.setIconPath(node.getIconPath());
				//添加一个TODO
				CodeNode subFrist = new CodeNode();
				subFrist.setTimeId(TimeIdUtils.getIdStr());
				subFrist.setItemName("TODO");
				subFrist.setControlName("TODO");
				subFrist.setParameter(new String[1]);
				subFrist.setValues(new String[]{"//code..."});
				subFrist.setType(50);
				subFrist.setIconPath("kv_flowpanel_default.gif");
				result.add(subFrist);
				
			}
			return result;
		}
		
	}
}
