package com.taldevio.keywordview.gui;

import static com.ixvavex.taldevio.FreshStart.answer;
import static com.ixvavex.taldevio.FreshStart.later;
import static com.ixvavex.taldevio.FreshStart.onEdt;
import static com.ixvavex.taldevio.FreshStart.optionPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.StringManager;
import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.gui.userfunc.UserControlItemNode;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableTransferable;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the keyword view under Xvfb, through KeywordView and KeywordTreeTable with the calls
 * OpenScriptPane makes (loadObjectXML, loadText, returnInversionCode), the view shown as the view
 * tab of an open script.
 */
public class KeywordViewTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static KeywordView kv;
	private static String repository;
	private static JFrame frame;

	@BeforeClass
	public static void show() throws Exception {
		StringManager.loadXmlFile("language/en_US.xml");
		File file = tmp.newFile("a.xml");
		Files.write(file.toPath(), ("<ObjectRepository>"
				+ "<Element name=\"Login\" imageName=\"\"><Property key=\"role\" weight=\"100\">00000009</Property>"
				+ "<Element name=\"OK\" imageName=\"\"><Property key=\"category\" weight=\"100\">WINCONTROL</Property>"
				+ "<Property key=\"role\" weight=\"100\">0000002b</Property></Element>"
				+ "<Element name=\"User\" imageName=\"\"><Property key=\"category\" weight=\"100\">WINCONTROL</Property>"
				+ "<Property key=\"role\" weight=\"100\">0000002a</Property></Element></Element>"
				+ "<Element name=\"Page\" imageName=\"\"><Element name=\"kw\" imageName=\"\">"
				+ "<Property key=\"category\" weight=\"100\">CHROMECONTROL</Property></Element></Element>"
				+ "</ObjectRepository>").getBytes("UTF-8"));
		repository = file.getPath();
		onEdt(new Runnable() {
			public void run() {
				kv = KeywordView.getInstance();
				JTabbedPane pane = new JTabbedPane();
				pane.addTab("view", kv);
				OpenScriptPane.getTabbedPane().addTab("a.bsh", pane);
				frame = new JFrame();
				frame.add(OpenScriptPane.getTabbedPane());
				frame.setSize(1000, 700);
				frame.setVisible(true);
			}
		});
	}

	@AfterClass
	public static void hide() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	private static void load(final String code) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				kv.loadObjectXML(repository);
				assertTrue(kv.loadText(code));
				kv.getTreeTable().expandAll();
			}
		});
	}

	private static AbsViewNode node(int row) {
		return (AbsViewNode) kv.getTreeTable().getPathForRow(row).getLastPathComponent();
	}

	/**
	 * Object calls, an if/else, a try/catch, a loop and comments nest in the tree and come
	 * back as they were.
	 */
	@Test
	public void scriptShowsNestedAndComesBack() throws Exception {
		String script = "// log in\nar.window(\"Login\").setValue(\"User\", \"bob\");\n"
				+ "if (ar.window(\"Login\").controlExist(\"OK\")) {\n\tar.window(\"Login\").clickControl(\"OK\", 5, 5, \"left\");\n}\n"
				+ "else {\n\tx = 1; // wait\n}\ntry {\n\tfor (int i = 0; i < 2; i++) {\n"
				+ "\t\tar.browser(\"Page\").clickControl(\"kw\");\n\t}\n}\ncatch (Exception e) {\n\t/* ignored */\n}\n";
		load(script);
		assertTrue(node(1) instanceof AbsObjectNode);
		assertEquals("Set value", ((AbsObjectNode) node(1)).getFunctionName());
		assertEquals(10, node(3).getType());
		assertTrue(node(4) instanceof AbsObjectNode);
		assertEquals(8, ((AbsObjectNode) node(10)).returnBigObjectType());
		assertEquals(script, code());
		// the code taken before a run leaves the view showing its texts
		assertEquals("Set value", ((AbsObjectNode) node(1)).getFunctionName());
	}

	/**
	 * Drops from the panels and within the tree, copy and paste, delete and an edited value;
	 * the code follows each change.
	 */
	@Test
	public void editsReachTheCode() throws Exception {
		load("ar.sleep(100);\n");
		// the if/else of the flow panel, built as its drag builds it, dropped on empty space
		FlowControlItemNode ifElse = (FlowControlItemNode) KeywordView.FLOW_CONTROL_NODE.getChildAt(0).getChildAt(0);
		Field treeField = kv.getFlowPanel().getClass().getDeclaredField("flowControlTree");
		treeField.setAccessible(true);
		Object flowTree = treeField.get(kv.getFlowPanel());
		Method dragNode = flowTree.getClass().getDeclaredMethod("getDragNode", FlowControlItemNode.class);
		dragNode.setAccessible(true);
		drop((AbsViewNode) dragNode.invoke(flowTree, ifElse), -1, DnDConstants.ACTION_MOVE);
		assertEquals("ar.sleep(100);\nif (true) {\n\t//code...\n}\nelse {\n\t//code...\n}\n", code());
		// the default action of an object into the if, an inner function after the first line
		ObjectItemNode ok = (ObjectItemNode) kv.getObjectRoot().getChildAt(0).getChildAt(0);
		drop(AbsObjectNode.getObjectInstance(ok), 2, DnDConstants.ACTION_COPY);
		UserControlItemNode sleep = (UserControlItemNode) KeywordView.INNERFUNCTION_CONTROL_NODE.getChildAt(0).getChildAt(0);
		drop(ARFunctionNode.getARFunctionNodeInstance(sleep), 0, DnDConstants.ACTION_MOVE);
		assertEquals("ar.sleep(100);\nar.sleep(1000);\nif (true) {\n\t//code...\n\tar.window(\"Login\").clickControl(\"OK\");\n}\n"
				+ "else {\n\t//code...\n}\n", code());
		// the first line moved to the end, the object line copied after itself, the else deleted
		drop(node(0), -1, DnDConstants.ACTION_MOVE);
		key(4, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
		key(4, KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
		key(6, KeyEvent.VK_DELETE, 0);
		answer(optionPane(), null, JOptionPane.OK_OPTION);
		assertEquals("ar.sleep(1000);\nif (true) {\n\t//code...\n\tar.window(\"Login\").clickControl(\"OK\");\n"
				+ "\tar.window(\"Login\").clickControl(\"OK\");\n}\nar.sleep(100);\n", code());
		// a value edited in the table
		onEdt(new Runnable() {
			public void run() {
				KeywordTreeTable table = kv.getTreeTable();
				table.editCellAt(0, table.convertColumnIndexToView(2));
				((JTextField) ((JPanel) table.getEditorComponent()).getComponent(0)).setText("2000");
				table.getCellEditor().stopCellEditing();
			}
		});
		assertTrue(code().startsWith("ar.sleep(2000);\n"));
	}

	/**
	 * Drops node on the row (on empty space when -1) as a drag with that action does.
	 */
	private static void drop(final AbsViewNode node, final int row, final int action) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				KeywordTreeTable table = kv.getTreeTable();
				Rectangle cell = table.getCellRect(row < 0 ? table.getRowCount() : row, 1, true);
				Point p = new Point(cell.x + 5, row < 0 ? cell.y + cell.height + 5 : cell.y + 5);
				table.drop(new DropTargetDropEvent(table.getDropTarget().getDropTargetContext(), p, action,
						DnDConstants.ACTION_COPY_OR_MOVE) {
					private static final long serialVersionUID = 1L;

					@Override
					public Transferable getTransferable() {
						return new KeywordTreeTableTransferable(node);
					}

					@Override
					public void acceptDrop(int dropAction) {
					}

					@Override
					public void dropComplete(boolean success) {
					}
				});
				table.expandAll();
			}
		});
	}

	/**
	 * Selects the row and presses the key, on the event thread (Delete asks first).
	 */
	private static void key(final int row, final int code, final int modifiers) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				kv.getTreeTable().setRowSelectionInterval(row, row);
			}
		});
		later(new Runnable() {
			public void run() {
				KeywordTreeTable table = kv.getTreeTable();
				table.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
						code, KeyEvent.CHAR_UNDEFINED));
			}
		});
		code();
	}

	/**
	 * The code of the view, once the events before are done.
	 */
	private static String code() throws Exception {
		final String[] code = new String[1];
		onEdt(new Runnable() {
			public void run() {
				code[0] = kv.returnInversionCode();
			}
		});
		return code[0];
	}

	/**
	 * A syntax error shows the error panel with row and column, and the text stays as it
	 * was.
	 */
	@Test
	public void syntaxErrorShowsErrorPanel() throws Exception {
		final String text = "x = 1;\nif (a {\n}\n";
		onEdt(new Runnable() {
			public void run() {
				assertFalse(kv.loadText(text));
			}
		});
		assertSame(kv.errorPanel, kv.getComponent(0));
		assertTrue(kv.errorLabel.getText(), kv.errorLabel.getText().contains("line 3, column 1"));
		assertEquals(text, code());
	}

	/**
	 * The object panel lists the repository; a click on an object shows its properties and
	 * its tooltip (its picture needs an open script: KeywordViewIdeTest).
	 */
	@Test
	public void objectPanelShowsObject() throws Exception {
		load("");
		final JTree tree = kv.getObjectPanel().getObjectTree();
		onEdt(new Runnable() {
			public void run() {
				assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
				ObjectItemNode ok = (ObjectItemNode) kv.getObjectRoot().getChildAt(0).getChildAt(0);
				tree.setSelectionPath(new TreePath(ok.getPath()));
				assertEquals(2, kv.getObjectPanel().getObjectInfoTable().getRowCount());
				assertEquals("0000002b", kv.getObjectPanel().getObjectInfoTable().getValueAt(1, 1));
				Rectangle r = tree.getPathBounds(tree.getSelectionPath());
				String tip = tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
				assertTrue(tip, tip.contains("OK") && tip.contains("role = 0000002b"));
			}
		});
	}
}
