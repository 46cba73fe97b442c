/*
 * Starts the IDE through its real entry point, each start a separate FreshStart on the same
 * temporary root, so a later start reads the Config.cfg, ProjectTree.cfg and OpenScript.cfg that
 * an earlier exit wrote. The first test answers the workspace question and the folder chooser,
 * imports and opens a script, exits, then starts again and checks that the tab, tree rows and
 * keyword view pane come back. The second test passes "Command", a project folder and two script
 * names to main, then waits for both scripts' printed text in the output area.
 */
package com.ixvavex.taldevio;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static com.ixvavex.taldevio.FreshStart.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start from TaldeVioMain.main, under Xvfb: the first start, exit and the next start; the
 * command-line run.
 */
public class TaldeVioMainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		// Windows left showing would be matched by window() in the next test, which takes any
		// showing window of that class name.
		FreshStart.disposeAll();
		FreshStart.restoreUserDir();
	}

	private static JTabbedPane scriptTabs(FreshStart s) throws Exception {
		// The field is read through this start's own class loader, so each FreshStart sees its own
		// static pane; passing the wrong start gives the other start's tabs.
		return (JTabbedPane) s.field("com.ixvavex.taldevio.gui.OpenScriptPane", "root");
	}

	@Test
	public void firstStartAsksWorkspaceAndNextStartRestores() throws Exception {
		final File ws = tmp.newFolder("ws");
		new File(ws, "P").mkdir();
		Files.write(new File(ws, "P/a.bsh").toPath(), "print(\"a\");\n".getBytes());

		// no Config.cfg: the workspace question, then the chooser
		final FreshStart first = new FreshStart(tmp.getRoot());
		first.main();
		JOptionPane question = optionPane();
		assertEquals(first.text("first use taldevio"), question.getMessage());
		answer(question, null, question.getOptions()[0]);
		FreshStart.chooseFolder(ws);

		// the main window: menus, toolbar, project tree, script tabs, Output and Parameter Table
		final JFrame frame = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
		assertEquals(8, frame.getJMenuBar().getMenuCount());
		// Two spaces, then the workspace path with a trailing separator, the same form later
		// looked for in Config.cfg.
		assertEquals("TaldeVio  " + ws.getPath() + File.separator, frame.getTitle());
		final JTree tree = (JTree) first.call("com.ixvavex.taldevio.gui.ProjectTree", "getTree");
		assertTrue(tree.isShowing());
		assertTrue(scriptTabs(first).isShowing());

		// import the project, open its script with a double click
		first.click("ImportProject");
		answer(optionPane(), "P", JOptionPane.OK_OPTION);
		// Two rows: the project node P and its one script a.bsh, the order the second start checks
		// by row.
		waitFor(() -> tree.getRowCount() == 2);
		FreshStart.doubleClickRow(tree, 1);
		waitFor(() -> scriptTabs(first).getTabCount() == 1);

		// exit asks, then saves the layout, the project tree and the open scripts
		first.exit(frame);
		// Exit must come first, as it writes the files checked below; end then stops the socket
		// server and puts user.dir back.
		first.end();
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "Config.cfg").toPath())).contains(ws.getPath() + File.separator));
		assertTrue(new File(ws, "ProjectTree.cfg").isFile());
		assertTrue(new File(ws, "OpenScript.cfg").isFile());

		// the next start asks nothing and restores them
		final FreshStart second = new FreshStart(tmp.getRoot());
		second.main();
		JFrame frame2 = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
		waitFor(() -> scriptTabs(second).getTabCount() == 1);
		assertEquals("a.bsh", scriptTabs(second).getTitleAt(0));
		JTree tree2 = (JTree) second.call("com.ixvavex.taldevio.gui.ProjectTree", "getTree");
		assertEquals("P", tree2.getPathForRow(0).getLastPathComponent().toString());
		assertEquals("a.bsh", tree2.getPathForRow(1).getLastPathComponent().toString());
		// the keyword view stores the pane that the restored script's Script tab shows
		JScrollPane script = (JScrollPane) ((JTabbedPane) scriptTabs(second).getSelectedComponent()).getComponentAt(1);
		String view = "com.taldevio.keywordview.gui.KeywordView";
		assertSame(script.getViewport().getView(), second.invoke(second.call(view, "getInstance"), view, "getBreakpointsTextPane"));
		second.exit(frame2);
		second.end();
	}

	@Test
	public void commandLineOpensAndRunsTheScripts() throws Exception {
		File project = tmp.newFolder("ws", "P");
		Files.write(new File(project, "a.bsh").toPath(), "print(\"from a\");\n".getBytes());
		Files.write(new File(project, "b.bsh").toPath(), "print(\"from b\");\n".getBytes());

		final FreshStart s = new FreshStart(tmp.getRoot());
		// Kept here because the command-line run redirects System.out, and restored in finally
		// even when an assertion fails.
		PrintStream out = System.out;
		try {
			s.main("Command", project.getPath(), "a.bsh", "b.bsh");
			final JFrame frame = (JFrame) window("com.ixvavex.taldevio.gui.MainFrame");
			JTabbedPane tabs = scriptTabs(s);
			assertEquals(2, tabs.getTabCount());
			assertEquals("a.bsh", tabs.getTitleAt(0));
			assertEquals("b.bsh", tabs.getTitleAt(1));
			// the captured output is shown once both ran
			final JTextArea output = find(frame, JTextArea.class);
			// A null result keeps waitFor polling, up to 300 tries 100 ms apart, about 30 seconds,
			// before it fails.
			String text = waitFor(new Callable<String>() {
				public String call() {
					String t = output.getText();
					return t.contains("from a") && t.contains("from b") ? t : null;
				}
			});
			// a.bsh's output comes first, so the scripts ran in command-line order.
			assertTrue(text.indexOf("from a") < text.indexOf("from b"));
		} finally {
			System.setOut(out);
			s.end();
		}
	}
}
