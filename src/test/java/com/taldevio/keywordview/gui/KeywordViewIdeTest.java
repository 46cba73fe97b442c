/*
 * Builds a workspace whose project P holds a script, its parameter sheet, its object repository
 * and an image folder with one picture. It starts the program there and opens the script through
 * OpenScriptPane on the event thread. The test finds the keyword view as the first tab inside the
 * script's tab and selects the repository's control in the object panel's tree. It then checks
 * that the picture panel shows an icon.
 */
package com.taldevio.keywordview.gui;

import static com.ixvavex.taldevio.FreshStart.find;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixvavex.taldevio.FreshStart;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The keyword view in the started program under Xvfb: a script opened by OpenScriptPane.
 */
public class KeywordViewIdeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SCRIPT = "// press OK\nif (a) {\n\tar.window(\"Login\").clickControl(\"OK\");\n}\n";

	private FreshStart s;

	@Before
	public void start() throws Exception {
		File ws = tmp.newFolder("ws");
		File project = new File(ws, "P");
		// The image folder is named after the script, a.img, and holds img1.jpg, which matches the
		// imageName of the OK element in a.xml.
		new File(project, "a.img").mkdirs();
		Files.write(new File(project, "a.bsh").toPath(), SCRIPT.getBytes("UTF-8"));
		// The sheet is copied from ParameterSource.xls in the program's root folder and stored
		// under the script's name, a.xls.
		Files.copy(new File(FreshStart.ROOT, "ParameterSource.xls").toPath(), new File(project, "a.xls").toPath());
		Files.write(new File(project, "a.xml").toPath(), ("<ObjectRepository><Element name=\"Login\" imageName=\"\">"
				+ "<Element name=\"OK\" imageName=\"img1\"><Property key=\"category\" weight=\"100\">WINCONTROL</Property>"
				+ "</Element></Element></ObjectRepository>").getBytes("UTF-8"));
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(project, "a.img/img1.jpg"));
		s = new FreshStart(tmp.getRoot());
		s.startInWorkspace(ws);
		FreshStart.window("com.ixvavex.taldevio.gui.MainFrame");
		onEdt(() -> {
			try {
				// The call runs on the event thread, and a checked failure is rethrown unchecked
				// because the Runnable cannot throw it.
				s.call("com.ixvavex.taldevio.gui.OpenScriptPane", "addScript", "P", "a.bsh");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		s.end();
	}

	/**
	 * As a user meets it: a click on an object of the view's object panel shows its picture
	 * (the conversions are checked in KeywordViewTest).
	 */
	@Test
	public void openScriptInView() throws Exception {
		JTabbedPane tabs = (JTabbedPane) s.call("com.ixvavex.taldevio.gui.OpenScriptPane", "getTabbedPane");
		// Waits until a tab is selected; its component is itself a tabbed pane whose first tab is
		// the keyword view.
		final JTabbedPane pane = waitFor(() -> (JTabbedPane) tabs.getSelectedComponent());
		final Object kv = pane.getComponentAt(0);
		assertEquals(KeywordView.class.getName(), kv.getClass().getName());

		Container objectPanel = (Container) s.invoke(kv, KeywordView.class.getName(), "getObjectPanel");
		final JTree tree = find(objectPanel, JTree.class);
		onEdt(() -> {
			// The root's first child is the Login window, and that window's first child is the OK
			// control, nested as in a.xml.
			DefaultMutableTreeNode ok = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot())
					.getChildAt(0).getChildAt(0);
			tree.setSelectionPath(new TreePath(ok.getPath()));
		});
		// After the selection, the first tab of the object panel's tabbed pane is a label; a
		// non-null icon means img1.jpg was loaded.
		JLabel picture = (JLabel) find(objectPanel, JTabbedPane.class).getComponentAt(0);
		assertNotNull(picture.getIcon());
	}
}
