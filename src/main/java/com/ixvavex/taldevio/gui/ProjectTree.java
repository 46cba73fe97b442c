package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The workspace's project tree: projects at level 1, their scripts (file names such as
 * "Login.bsh") at level 2. The list is kept in WorkspacePath + "ProjectTree.cfg", beside
 * OpenScript.cfg. The selected node's project is the current project.
 */
public class ProjectTree {

	/**
	 * A project node. It keeps the range and the program under test set in DlgRecordRange.
	 */
	public static class ProjectTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		private boolean rangeAll = true;
		private String program = "";
		private String programParam = "";
		private String programPath = "";

		public ProjectTreeNode(String name) {
			super(name);
		}
		public boolean isRangeAll() {
			return rangeAll;
		}
		public void setRangeAll(boolean rangeAll) {
			this.rangeAll = rangeAll;
		}
		public String getProgram() {
			return program;
		}
		public void setProgram(String program) {
			this.program = program;
		}
		public String getProgramParam() {
			return programParam;
		}
		public void setProgramParam(String programParam) {
			this.programParam = programParam;
		}
		public String getProgramPath() {
			return programPath;
		}
		public void setProgramPath(String programPath) {
			this.programPath = programPath;
		}
	}

	private static final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private static final DefaultTreeModel model = new DefaultTreeModel(root);
	private static final JTree tree = new JTree(model);

	static {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new ProjectTreeCellRenderer());

		// a selected node gives a current project, in which scripts can be made or imported
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				String[] items = {"NewScript", "ImportScript"};
				Manager_MenuItem.enableThese_Only(items, tree.getSelectionPath() != null);
			}
		});

		tree.addMouseListener(new MouseAdapter() {
			// a double click on a script opens it
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path != null && path.getPathCount() == 3) {
						OpenScriptPane.addScript(path.getPathComponent(1).toString(), path.getPathComponent(2).toString());
					}
				}
			}

			// the right-click menu works on the node under the mouse, which is selected first
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path == null) {
						return;
					}
					tree.setSelectionPath(path);
					createPopupMenu((DefaultMutableTreeNode) path.getLastPathComponent()).show(tree, e.getX(), e.getY());
				}
			}
		});
	}

	private ProjectTree() {}

	/**
	 * Rename, Remove (from the tree only) and Delete (the files too) of a project or a script,
	 * through OpenScriptPane, which also updates or closes the open tabs.
	 */
	private static JPopupMenu createPopupMenu(final DefaultMutableTreeNode node) {
		final boolean bScript = node.getLevel() == 2;
		final String project = bScript ? node.getParent().toString() : node.toString();
		final String script = node.toString();
		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem miRename = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Rename"));
		miRename.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = bScript ? OpenScriptPane.renameScript(project, script) : OpenScriptPane.renameProject(project);
				if(name != null) {
					node.setUserObject(name);
					model.nodeChanged(node);
				}
			}
		});
		popupMenu.add(miRename);

		JMenuItem miRemove = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Remove"));
		miRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(bScript ? OpenScriptPane.removeScript(project, script, false) : OpenScriptPane.removeProject(project, false)) {
					model.removeNodeFromParent(node);
				}
			}
		});
		popupMenu.add(miRemove);

		JMenuItem miDelete = new JMenuItem(StringManager.getSringById("ProjectTree.Popupmenu.Delete"));
		miDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(bScript ? OpenScriptPane.removeScript(project, script, true) : OpenScriptPane.removeProject(project, true)) {
					model.removeNodeFromParent(node);
				}
			}
		});
		popupMenu.add(miDelete);

		return popupMenu;
	}

	public static JTree getTree() {
		return tree;
	}

	private static ProjectTreeNode findProject(String project) {
		for(int i = 0; i < root.getChildCount(); i++) {
			ProjectTreeNode node = (ProjectTreeNode) root.getChildAt(i);
			if(node.toString().equals(project)) {
				return node;
			}
		}
		return null;
	}

	// the project of the selected node, or null when nothing is selected
	private static ProjectTreeNode getCurrentProjectNode() {
		TreePath path = tree.getSelectionPath();
		if(path == null) {
			return null;
		}
		return (ProjectTreeNode) path.getPathComponent(1);
	}

	private static void select(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/**
	 * The name of the current project, or "" when nothing is selected.
	 */
	public static String getCurrentProject() {
		ProjectTreeNode node = getCurrentProjectNode();
		return node == null ? "" : node.toString();
	}

	/**
	 * The folder, relative to the workspace, of the node selected in the tree: its project.
	 */
	public static String getTreePath() {
		return getCurrentProject();
	}

	/**
	 * The project node of the script in the selected tab (the script that is recorded or whose
	 * program is run), or null when no script is open.
	 */
	public static ProjectTreeNode GetProject() {
		return findProject(OpenScriptPane.getProjectOfSelected());
	}

	public static LinkedList<String> getProjectListInWorkspace() {
		LinkedList<String> list = new LinkedList<String>();
		for(int i = 0; i < root.getChildCount(); i++) {
			list.add(root.getChildAt(i).toString());
		}
		return list;
	}

	public static LinkedList<String> getScriptListInCurrentProject() {
		LinkedList<String> list = new LinkedList<String>();
		ProjectTreeNode node = getCurrentProjectNode();
		if(node != null) {
			for(int i = 0; i < node.getChildCount(); i++) {
				list.add(node.getChildAt(i).toString());
			}
		}
		return list;
	}

	public static void addProject(String project) {
		AddProject(new ProjectTreeNode(project));
	}

	/**
	 * Appends the project and selects it, so it becomes the current project.
	 */
	public static void AddProject(ProjectTreeNode node) {
		model.insertNodeInto(node, root, root.getChildCount());
		select(node);
	}

	/**
	 * Appends the script to the current project and selects it.
	 */
	public static void addScript(String script) {
		ProjectTreeNode project = getCurrentProjectNode();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(script);
		model.insertNodeInto(node, project, project.getChildCount());
		select(node);
	}

	public static void addScriptList(LinkedList<String> scriptList) {
		for(String script : scriptList) {
			addScript(script);
		}
	}

	// ActionMenuItem_NewFloder makes a script file, so its node is a script node
	public static void addFloder(String script) {
		addScript(script);
	}

	public static void removeAllProject() {
		root.removeAllChildren();
		model.reload();
	}

	/**
	 * Selects the script's node and opens the script (only selects its tab when it is open
	 * already). Returns true when the script's tab is open and selected afterwards; false when
	 * the tree lacks the script or its file is missing, and then no tab is added.
	 */
	public static boolean openRecentFiles(String project, String script) {
		ProjectTreeNode projectNode = findProject(project);
		if(projectNode == null) {
			return false;
		}
		for(int i = 0; i < projectNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) projectNode.getChildAt(i);
			if(node.toString().equals(script)) {
				select(node);
				OpenScriptPane.addScript(project, script);
				return project.equals(OpenScriptPane.getProjectOfSelected()) && script.equals(OpenScriptPane.getScriptOfSelected());
			}
		}
		return false;
	}

	/**
	 * Writes the projects, their range and program, and their scripts, for example
	 * <ProjectTree><Project name="P" rangeAll="true" program="" programParam="" programPath="">
	 * <Script name="a.bsh"/></Project></ProjectTree>.
	 */
	public static void writeToFile() {
		Document doc = DocumentHelper.createDocument();
		Element domRoot = doc.addElement("ProjectTree");
		for(int i = 0; i < root.getChildCount(); i++) {
			ProjectTreeNode node = (ProjectTreeNode) root.getChildAt(i);
			Element eleProject = domRoot.addElement("Project");
			eleProject.addAttribute("name", node.toString());
			eleProject.addAttribute("rangeAll", Boolean.toString(node.isRangeAll()));
			eleProject.addAttribute("program", node.getProgram());
			eleProject.addAttribute("programParam", node.getProgramParam());
			eleProject.addAttribute("programPath", node.getProgramPath());
			for(int j = 0; j < node.getChildCount(); j++) {
				eleProject.addElement("Script").addAttribute("name", node.getChildAt(j).toString());
			}
		}

		XMLWriter writer = null;
		try {
			writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath") + "ProjectTree.cfg"));
			writer.write(doc);
		} catch(IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			try {
				if(writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Adds the projects listed in the workspace's ProjectTree.cfg. A missing file (a new
	 * workspace) adds nothing.
	 */
	public static void readFromFile() {
		File f = new File(Manager_Config.getString("WorkspacePath") + "ProjectTree.cfg");
		if(!f.exists()) {
			return;
		}

		SAXReader saxr = new SAXReader();
		// never resolve external entities
		saxr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			Document doc = saxr.read(f);
			for(Iterator<?> itr = doc.getRootElement().elementIterator("Project"); itr.hasNext();) {
				Element eleProject = (Element) itr.next();
				ProjectTreeNode node = new ProjectTreeNode(eleProject.attributeValue("name"));
				node.setRangeAll(Boolean.parseBoolean(eleProject.attributeValue("rangeAll")));
				node.setProgram(eleProject.attributeValue("program"));
				node.setProgramParam(eleProject.attributeValue("programParam"));
				node.setProgramPath(eleProject.attributeValue("programPath"));
				for(Iterator<?> itrScript = eleProject.elementIterator("Script"); itrScript.hasNext();) {
					node.add(new DefaultMutableTreeNode(((Element) itrScript.next()).attributeValue("name")));
				}
				root.add(node);
			}
			model.reload();
		}
		catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
