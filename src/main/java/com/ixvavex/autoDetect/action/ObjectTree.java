package com.ixvavex.autoDetect.action;

import com.ixvavex.taldevio.objectrepository.ObjectElement;

import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the repository's windows with their controls beneath. Selecting an object shows it in
 * the table and the view; names are edited in the tree, each rename going through renameObject.
 */
public class ObjectTree {
	public RenameObject renameObject = new RenameObject();

	private JTree tree;
	private ObjectTable table;
	private ObjectView view;

	public ObjectTree(TreeSet<ObjectElement> elements, ObjectTable table, ObjectView view, String imageDir) {
		this.table = table;
		this.view = view;

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (ObjectElement window : elements) {
			ElementNode windowNode = new ElementNode(window, elements);
			root.add(windowNode);
			for (ObjectElement control : window.getSubElementSet()) {
				windowNode.add(new ElementNode(control, window.getSubElementSet()));
			}
		}

		tree = new JTree(new RenameTreeModel(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setEditable(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (e.getNewLeadSelectionPath() == null) {
					return;
				}
				ElementNode node = (ElementNode) e.getNewLeadSelectionPath().getLastPathComponent();
				ObjectTree.this.table.showElement(node.element);
				ObjectTree.this.view.showObject(node.element.getImageName());
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	public boolean isChanged() {
		return renameObject.isChanged();
	}

	/**
	 * A tree node of one object; it keeps the name the object was loaded with, the name
	 * renameObject knows it by.
	 */
	class ElementNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		ObjectElement element;
		TreeSet<ObjectElement> set;
		String loadedName;

		ElementNode(ObjectElement element, TreeSet<ObjectElement> set) {
			this.element = element;
			this.set = set;
			loadedName = element.getFullName();
			renameObject.addObject(loadedName);
		}

		public String toString() {
			return element.getFullName();
		}
	}

	/**
	 * Takes a name typed in the tree as a rename of the edited object.
	 */
	class RenameTreeModel extends DefaultTreeModel {
		private static final long serialVersionUID = 1L;

		RenameTreeModel(DefaultMutableTreeNode root) {
			super(root);
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
			ElementNode node = (ElementNode) path.getLastPathComponent();
			if (!renameObject.rename(node.loadedName, (String) newValue)) {
				return;
			}
			node.set.remove(node.element);
			node.element.setFullName((String) newValue);
			node.set.add(node.element);
			nodeChanged(node);
		}
	}
}
