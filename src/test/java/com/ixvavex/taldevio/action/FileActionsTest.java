/*
 * Drives the File menu of a program started afresh by FreshStart for each test, with a workspace
 * folder inside the test's temporary root. Windows are looked up by class name, members are called
 * or read by class and member name through FreshStart, and prompts are answered through its
 * optionPane and answer helpers. newProject, newScript and refusedThenCancel chain the dialogs
 * that creating projects and scripts opens. The tests check files on disk, tab count and titles,
 * the project tree's selection and the Recent Files menu. tearDown ends the started program after
 * every test.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.doubleClickRow;
import static com.ixvavex.taldevio.FreshStart.later;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.FreshStart;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File menu under Xvfb, on a started program whose Config.cfg names a workspace.
 */
public class FileActionsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FreshStart s;
	private File ws;
	private JFrame frame;
	private JTree tree;
	/**
	 * Outer tabbed pane of OpenScriptPane, one tab per open script; each tab is itself a
	 * JTabbedPane.
	 */
	private JTabbedPane tabs;

	@Before
	public void start() throws Exception {
		// The workspace is a subfolder of the root that FreshStart is given.
		ws = tmp.newFolder("ws");
		s = new FreshStart(tmp.getRoot());
		s.startInWorkspace(ws);
		frame = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
		tree = (JTree) s.call("com.ixvavex.taldevio.gui.ProjectTree", "getTree");
		tabs = (JTabbedPane) s.field("com.ixvavex.taldevio.gui.OpenScriptPane", "root");
	}

	@After
	public void tearDown() throws Exception {
		s.end();
	}

	/**
	 * Unlike the walk in EditMenuTest, this one descends into every container, including spinners
	 * and combo boxes.
	 */
	private static <T> void collect(Container c, Class<T> type, List<T> list) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				collect((Container) child, type, list);
		}
	}

	/** File > New > Project through DlgRecordRange; program null keeps "whole computer". */
	private void newProject(final String name, final String program, final String param) throws Exception {
		// The dialog's fields in walk order are 0 name, 1 program and 2 parameter. The second
		// radio button switches from the whole computer to one program.
		s.click("NewProject");
		final JDialog dlg = (JDialog) window("com.ixvavex.taldevio.gui.DlgRecordRange");
		onEdt(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(dlg, JTextField.class, fields);
			fields.get(0).setText(name);
			if (program != null) {
				List<JRadioButton> radios = new ArrayList<JRadioButton>();
				collect(dlg, JRadioButton.class, radios);
				radios.get(1).doClick();
				fields.get(1).setText(program);
				fields.get(2).setText(param);
			}
			// OK is pressed through the root pane's default button.
			dlg.getRootPane().getDefaultButton().doClick();
		});
		// Creation is done once the tree selects a node named after the new project.
		waitFor(() -> tree.getSelectionPath() != null && tree.getSelectionPath().getLastPathComponent().toString().equals(name));
	}

	/**
	 * The name goes into the input prompt, and OK creates the script in the selected project.
	 */
	private void newScript(String name) throws Exception {
		s.click("NewScript");
		answer(optionPane(), name, JOptionPane.OK_OPTION);
	}

	/** Answers the keyword error and cancels the next prompt. */
	private void refusedThenCancel() throws Exception {
		// The keyword error comes first. After OK the name is asked again, and that prompt is
		// cancelled.
		JOptionPane error = optionPane();
		assertEquals(s.text("can not input a keyword"), error.getMessage());
		answer(error, null, JOptionPane.OK_OPTION);
		answer(optionPane(), null, JOptionPane.CANCEL_OPTION);
	}

	@Test
	public void fileMenuJobs() throws Exception {
		File started = new File(tmp.getRoot(), "started.txt");
		// The project's program is /usr/bin/touch with the marker file as parameter, so RunProgram
		// shows it ran by creating started.txt.
		newProject("P1", "/usr/bin/touch", started.getPath());
		newScript("s1");
		newScript("s2");
		// A new script brings a .bsh file and a .xls file of the same name.
		assertTrue(new File(ws, "P1/s1.bsh").isFile());
		assertTrue(new File(ws, "P1/s1.xls").isFile());
		// rows: P1, s1.bsh, s2.bsh
		doubleClickRow(tree, 1);
		doubleClickRow(tree, 2);
		waitFor(() -> tabs.getTabCount() == 2);

		// run the project's program
		s.click("RunProgram");
		// touch creating the file proves the program was started.
		waitFor(() -> started.exists());

		// save writes the selected script
		final JTextPane text = (JTextPane) s.call("com.ixvavex.taldevio.gui.OpenScriptPane", "getNumberTextPaneOfSelected", false);
		onEdt(() -> text.setText("print(2);\n"));
		// An edited script's tab title gains a trailing "*".
		waitFor(() -> tabs.getTitleAt(1).endsWith("*"));
		s.click("Save");
		// Saving drops the "*" from the title.
		waitFor(() -> "s2.bsh".equals(tabs.getTitleAt(1)));
		assertEquals("print(2);\n", new String(Files.readAllBytes(new File(ws, "P1/s2.bsh").toPath())));

		// close all asks while a script is unsaved; cancel keeps every tab
		onEdt(() -> text.setText("print(3);\n"));
		// s2 is unsaved again, so CloseAll asks before closing.
		s.click("CloseAll");
		JOptionPane ask = optionPane();
		assertEquals(s.text("script not saved, sure to close"), ask.getMessage());
		answer(ask, null, JOptionPane.CANCEL_OPTION);
		assertEquals(2, tabs.getTabCount());

		// close others keeps the selected script, close closes it after asking
		s.perform("com.ixvavex.taldevio.action.ActionMenuItem_CloseOthers");
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		waitFor(() -> tabs.getTabCount() == 1);
		assertTrue(tabs.getTitleAt(0).startsWith("s2.bsh"));
		// (showing the script tab turns the view into the text and saves it)
		onEdt(() -> ((JTabbedPane) tabs.getSelectedComponent()).setSelectedIndex(1));
		onEdt(() -> text.setText("print(4);\n"));
		// Closing the edited s2 asks, and OK lets the last tab close.
		s.click("Close");
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		waitFor(() -> tabs.getTabCount() == 0);

		// recent files: newest on top, a click opens the script again
		JMenu recent = null;
		// Menu 0 of the bar is File.
		JMenu file = frame.getJMenuBar().getMenu(0);
		for (Component c : file.getMenuComponents())
			if (c instanceof JMenu && ((JMenu) c).getText().equals(s.text("MainFrame.Menubar.File.RecentFiles")))
				recent = (JMenu) c;
		String dir = ws.getPath() + File.separator + "P1" + File.separator;
		// s2 was closed last, so it heads the list with its full path, before s1.
		assertEquals(dir + "s2.bsh", recent.getItem(0).getText());
		assertEquals(dir + "s1.bsh", recent.getItem(1).getText());
		final AbstractButton s1 = recent.getItem(1);
		// Clicking the older entry reopens s1 as the only tab.
		later(() -> s1.doClick());
		waitFor(() -> tabs.getTabCount() == 1 && tabs.getTitleAt(0).equals("s1.bsh"));
	}

	@Test
	public void keywordNamesAreRefused() throws Exception {
		// P2 keeps the whole-computer range.
		newProject("P2", null, null);
		// "class" is a keyword, so the script name is refused.
		newScript("class");
		refusedThenCancel();
		// The folder name "ar" is refused the same way.
		s.perform("com.ixvavex.taldevio.action.ActionMenuItem_NewFloder");
		answer(optionPane(), "ar", JOptionPane.OK_OPTION);
		refusedThenCancel();

		newScript("t1");
		doubleClickRow(tree, 1);
		waitFor(() -> tabs.getTabCount() == 1);
		s.click("SaveAs");
		// Save As to "Exception" is refused too.
		answer(optionPane(), "Exception", JOptionPane.OK_OPTION);
		refusedThenCancel();
		// None of the refused names left a file behind.
		assertFalse(new File(ws, "P2/class.bsh").exists());
		assertFalse(new File(ws, "P2/ar.bsh").exists());
		assertFalse(new File(ws, "P2/Exception.bsh").exists());

		// save as writes into the project selected in the tree, not the open script's
		newProject("P3", null, null);
		s.click("SaveAs");
		answer(optionPane(), "u1", JOptionPane.OK_OPTION);
		// The saved copy becomes the tree's selection under P3.
		waitFor(() -> tree.getSelectionPath().getLastPathComponent().toString().equals("u1.bsh"));
		assertTrue(new File(ws, "P3/u1.bsh").isFile());
		assertFalse(new File(ws, "P2/u1.bsh").exists());
	}
}
