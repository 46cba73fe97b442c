/*
 * Drives the started program through its project tree. A workspace on disk holds one project with
 * one script; the project is imported through a dialog, and the script is opened by a double
 * click. The script is then renamed and the project removed through the tree's context menu. The
 * popup helper opens that menu and clicks an item off the event thread, so any dialog it shows can
 * still be answered. Each step waits for the tree or tab state to settle before files on disk are
 * checked.
 */
package com.ixvavex.taldevio.gui;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.button;
import static com.ixvavex.taldevio.FreshStart.doubleClickRow;
import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.later;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;

/**
 * The project tree's right-click menu under Xvfb: it renames and removes through OpenScriptPane,
 * which also updates the open tabs.
 */
public class ProjectTreeTest {
	/**
	 * A fresh folder for each test; its root is also the program's start directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FreshStart s;

	@After
	public void tearDown() throws Exception {
		s.end();
	}

	/**
	 * Builds a right-button MOUSE_RELEASED event with the popup-trigger flag set, 5 pixels inside
	 * the row's bounds, and dispatches it on the event thread. It then waits for the menu and
	 * clicks the item whose label is the localized text for id; the click goes through later, so a
	 * modal dialog it opens does not block the test.
	 */
	private void popup(final JFrame frame, final JTree tree, final int row, String id) throws Exception {
		onEdt(() -> {
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		JPopupMenu menu = waitFor(() -> find(frame, JPopupMenu.class));
		later(button(menu, s.text(id))::doClick);
	}

	@Test
	public void renameScriptThenRemoveProject() throws Exception {
		File ws = tmp.newFolder("ws");
		new File(ws, "P").mkdir();
		Files.write(new File(ws, "P/a.bsh").toPath(), "print(1);\n".getBytes());
		s = new FreshStart(tmp.getRoot());
		s.startInWorkspace(ws);
		JFrame frame = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
		final JTree tree = (JTree) s.call("com.ixvavex.taldevio.gui.ProjectTree", "getTree");
		final JTabbedPane tabs = (JTabbedPane) s.field("com.ixvavex.taldevio.gui.OpenScriptPane", "root");
		s.click("ImportProject");
		answer(optionPane(), "P", JOptionPane.OK_OPTION);
		// Two rows: the imported project at row 0 and its script a.bsh at row 1.
		waitFor(() -> tree.getRowCount() == 2);
		doubleClickRow(tree, 1);
		waitFor(() -> tabs.getTabCount() == 1);

		popup(frame, tree, 1, "ProjectTree.Popupmenu.Rename");
		answer(optionPane(), "b", JOptionPane.OK_OPTION);
		// The rename dialog is answered without an extension, and the tree shows "b" as b.bsh.
		waitFor(() -> "b.bsh".equals(tree.getPathForRow(1).getLastPathComponent().toString()));
		assertTrue(new File(ws, "P/b.bsh").isFile());
		assertFalse(new File(ws, "P/a.bsh").exists());
		assertEquals("b.bsh", tabs.getTitleAt(0));

		// removed from the tree only: its tabs close, its files stay
		popup(frame, tree, 0, "ProjectTree.Popupmenu.Remove");
		waitFor(() -> tree.getRowCount() == 0);
		assertEquals(0, tabs.getTabCount());
		assertTrue(new File(ws, "P/b.bsh").isFile());
	}
}
