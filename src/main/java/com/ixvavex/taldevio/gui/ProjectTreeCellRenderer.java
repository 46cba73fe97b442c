/*
 * Draws project tree nodes with icons chosen by depth. Children of the root show an open or closed
 * project icon depending on expansion, and their children show a script icon. Nodes at other
 * depths keep the default icons set by the superclass call.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 树组件的项目节点渲染类
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Icons are loaded once per class and shared by every renderer instance.
	 */
	private static final String resPath = Manager_Config.getString("ResourcePath");
	
	private static final ImageIcon openIcon = new ImageIcon(resPath + "ProjectOpen.gif");
	private static final ImageIcon closedIcon = new ImageIcon(resPath +"ProjectClosed.gif");
	private static final ImageIcon leafIcon = new ImageIcon(resPath + "Script.gif");
		
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, 
			boolean hasFocus) {
		super.getTreeCellRendererComponent( tree, value, sel, expanded,
				leaf, row, hasFocus );
	
		// Assumes the tree model is built from DefaultMutableTreeNode; getLevel counts edges from
		// the root, so the root is level 0.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
		int level = treeNode.getLevel();
		 
		if(level == 1){
			if (expanded) {
				setIcon( openIcon);	
			}
			else {
				setIcon( closedIcon );
			}
	
		}else if(level == 2){
			setIcon( leafIcon );
		}
		
		return this;
	}
	
}
