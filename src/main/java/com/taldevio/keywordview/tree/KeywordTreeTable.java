/*
 * A JXTreeTable that shows a tree of AbsViewNode items and lets the user edit it with keyboard
 * copy, paste and delete, a right-click delete menu, and drag and drop. Every edit goes through
 * KeywordTreeTableModel's insertNodeInto and removeNodeFromParent, so the model fires the change
 * events. Drag feedback is shared state: the drag-source dragOver sets isInsert, the drop-target
 * dragOver sets dropKeyNode, and the inner cell renderer reads both to paint a red marker on the
 * hovered row. After a drop, the open KeywordView's code is regenerated and handed to
 * OpenScriptPane.
 */
package com.taldevio.keywordview.tree;

import com.taldevio.keywordview.action.PopupMenu_DeleteSelectNodeAction;
import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.tree.cell.FunctionCellEditor;
import com.taldevio.keywordview.tree.cell.ParameterCellEditor;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.KVRoot;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.DepthCloneUtils;
import com.taldevio.keywordview.utils.ImageUtils;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class KeywordTreeTable extends JXTreeTable implements
		DragSourceListener, DropTargetListener, DragGestureListener,
		KeyListener {

	private static final long serialVersionUID = 7522786700401504665L;
	private DragSource dragSource;
	private DropTarget dropTarget;
	/**
	 * Holds detached clones made by Ctrl+C, never nodes that are in the tree; pasting inserts
	 * these objects, so they are replaced right after each paste.
	 */
	private List<AbsViewNode> clipboard = new ArrayList<>();
	/**
	 * True while the drag action is copy, meaning the drop goes in as a child; false means move,
	 * meaning the drop goes after the target as a sibling. The renderer picks a box or an
	 * underline from it.
	 */
	private boolean isInsert;
	/**
	 * Node under the cursor during a drag, compared by identity in the renderer; null when the
	 * cursor is over no row.
	 */
	private AbsViewNode dropKeyNode = null;

	/**
	 * The renderer is set before the first model is installed, and drag and drop is wired last,
	 * once the table and its columns exist.
	 */
	public KeywordTreeTable() {
		setTreeCellRenderer(new TreeTableViewCellRenderer());
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.addMouseListener(new TreeTableMouseListener());
		this.addKeyListener(this);
		initKeyWordTreeTable(new KVRoot());
		initDnD();
		this.getActionMap().remove("find");
	}

	/**
	 * init keyword Tree Table
	 */
	public void initKeyWordTreeTable(AbsViewNode root) {
		// Column widths, editors and order below are applied after the model is set, since setting
		// a new model gives the table a new set of columns; calling this again with another root
		// therefore redoes the whole layout.
		this.setTreeTableModel(new KeywordTreeTableModel(root));
		this.setRootVisible(false);
		this.setShowGrid(false);
		this.setHighlighters(HighlighterFactory
				.createSimpleStriping(new Color(250, 250, 250)));
		this.getTableHeader().setReorderingAllowed(false);
		this.setHorizontalScrollEnabled(true);
		// Rows are two text lines tall; with a font height of 16 pixels, each row is 32 pixels.
		this.setRowHeight(this.getFontMetrics(this.getFont()).getHeight() * 2);

		this.getColumns().get(0).setMinWidth(0);
		this.getColumns().get(0).setPreferredWidth(120);
		this.getColumns().get(1).setMinWidth(70);
		this.getColumns().get(1).setPreferredWidth(70);
		this.getColumns().get(2).setMinWidth(50);
		this.getColumns().get(2).setPreferredWidth(250);
		// Columns 3 to 6 get a maximum width of 0, so they stay in the model but take no space on
		// screen.
		this.getColumns().get(3).setMinWidth(0);
		this.getColumns().get(3).setMaxWidth(0);
		this.getColumns().get(4).setMinWidth(0);
		this.getColumns().get(4).setMaxWidth(0);
		this.getColumns().get(4).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				this.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
						row, column);
			}
		});
		this.getColumns().get(5).setMinWidth(0);
		this.getColumns().get(5).setMaxWidth(0);
		this.getColumns().get(6).setMinWidth(0);
		this.getColumns().get(6).setMaxWidth(0);
		
		this.getColumnModel().getColumn(1).setCellEditor(new FunctionCellEditor());
		this.getColumnModel().getColumn(2).setCellEditor(new ParameterCellEditor());
		
		// The two moves work on view positions in order. Starting from 0..6, moving 4 to position
		// 0 gives 4,0,1,2,3,5,6; moving the column now at position 6 (model 6) to position 2 gives
		// 4,0,6,1,2,3,5.
		this.getColumnModel().moveColumn(4, 0);
		this.getColumnModel().moveColumn(6, 2);
	}

	private void initDnD() {
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
		dropTarget = new DropTarget(this, this);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Ctrl+C and Ctrl+V are checked before Delete, and no other key does anything here.
		if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
			copyAction(e);
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
			pasteAction(e);
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			deleteAction(e);
		}
		 
	}

	@SuppressWarnings({ "unchecked"})
	private void pasteAction(KeyEvent e) {
		// An empty clipboard only logs to the console; the user gets no dialog.
		if (clipboard.size() <= 0) {
			System.out.println("剪切板无内容!");
			return;
		}
		AbsViewNode dropNode = null;
		KeywordTreeTableModel ktm = (KeywordTreeTableModel) this
				.getTreeTableModel();
		TreePath tp = this.getTreeSelectionModel().getSelectionPath();
		// With no selection, the pasted nodes go under the root; otherwise they go next to the
		// selected node.
		dropNode = tp == null ? (AbsViewNode) ktm.getRoot() : (AbsViewNode) tp
				.getLastPathComponent();
		// The paste target is checked once for the whole batch; if it is refused, nothing is
		// inserted.
		if (!CodeUtils.isPastable(dropNode)) {
			JOptionPane.showMessageDialog(this, StringManager
					.getSringById("keywordview.messageDialog.cannotPasteItem"));
			return;
		}
		// Offsets 1, 2, 3... keep the pasted nodes in clipboard order right after the selected
		// node: if the selected node sits at index 2, the copies land at 3, 4 and so on.
		int index = 1;
		for (AbsViewNode copyNode : clipboard) {
			
			if (tp == null) {
				ktm.insertNodeInto(copyNode, dropNode, dropNode.getChildCount());
			} else {
				ktm.insertNodeInto(copyNode, (AbsViewNode) dropNode.getParent(), 
						dropNode.getParent().getIndex(dropNode) + (index++));
			}
		}
		// keep a fresh copy so the same content can be pasted again
		clipboard = (List<AbsViewNode>) DepthCloneUtils.objectCopy(clipboard);
	}

	private void copyAction(KeyEvent e) {
		// The clipboard is cleared before the selection is read, so Ctrl+C with nothing selected
		// leaves it empty.
		clipboard.clear();
		TreePath[] paths = this.getTreeSelectionModel().getSelectionPaths();
		if (paths == null || paths.length == 0)
			return;
		for (TreePath tp : paths) {
			AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
			// Nodes that are not copyable are skipped without notice, and a node whose clone fails
			// is left out while the rest are still copied.
			if (CodeUtils.isNodeCopyable(node)) {
				try {
					clipboard.add((AbsViewNode) node.clone());
				} catch (CloneNotSupportedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public String getToolTipText(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		// Column 0 in the model is the tree column. Object nodes there show their own tooltip
		// text, and other nodes fall through to the cell value's text.
		if (convertColumnIndexToModel(column) == 0) {
			TreePath tp = getPathForLocation(e.getX(), e.getY());
			if (tp == null)
				return "";
			if (tp.getLastPathComponent() instanceof AbsObjectNode) {
				return ((AbsObjectNode) tp.getLastPathComponent()).getTooltips();
			}
		}
		Object obj = getValueAt(row, column);
		return obj == null ? "" : obj.toString();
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
		// Runs on the drag-source side while dragging and keeps isInsert in step with the user's
		// current copy or move choice.
		switch (dsde.getDropAction()) {
		case DnDConstants.ACTION_COPY:
			this.isInsert = true;
			break;
		case DnDConstants.ACTION_MOVE:
			this.isInsert = false;
			break;
		default:
			this.isInsert = false;
			break;
		}
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {

	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		System.out.println("TreeTableView.dragEnter......");
		// Copy and move are both accepted on entry; whether a given node may be dropped is only
		// decided in drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {

	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		System.out.println("INFO:treeTableView dragOver......");
		Point p = dtde.getLocation();
		// Tracks the row under the cursor and repaints so the renderer can move the red marker.
		TreePath path = this.getPathForLocation(p.x, p.y);
		if (path == null) {
			dropKeyNode = null;
		} else {
			dropKeyNode = (AbsViewNode) path.getLastPathComponent();
		}
		this.repaint();
	}

	/**
	 * Drops the dragged nodes onto the node under the cursor.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void drop(DropTargetDropEvent dtde) {
		Point p = dtde.getLocation();
		TreePath path = this.getPathForLocation(p.x, p.y);

		// The drop is always accepted as a move, yet the insert position below follows the user's
		// action, copy or move, as reported by getDropAction.
		dtde.acceptDrop(DnDConstants.ACTION_MOVE);
		KeywordTreeTableModel ktm = (KeywordTreeTableModel) this
				.getTreeTableModel();
		AbsViewNode dropObject = null;
		List<AbsViewNode> dragObjectList = null;
		try {
			// Dropping onto empty space targets the root, and nodes dropped there are appended as
			// its last children.
			if (path == null) {
				dropObject = (AbsViewNode) ktm.getRoot();
			} else {
				dropObject = (AbsViewNode) path.getLastPathComponent();
			}
			Object dragTemp = dtde.getTransferable().getTransferData(
					KeywordTreeTableTransferable.keywordViewObjectFlavor);
			if (dragTemp == null || !(dragTemp instanceof List<?>)) {
				System.out.println("类型不符合或者为空!");
				dtde.dropComplete(false);
				refreshStatus();
				return;
			}
			dragObjectList = (List<AbsViewNode>) (dragTemp);
			int addIndex = 1;
			// Each node is checked on its own. The first refusal stops the loop and leaves earlier
			// nodes where they were placed; the drop then completes and the script takes them.
			for (AbsViewNode dragObject : dragObjectList) {
				boolean dropable = CodeUtils.isKeyViewNodeDropable(dragObject,
						dropObject, dtde.getDropAction());
				if (!dropable) {
					break;
				}
				// The node is detached before getIndex is read for the target, so the index
				// reflects the sibling list after removal. A dragged node that sat above the
				// target in the same parent therefore does not shift the insert position.
				if (dragObject.getParent() != null)
					ktm.removeNodeFromParent(dragObject);
				if (path == null) {
					System.out.println("根节点加入...");
					ktm.insertNodeInto(dragObject, dropObject,
							dropObject.getChildCount());
					continue;
				}
				// copy action inserts as child, move action inserts after the target
				if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
					System.out.println("进入移动");
					ktm.insertNodeInto(dragObject, dropObject,
							dropObject.getChildCount());
					if (path != null)
						this.expandPath(path);
				} else if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
					System.out.println("位置移动!");
					ktm.insertNodeInto(dragObject, (AbsViewNode) dropObject
							.getParent(), dropObject.getParent().getIndex(
							dropObject)
							+ (addIndex++));
				}
			}
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dtde.dropComplete(true);
		refreshStatus();
		// The selected tab of the script pane is expected to be a JTabbedPane. Only a component
		// whose class is exactly KeywordView has its code rebuilt and pushed back to the script
		// view.
		JTabbedPane pane = (JTabbedPane) OpenScriptPane.getTabbedPane().getSelectedComponent();
		Component comp = pane.getSelectedComponent();
		if(comp.getClass() == KeywordView.class) {
			KeywordView kv = (KeywordView)comp;
			OpenScriptPane.setRecordedResult(kv.returnInversionCode(), false);
		}
	}

	/**
	 * Clears the drag feedback state so no row keeps its red marker after a drop or a rejected
	 * transfer.
	 */
	private void refreshStatus() {
		this.dropKeyNode = null;
		this.isInsert = false;
		this.invalidate();

	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		InputEvent event = dge.getTriggerEvent();
		// Only a left-button mouse gesture starts a drag; keyboard or other-button gestures return
		// without a drag.
		if (!(event instanceof MouseEvent))
			return;
		if (((MouseEvent) event).getButton() != MouseEvent.BUTTON1)
			return;
		System.out.println("开始注册拖拽事件");
		List<AbsViewNode> dragObjectList = getSelectAbsViewNodes(dge);
		KeywordTreeTableTransferable trans = new KeywordTreeTableTransferable(
				dragObjectList);
		try {
			dragSource.startDrag(dge, Cursor.getSystemCustomCursor(""), trans,
					this);
		} catch (InvalidDnDOperationException e) {
			e.printStackTrace();
		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}

	private List<AbsViewNode> getSelectAbsViewNodes(DragGestureEvent dge) {
		List<AbsViewNode> result = new ArrayList<AbsViewNode>();
		TreeSelectionModel model = this.getTreeSelectionModel();
		if (model == null)
			return result;
		// When a selection exists, every draggable selected node is dragged and the node under the
		// cursor is ignored. The point under the cursor is used only when getSelectionPaths
		// returns null.
		TreePath[] selectedTph = model.getSelectionPaths();
		if (selectedTph != null) {
			for (TreePath tp : selectedTph) {
				Object temp = tp.getLastPathComponent();
				if (temp instanceof AbsViewNode) {
					AbsViewNode avn = (AbsViewNode) temp;
					if (avn.dragable()) {
						// Each dragged node is collapsed first, so its children are not shown as
						// separate rows while it moves.
						this.collapsePath(tp);
						result.add(avn);
					}
				}
			}
			return result;
		}
		Point p = dge.getDragOrigin();

		TreePath path = this.getPathForLocation(p.x, p.y);
		if (path == null) {
			System.out.println("not a node!");
			return result;
		}
		Object dragObject = path.getLastPathComponent();
		if (dragObject instanceof AbsViewNode) {
			AbsViewNode avn = (AbsViewNode) dragObject;
			if (avn.dragable()) {
				this.collapsePath(path);
				result.add(avn);
			}
		}
		return result;
	}

	class TreeTableMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only left clicks are handled; right clicks go to mousePressed for the popup menu.
			if (e.getButton() != MouseEvent.BUTTON1)
				return;
			 int column =  convertColumnIndexToModel(columnAtPoint(e.getPoint())); 
			TreePath path =getPathForLocation(e.getX(), e.getY());
			if(path == null) return;
			switch(column) {
			case 0:
				// The expand or collapse toggle runs on even click counts only (2, 4...), so a
				// single click in the tree column does nothing here.
				if(e.getClickCount() % 2 != 0) break;
				if(isExpanded(path)) {
					collapsePath(path);
				} else {
					expandPath(path);
				}
				break;
			case 4:
				KeywordTreeTableModel tm = (KeywordTreeTableModel) KeywordTreeTable.this.getTreeTableModel();
				// Column 4 is given the marker string changeCommectAction instead of a user value;
				// the model's setValueAt decides what to do with it.
				tm.setValueAt("changeCommectAction", path.getLastPathComponent(), column);
				break;
			}
			// This runs after the switch for any left click on a row, so clicking an object node
			// in any column also selects it in the object panel of the KeywordView instance.
			Object obj = path.getLastPathComponent();
			if(obj instanceof AbsObjectNode) {
				AbsObjectNode objNode = (AbsObjectNode) obj;
				KeywordView.getInstance().getObjectPanel().changeObjectSelect(objNode);
			}
		}

		/**
		 * The icon path is read from the ResourcePath config entry once, when the listener is
		 * created.
		 */
		private String resPath = Manager_Config.getString("ResourcePath");
		private ImageIcon deleteObject = new ImageIcon(resPath+"DeleteObject.gif");
		
		
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON3)
				return;
			KeywordTreeTable table = (KeywordTreeTable) e.getSource();
			// Any edit in progress is stopped before the menu opens, so its value is committed and
			// not lost when the selection changes.
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}
			TreePath[] tp = table.getTreeSelectionModel()
					.getSelectionPaths();
			// The menu only appears when something is selected; a right click does not select the
			// row under it.
			if (tp == null || tp.length <= 0) {
				System.out.println("未选中任何节点!");
				return;
			}
			JPopupMenu menu = new JPopupMenu();

			JMenuItem deleteItem = new JMenuItem(StringManager
					.getSringById("keywordview.view.poppedMenu.deleteItemAction"), deleteObject);
			// The delete action gets the mouse event, so it can work out its source table and
			// selection from it.
			deleteItem.addActionListener(new PopupMenu_DeleteSelectNodeAction(e));
			menu.add(deleteItem);

			menu.show(e.getComponent(), e.getX(), e.getY());
		}

	}
	
	
	class TreeTableViewCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 7346145571167248735L;
		private boolean isDropObject = false;

		Insets normalInsets;
		Insets lastItemInsets;
		/**
		 * Extra bottom padding in pixels, added to the normal bottom inset to build
		 * lastItemInsets.
		 */
		int BOTTOM_PAD = 30;

		public TreeTableViewCellRenderer() {
			normalInsets = super.getInsets();
			lastItemInsets = new Insets(normalInsets.top, normalInsets.left,
					normalInsets.bottom + BOTTOM_PAD, normalInsets.right);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The flag is set per row during rendering and read later in paintComponent, since the
			// single renderer component is reused for each row.
			isDropObject = dropKeyNode == value;
			Component comp = super.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, hasFocus);
			AbsViewNode vn = (AbsViewNode) value;
			setIcon(ImageUtils.getImageIcon(vn.returnIcoPath()));
			return comp;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (isDropObject && dropKeyNode != null) {
				g.setColor(Color.RED);
				Dimension d = getSize();
				// A copy drop shows a box around the target row, because the node goes in as its
				// child. A move drop shows a three-pixel line, 100 pixels wide, along the row's
				// bottom edge, because the node goes after it.
				if (isInsert) {
					g.drawRect(0, 2, d.width - 2, d.height - 4);
				} else {
					g.drawLine(0, d.height, 100, d.height);
					g.drawLine(0, d.height - 1, 100, d.height - 1);
					g.drawLine(0, d.height - 2, 100, d.height - 2);

				}
			}
		}
	}

	public boolean isInsert() {
		return isInsert;
	}

	public void setInsert(boolean isInsert) {
		this.isInsert = isInsert;
	}

	private void deleteAction(KeyEvent e) {
		TreePath[] paths = this.getTreeSelectionModel().getSelectionPaths();
		if (paths == null || paths.length == 0)
			return;
		KeywordTreeTableModel ktm = (KeywordTreeTableModel) this
				.getTreeTableModel();
		// With several rows selected, one confirmation covers the whole batch, and nodes that
		// cannot be deleted are skipped silently.
		if (paths.length != 1) {
			int sel = JOptionPane.showConfirmDialog(null, StringManager
					.getSringById("keywordview.messageDialog.isDeleteSelectedItems"), 
					StringManager.getSringById("keywordview.messageDialog.title"),
					JOptionPane.OK_CANCEL_OPTION);
			if(sel != JOptionPane.OK_OPTION) return;
			for (TreePath tp : paths) {
				if (tp == null)
					continue;
				AbsViewNode node = (AbsViewNode) tp.getLastPathComponent();
				if(CodeUtils.isNodeDeleteable(node)) {
					ktm.removeNodeFromParent(node);
				}
				
			}
		} else {
			TreePath path = paths[0];
			if (path == null)
				return;
			AbsViewNode node = (AbsViewNode) path.getLastPathComponent();
			// A single non-deletable node gets an explanatory message and no confirmation prompt;
			// a deletable one is removed only after OK.
			if (CodeUtils.isNodeDeleteable(node)) {
				int sel = JOptionPane.showConfirmDialog(null, StringManager
						.getSringById("keywordview.messageDialog.isDeleteSelectedItems"), 
						StringManager.getSringById("keywordview.messageDialog.title"),
						JOptionPane.OK_CANCEL_OPTION);
				if(sel == JOptionPane.OK_OPTION) {
					ktm.removeNodeFromParent(node);
				}
			}
			else {
				JOptionPane.showMessageDialog(this, StringManager
						.getSringById("keywordview.messageDialog.cannotDeleteItem"));
			}
		}

	}

}
