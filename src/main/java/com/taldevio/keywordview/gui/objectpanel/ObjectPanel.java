/*
 * Shows an object tree above a tabbed area that holds an image preview and a property table, and
 * lets a selected object be dragged out as an AbsObjectNode. loadObject replaces the tree root and
 * clears the table. Selecting a node fills the table from that node's properties and looks up a
 * preview image in the workspace for the selected project and script. changeObjectSelect selects
 * the node that belongs to a given instance. Double-clicking the preview opens it in a
 * ShowImageDialog, right-clicking a table cell offers a copy item, and currentShowImagePath is
 * shared by the selection handler and the dialog.
 */
package com.taldevio.keywordview.gui.objectpanel;

import com.taldevio.keywordview.action.PopupMenu_CopyObjectPanelInfoTableItemAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode.ObjectProperty;
import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.taldevio.keywordview.utils.ImageUtils;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ObjectPanel extends JPanel implements TreeSelectionListener {

	private static final long serialVersionUID = 5720492725832168069L;
	private JTable objectInfoTable;
	private ObjectTree objectTree;
	
	private JLabel showImageLabel;
	/**
	 * Holds the preview path for the current selection, or null when no image was found.
	 * updateAllObjectViewLabels sets it and the double-click handler reads it, so the dialog shows
	 * the same image as the label.
	 */
	private String currentShowImagePath = null;
	
	public ObjectPanel(){
		
		setLayout(new BorderLayout(0, 0));
		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The tree starts with the top 125 pixels, and the user can drag the divider from there.
		splitPane.setDividerLocation(125);
		splitPane.setDividerSize(5);
		add(splitPane, BorderLayout.CENTER);
		
		JScrollPane scrollPaneUp = new JScrollPane();
		objectTree = new ObjectTree();
		objectTree.setRootVisible(false);
		objectTree.setShowsRootHandles(true);
		// The panel listens on the selection model, so valueChanged runs on every selection
		// change, including when the selection is cleared.
		objectTree.getSelectionModel().addTreeSelectionListener(this);
		objectTree.setCellRenderer(new ObjectTreeCellRenderer());
		scrollPaneUp.setViewportView(objectTree);
		// Registration makes Swing call ObjectTree.getToolTipText on hover, which returns the
		// hovered node's property HTML.
		ToolTipManager.sharedInstance().registerComponent(objectTree);
		
		JTabbedPane downPanel = new JTabbedPane();
		
		JScrollPane scrollPaneDown = new JScrollPane();
		objectInfoTable = new JTable();
		objectInfoTable.addMouseListener(new ObjectInfoTreeMouseListener());
		objectInfoTable.setModel(new ObjectInfoTableModel());
		objectInfoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Cell selection combined with single selection lets exactly one cell be marked; the
		// right-click handler sets that cell before it shows the copy menu.
		objectInfoTable.setCellSelectionEnabled(true);
		scrollPaneDown.setViewportView(objectInfoTable);
		
		//对象视图面板
		showImageLabel = new JLabel();//第一页-对象视图
		showImageLabel.setVerticalAlignment(SwingConstants.CENTER);
		showImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		showImageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// mousePressed fires on every press, so the click count is checked; the dialog
				// opens only on the second or later press of a multi-click.
				if(e.getClickCount()<2){//只处理双击事件
					return;
				}
				ShowImageDialog dlg = new ShowImageDialog(MainFrame.getInstance());
				// When no image was found, the dialog gets a null icon and the same "undefined"
				// text that the label shows.
				if(currentShowImagePath == null){
					dlg.setImageLabelIcon(null,StringManager.getSringById("keywordview.objectPanel.objectViewUndefined"));
				}else{
					dlg.setImageLabelIcon(new ImageIcon(currentShowImagePath),"");
				}
				dlg.setVisible(true);
			}
		
			
		});
		downPanel.addTab(StringManager.getSringById("keywordview.objectPanel.objectViewTabName"), showImageLabel);
		downPanel.addTab(StringManager.getSringById("keywordview.objectPanel.attributeTabName"), null, scrollPaneDown, null);
		
		splitPane.setLeftComponent(scrollPaneUp);
		splitPane.setRightComponent(downPanel);
		
	}
	
	/**
	 * 加载对象数据.
	 * @param root 对象树根节点
	 */
	public void loadObject(ObjectItemNode root){
		
		// Both casts hold because ObjectTree installs a DefaultTreeModel and the constructor
		// installs an ObjectInfoTableModel.
		DefaultTreeModel tm = (DefaultTreeModel)objectTree.getModel();
		tm.setRoot(root);
		
		ObjectInfoTableModel otm = (ObjectInfoTableModel)objectInfoTable.getModel();
		// The table is emptied so it does not keep showing the properties of a node from the tree
		// that was just replaced.
		otm.setContents(new TreeSet<ObjectProperty>());
		
	}
	
	/**
	 * 高亮所实例在对象树中对应的项.
	 * @param n 要高亮的实例
	 */
	public void changeObjectSelect(AbsObjectNode n){
		
		// The path is built from the instance's own ObjectItemNode. Selecting it fires
		// valueChanged, which refreshes the table and the preview for that node.
		TreePath tp = new TreePath(n.getObjectItemNode().getPath());
		objectTree.scrollPathToVisible(tp);
		objectTree.setSelectionPath(tp);
		
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e) {//对象面板显示对象内容事件
		
		ObjectItemNode selNode = (ObjectItemNode)objectTree.getLastSelectedPathComponent();
		ObjectInfoTableModel tm = (ObjectInfoTableModel)objectInfoTable.getModel();
		if(selNode == null){
			tm.setContents(new TreeSet<ObjectProperty>());
			updateAllObjectViewLabels(null);
		}else{
			// The node's property set goes to the model as returned by getProperties, and the
			// table rows follow that set's sorted order.
			tm.setContents(selNode.getProperties());
			updateAllObjectViewLabels(selNode);		
		}
	}

	private void updateAllObjectViewLabels(ObjectItemNode selNode) {
		// The path is stored before the label changes, so a later double-click uses the same value
		// the label shows.
		currentShowImagePath = getObjectViewImagePath(selNode);
		if(currentShowImagePath == null){
			showImageLabel.setIcon(null);
			showImageLabel.setText(StringManager.getSringById("keywordview.objectPanel.objectViewUndefined"));
		}else{
			showImageLabel.setText("");
			// The image is scaled to the label's width and height at the moment of selection, so
			// its size depends on how large the label was then.
			showImageLabel.setIcon(ImageUtils.setPerferredSizeImage(
					showImageLabel.getWidth(), 
					showImageLabel.getHeight(), 
					new ImageIcon(currentShowImagePath)));
		}
	}
	
	/**
	 * Returns the preview path, or null when there is no node, the image name is empty, no project
	 * or script is selected, or the file does not exist.
	 */
	private String getObjectViewImagePath(ObjectItemNode node){
		String result = null;
		if(node == null || node.getImageName().equals("")){
			return null;
		}else{
			String project = OpenScriptPane.getProjectOfSelected();
			String script = OpenScriptPane.getScriptOfSelected();
			if(project.length() == 0  || script.length() == 0){
				return null;
			}
			// This step expects a script name of at least four characters; its last four
			// characters are cut off and ".img" is appended to form a folder. For example, project
			// "p" and script "case.abc" give WorkspacePath + "p" + separator + "case.img" +
			// separator + imageName + ".jpg". No separator is inserted between WorkspacePath and
			// the project.
			result = Manager_Config.getString("WorkspacePath") + project + File.separator + script.substring(0, script.length()-4); 
			result += ".img"+File.separator+node.getImageName()+".jpg";
			if(new File(result).exists()){
				return result;
			}else{
				return null;
			}
		}
	}
	
	public JTable getObjectInfoTable() {
		return objectInfoTable;
	}

	public JTree getObjectTree() {
		return objectTree;
	}

	/**
	 * A tree of ObjectItemNode entries that supplies per-node HTML tooltips and starts drags of
	 * the selected object; its drag-source callbacks are left empty.
	 */
	class ObjectTree extends JTree implements DragSourceListener, DragGestureListener {
		private static final long serialVersionUID = -2670247910701036149L;
		private DragSource dragSource = new DragSource();
		
		public ObjectTree(){
			// An empty ObjectItemNode root keeps the DefaultTreeModel cast in loadObject valid
			// before any data is loaded.
			setModel(new DefaultTreeModel(new ObjectItemNode()));
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		}
		
		@Override
		public String getToolTipText(MouseEvent e) {

			// When the pointer is not over any row, an empty tooltip is returned and no node is
			// looked up.
			TreePath path = this.getPathForLocation(e.getX(), e.getY());
			if(path == null){
				return "";
			}
			ObjectItemNode on = (ObjectItemNode) path.getLastPathComponent();
			if(on == null){
				return "";
			}
			return on.getAllPropertyHTMLString();
			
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
			
			ObjectItemNode on = (ObjectItemNode)this.getLastSelectedPathComponent();
			
			// Only nodes at level 2 or deeper are dragged, and an empty selection ends the
			// gesture.
			if(on == null || on.getLevel()<2){
				return;
			}

			AbsObjectNode dragNode = getDragNode(on);
			
			try {
				// If any of the three caught exceptions occurs, its trace is printed and no drag
				// starts. This tree is passed as the listener, so its empty callbacks receive the
				// drag events.
				KeywordTreeTableTransferable tran = new KeywordTreeTableTransferable(dragNode);
					
				dragSource.startDrag(dge,Cursor.getSystemCustomCursor(""),tran,this);
				
			} catch (InvalidDnDOperationException e) {
				e.printStackTrace();
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (AWTException e1) {
				e1.printStackTrace();
			}
		}
		
		/**
		 * 通过一个ObjectItemNode得到它的实例节点AbsObjectNode.
		 */
		private AbsObjectNode getDragNode(ObjectItemNode on) {
			
			return AbsObjectNode.getObjectInstance(on);
			
		}
	}
	
	/**
	 * 这个类是一个包含ObjectItemNode的tree渲染器.
	 */
	class ObjectTreeCellRenderer extends DefaultTreeCellRenderer{
		
		private static final long serialVersionUID = 460108852072439855L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			ObjectItemNode node = (ObjectItemNode) value;
			// The icon path is used with no null check, so every node gets whatever ImageUtils
			// returns for getIcoPath.
			this.setIcon(ImageUtils.getImageIcon(node.getIcoPath()));
			return component;
		}
		
	}
	
	/**
	 * 这个表格代表对象库的属性表格.
	 */
	class ObjectInfoTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -2440512460228346218L;
		private String[] columns = {
				StringManager.getSringById("DlgObjectRepository.Table.Name"),
				StringManager.getSringById("DlgObjectRepository.Table.Value")
		};
		/**
		 * Rows are read from this sorted set by position. The set starts empty, so the table has
		 * no rows until something is selected.
		 */
		private TreeSet<ObjectProperty> contents = new TreeSet<ObjectProperty>();

		@Override
		public int getColumnCount() {
			return columns.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public int getRowCount() {
			return contents.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			
			// Row i is the i-th element of the set in sort order; column 0 shows its key and
			// column 1 its value.
			ObjectProperty op = getObjectFromTreeSet(rowIndex, contents);
			
			switch(columnIndex){
			case 0:{
				return op.getKey();
			}
			case 1:{
				return op.getValue();
			}
			default:{
				// Any column index beyond the two declared columns returns a fixed placeholder
				// text.
				return "未定义";
			}
			}
		}

		/**
		 * Walks the iterator, counting elements until the counter equals r, so each cell lookup
		 * takes up to r + 1 steps. An index at or beyond the size yields null. For example, with
		 * three properties, r = 1 returns the second one in sort order.
		 */
		private ObjectProperty getObjectFromTreeSet(int r,
				TreeSet<ObjectProperty> set) {
			Iterator<ObjectProperty> it = set.iterator();
			int i = 0;
			while(it.hasNext()){
				ObjectProperty temp = it.next();
				if(r == i++){
					return temp;
				}
			}
			return null;
		}
		
		public TreeSet<ObjectProperty> getContents() {
			return contents;
		}
		
		public void setContents(TreeSet<ObjectProperty> contents) {
			// The given set is kept by reference and the whole table is redrawn. Later changes to
			// that set are not reported to the table until setContents is called again.
			this.contents = contents;
			fireTableDataChanged();
		}

	}

	/**
	 * Handles right-clicks on the property table: it selects the cell under the pointer and shows
	 * a one-item copy menu at that spot.
	 */
	class ObjectInfoTreeMouseListener extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {

			// Only BUTTON3 clicks go further, so left and middle clicks keep the table's normal
			// selection behaviour.
			if( e.getButton() != MouseEvent.BUTTON3 ){//只处理右击

				return;
				
			}
			
			Point p = new Point(e.getX(), e.getY());

			int selectRow = objectInfoTable.rowAtPoint(p);
			
			int selectCol = objectInfoTable.columnAtPoint(p);
			
			// The clicked cell is selected before the menu appears, so the table's selection
			// matches the cell under the menu when the copy action runs.
			objectInfoTable.changeSelection(selectRow, selectCol, false, false);
			
			JPopupMenu menu = new JPopupMenu();
			JMenuItem copyItem = new JMenuItem(StringManager.getSringById("keywordview.view.poppedMenu.copyItemAction"),iconCopy);
			copyItem.addActionListener(new PopupMenu_CopyObjectPanelInfoTableItemAction(e));
			menu.add(copyItem);
			menu.show(objectInfoTable, e.getX(), e.getY());
			
		}
		
	}
	/**
	 * Instance field initialisers run before the constructor body even though these are declared
	 * last, so iconCopy exists before any menu is built. The ResourcePath value is joined to
	 * "Copy.gif" with no separator added.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");

}
