/*
 * Writes a small repository file of two windows, Login (controls OK and User) and Main (control
 * Save), into a temporary folder and reads it into one ObjectRepository. It then hands that
 * repository's element set to an ObjectTree wired to an ObjectTable and an ObjectView, shows all
 * three in a frame, and drives them through their Swing models. Selecting a tree path fills the
 * table and the image label, and edits made in the table are expected to land in the same
 * repository, which is written back and read again to check them. setUp must run first, because
 * path and row read the tree and table it builds.
 */
package com.ixvavex.autoDetect.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The repository views as DlgObjectRepository builds them (run under xvfb-run).
 */
public class ObjectTreeTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Set in setUp; the edited repository is written back to this same path.
	 */
	String file;
	/**
	 * The tree gets this instance's element set, so the checks here can read edits straight from
	 * it without reading the file again.
	 */
	ObjectRepository repository = new ObjectRepository();
	ObjectTable objectTable = new ObjectTable();
	ObjectTree objectTree;
	ObjectView objectView;
	JFrame frame = new JFrame();

	/**
	 * Every element gets a name property of weight 100 and a location property of weight 0;
	 * controls is nested as raw XML, so passing "" gives a leaf.
	 */
	static String element(String name, String image, String location, String controls) {
		return "<Element name=\"" + name + "\" imageName=\"" + image + "\">"
				+ "<Property key=\"name\" weight=\"100\">" + name + "</Property>"
				+ "<Property key=\"location\" weight=\"0\">" + location + "</Property>" + controls + "</Element>";
	}

	@Before
	public void setUp() throws Exception {
		file = new File(dir.getRoot(), "s.xml").getPath();
		// Login is written before Main, and the checks below expect it at child index 0.
		Files.write(new File(file).toPath(), ("<ObjectRepository>"
				+ element("Login", "", "0,0", element("OK", "ok", "5,5", "") + element("User", "", "9,9", ""))
				+ element("Main", "", "1,1", element("Save", "", "2,2", ""))
				+ "</ObjectRepository>").getBytes(StandardCharsets.UTF_8));
		File imageDir = dir.newFolder("s.img");
		// Only OK has an imageName ("ok"), so only selecting OK should give the label an icon.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", new File(imageDir, "ok.jpg"));

		repository.readFromFile(file);
		// The image folder is passed with a trailing separator, since the views are given a folder
		// prefix and not a file.
		objectView = new ObjectView(imageDir.getPath() + File.separator);
		objectTree = new ObjectTree(repository.getElementSet(), objectTable, objectView, imageDir.getPath() + File.separator);
		frame.getContentPane().setLayout(new GridLayout(1, 3));
		frame.getContentPane().add(new JScrollPane(objectTree.getTree()));
		frame.getContentPane().add(new JScrollPane(objectTable.getTable()));
		frame.getContentPane().add(objectView.getLabel());
		frame.setSize(600, 300);
		// Showing the frame needs a display.
		frame.setVisible(true);
	}

	@After
	public void tearDown() {
		// Disposing here keeps frames from piling up across tests.
		frame.dispose();
	}

	/**
	 * For example, path(0, 1) walks the model root to Login and then to User, giving the path
	 * root/Login/User.
	 */
	TreePath path(int window, int control) {
		JTree tree = objectTree.getTree();
		Object root = tree.getModel().getRoot();
		Object windowNode = tree.getModel().getChild(root, window);
		return new TreePath(new Object[] { root, windowNode, tree.getModel().getChild(windowNode, control) });
	}

	/**
	 * Searches column 0 for the property key and returns -1 when no row has it.
	 */
	int row(JTable table, String key) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 0).equals(key))
				return i;
		}
		return -1;
	}

	@Test
	public void editsSelectedObjectAndRefusesTakenName() {
		JTree tree = objectTree.getTree();
		Object root = tree.getModel().getRoot();
		assertEquals(2, tree.getModel().getChildCount(root));
		assertEquals("Login", tree.getModel().getChild(root, 0).toString());
		assertEquals("Main", tree.getModel().getChild(root, 1).toString());
		assertEquals("User", path(0, 1).getLastPathComponent().toString());

		// User is selected first to show that an element with an empty imageName leaves no icon.
		tree.setSelectionPath(path(0, 1));
		assertNull(objectView.getLabel().getIcon());
		tree.setSelectionPath(path(0, 0));
		assertNotNull(objectView.getLabel().getIcon());
		JTable table = objectTable.getTable();
		assertEquals(2, table.getRowCount());
		int location = row(table, "location");
		assertEquals("5,5", table.getValueAt(location, 2));
		assertFalse(objectTable.isChanged());

		// Column 1 holds the weight and column 2 the value; the value is typed into the live
		// editor, and stopCellEditing commits it and marks the table changed.
		table.setValueAt(100, location, 1);
		table.editCellAt(location, 2);
		((javax.swing.JTextField) table.getEditorComponent()).setText("6,6");
		objectTable.stopCellEditing();
		assertTrue(objectTable.isChanged());

		// "Save" is already taken by Main's control, so the rename is expected to leave the node
		// as User and the tree unchanged.
		tree.getModel().valueForPathChanged(path(0, 1), "Save");
		assertEquals("User", path(0, 1).getLastPathComponent().toString());
		assertFalse(objectTree.isChanged());

		repository.writeToFile(file);
		ObjectRepository read = new ObjectRepository();
		read.readFromFile(file);
		// After the round trip, OK is expected first and User last among Login's controls.
		ObjectElement ok = read.getElementSet().first().getSubElementSet().first();
		assertEquals("OK", ok.getFullName());
		assertEquals("6,6", ok.getPropertyValue("location"));
		assertEquals(100, ok.getPropertyWeight("location"));
		assertEquals("User", read.getElementSet().first().getSubElementSet().last().getFullName());
	}

	@Test
	public void weightIsOnly0Or100() {
		objectTree.getTree().setSelectionPath(path(1, 0));
		JTable table = objectTable.getTable();
		int location = row(table, "location");
		// 50 is not an allowed weight, so the cell is expected to keep 0, with no change recorded
		// in the table or the repository.
		table.setValueAt(50, location, 1);
		assertEquals(0, table.getValueAt(location, 1));
		assertFalse(objectTable.isChanged());
		assertEquals(0, repository.getElementSet().last().getSubElementSet().first().getPropertyWeight("location"));
	}
}
