/*
 * Drives the Edit menu of the real main window on one shared script pane. openScript builds a
 * temporary workspace whose project P holds two empty scripts, an object repository and a
 * parameter table, points the configuration at it and opens Login.bsh once before all tests. Each
 * test first resets the pane's text, then clicks a menu item looked up by id through
 * Manager_MenuItem. It then reads back the text, selection or system clipboard, or answers the
 * dialog the item opened by walking that dialog's component tree. Swing state is touched only
 * inside invokeAndWait, invokeLater or onEdt, and waits poll at most 100 times at 50 ms, so a
 * dialog that never appears fails an assertion instead of hanging.
 */
package com.ixvavex.taldevio.action;

import static com.ixvavex.taldevio.FreshStart.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.PopupPrompt;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Edit menu of the main window on an open script (under Xvfb): each item is clicked in the
 * menu, and the dialog it opens is answered as a user would.
 */
public class EditMenuTest {

	/**
	 * Text pane of the opened Login.bsh tab; it is set once in openScript and shared by every
	 * test, so each test overwrites its text before acting.
	 */
	private static BreakpointsTextPane btp;

	@BeforeClass
	public static void openScript() throws Exception {
		File workspace = Files.createTempDirectory("editws").toFile();
		File project = new File(workspace, "P");
		project.mkdir();
		// Two empty scripts: Login.bsh is the one opened, and Other.bsh is the name the CallScript
		// test inserts.
		new FileWriter(new File(project, "Login.bsh")).close();
		new FileWriter(new File(project, "Other.bsh")).close();
		FileWriter fw = new FileWriter(new File(project, "Login.xml"));
		// Window Login holding control OK; the check and rename tests refer to exactly these two
		// names.
		fw.write("<ObjectRepository><Element name=\"Login\" imageName=\"\"><Property key=\"name\" weight=\"100\">Login</Property>"
				+ "<Element name=\"OK\" imageName=\"\"><Property key=\"name\" weight=\"100\">OK</Property></Element>"
				+ "</Element></ObjectRepository>");
		fw.close();
		// Two rows, user/bob and pwd/1; LoopParameterTable later emits one getFrom line per row
		// name, in this order.
		LinkedList<LinkedList<String>> table = new LinkedList<LinkedList<String>>();
		table.add(new LinkedList<String>(Arrays.asList("user", "bob")));
		table.add(new LinkedList<String>(Arrays.asList("pwd", "1")));
		ParameterExcelUtil.writeToFile(table, new File(project, "Login.xls").getPath());

		// The configuration is written before MainFrame.getInstance is first reached in the block
		// below.
		Manager_Config.putString("WorkspacePath", workspace.getAbsolutePath() + File.separator);
		Manager_Config.putString("WorkMode", "Normal");
		// The language is set as the start sets it.
		Manager_Config.putString("Language", "en_US");
		StringManager.loadXmlFile("language" + File.separator + "en_US.xml");
		// Creating the frame, opening the script and switching its inner tab all run in one
		// event-thread block, so the pane read afterwards belongs to the selected Login.bsh tab
		// showing index 1.
		SwingUtilities.invokeAndWait(() -> {
			MainFrame.getInstance().setVisible(true);
			OpenScriptPane.addScript("P", "Login.bsh");
			((JTabbedPane) OpenScriptPane.getTabbedPane().getSelectedComponent()).setSelectedIndex(1);
		});
		btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		// Polls up to 100 times at 50 ms until btp.getTable() holds two entries; if it never does,
		// the tests start anyway.
		for (int i = 0; i < 100 && btp.getTable().size() != 2; i++)
			Thread.sleep(50);
	}

	/**
	 * Cut, Copy and Paste act on the focused text component. A closed dialog leaves no window
	 * focused under Xvfb, so the main window is brought to the front first.
	 */
	private static void focusScript() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MainFrame.getInstance().toFront();
			btp.requestFocus();
		});
		// Focus arrives after requestFocus returns, so ownership is polled before the assertion.
		for (int i = 0; i < 100 && !onEdt(() -> btp.isFocusOwner()); i++)
			Thread.sleep(50);
		assertTrue(onEdt(() -> btp.isFocusOwner()));
	}

	/**
	 * getItemById may return several components for one id; the first JMenuItem is taken. Null
	 * comes back when there is none, and click then fails.
	 */
	private static JMenuItem menuItem(String id) {
		for (JComponent c : Manager_MenuItem.getItemById(id))
			if (c instanceof JMenuItem)
				return (JMenuItem) c;
		return null;
	}

	private static void click(String id) throws Exception {
		// invokeAndWait returns only after the item's action has finished. Items that open a modal
		// dialog go through answer instead, because doClick would not return until that dialog
		// closed.
		SwingUtilities.invokeAndWait(() -> menuItem(id).doClick());
	}

	private static void setText(String text, int caret) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			btp.setText(text);
			btp.setCaretPosition(caret);
		});
	}

	private static String text() throws Exception {
		return onEdt(() -> btp.getDocument().getText(0, btp.getDocument().getLength()));
	}

	private static String clipboard() throws Exception {
		// Reads the clipboard as a string; getData throws if it holds no text.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/**
	 * Depth-first walk in component order that appends matches to found and returns it. This order
	 * decides which value answer puts into which field.
	 */
	private static <T> LinkedList<T> find(Container root, Class<T> type, LinkedList<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			// The text field inside a spinner or a combo box is not a field of its own.
			if (c instanceof Container && !(c instanceof JSpinner) && !(c instanceof JComboBox))
				find((Container) c, type, found);
		}
		return found;
	}

	/**
	 * A null title accepts the first showing JDialog. The method returns null after about five
	 * seconds (100 polls of 50 ms).
	 */
	private static JDialog showingDialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
					return (JDialog) w;
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Clicks only the first button whose text equals text exactly; it does nothing when none
	 * matches.
	 */
	private static void press(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class, new LinkedList<AbstractButton>()))
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
	}

	/**
	 * Clicks the item, fills the modal dialog it opens field by field with values and presses OK.
	 */
	private static void answer(String id, String... values) throws Exception {
		// invokeLater, because doClick on an item that opens a modal dialog would block until the
		// dialog closes.
		SwingUtilities.invokeLater(() -> menuItem(id).doClick());
		JDialog dlg = showingDialog(null);
		assertNotNull(id, dlg);
		SwingUtilities.invokeAndWait(() -> {
			LinkedList<JComponent> fields = find(dlg.getContentPane(), JComponent.class, new LinkedList<JComponent>());
			// Keeps only text fields, spinners and combo boxes, still in walk order, so values[i]
			// goes to the i-th of them.
			fields.removeIf(c -> !(c instanceof JTextField || c instanceof JSpinner || c instanceof JComboBox));
			// Fails with the item id as message when the dialog has a different number of fields
			// than values given.
			assertEquals(id, values.length, fields.size());
			for (int i = 0; i < values.length; i++) {
				// A spinner gets values[i] parsed as an Integer, e.g. "30" becomes 30. A combo box
				// selects the item equal to the string, and a text field takes it as is.
				if (fields.get(i) instanceof JSpinner)
					((JSpinner) fields.get(i)).setValue(Integer.valueOf(values[i]));
				else if (fields.get(i) instanceof JComboBox)
					((JComboBox<?>) fields.get(i)).setSelectedItem(values[i]);
				else
					((JTextField) fields.get(i)).setText(values[i]);
			}
			// The OK button is found by the look and feel's OK text.
			press(dlg, UIManager.getString("OptionPane.okButtonText"));
		});
		// Waits until the dialog has closed, so the caller reads the text only after the dialog's
		// effect.
		for (int i = 0; i < 100 && onEdt(() -> dlg.isShowing()); i++)
			Thread.sleep(50);
	}

	@Test
	public void undoAndRedoTheLastEdit() throws Exception {
		setText("a", 1);
		// With the caret at 1 after "a", the replacement appends "b" to give "ab". Undo returns to
		// "a" and Redo brings back "ab".
		SwingUtilities.invokeAndWait(() -> btp.replaceSelection("b"));
		click("Undo");
		assertEquals("a", text());
		click("Redo");
		assertEquals("ab", text());
	}

	@Test
	public void cutCopyAndPasteInTheScriptAndCopyInOutput() throws Exception {
		// Cut, Copy and Paste act on the focus owner, so focus is settled first.
		focusScript();
		setText("hello world", 0);
		// Characters 0 to 5 of "hello world" are "hello".
		SwingUtilities.invokeAndWait(() -> btp.select(0, 5));
		click("Cut");
		assertEquals(" world", text());
		assertEquals("hello", clipboard());
		// After the cut the caret is at 0, so pasting restores "hello world".
		click("Paste");
		assertEquals("hello world", text());

		// Characters 6 to 11 are "world".
		SwingUtilities.invokeAndWait(() -> btp.select(6, 11));
		click("Copy");
		assertEquals("world", clipboard());

		// Copy in the right-click menu of the read-only Output area.
		SwingUtilities.invokeAndWait(() -> {
			MainFrame.getInstance().setTextToOutput("run output");
			JTextArea output = null;
			// The output area is found by its text; if several areas matched, the last would be
			// kept.
			for (JTextArea ta : find(MainFrame.getInstance().getContentPane(), JTextArea.class, new LinkedList<JTextArea>()))
				if (ta.getText().equals("run output"))
					output = ta;
			output.selectAll();
			// A right-button release with popupTrigger true at (5,5) opens the area's context
			// menu. The first element of the selection path is then taken as that popup.
			output.dispatchEvent(new MouseEvent(output, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			Container popup = (Container) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// The Copy entry is recognised by its first action listener being ActionMenuItem_Copy,
			// not by its label.
			for (JMenuItem item : find(popup, JMenuItem.class, new LinkedList<JMenuItem>()))
				if (item.getActionListeners()[0] instanceof ActionMenuItem_Copy)
					item.doClick();
			// Hides the popup opened above.
			popup.setVisible(false);
		});
		assertEquals("run output", clipboard());
	}

	@Test
	public void findReplaceAndFindNext() throws Exception {
		setText("abc ABC abc", 0);
		click("FindReplace");
		// click has already returned at this point, so the Find/Replace dialog does not block the
		// event thread the way a modal dialog would.
		JDialog dlg = showingDialog(StringManager.getSringById("MainFrame.Toolbar.FindReplace"));
		assertNotNull(dlg);
		// In walk order, field 0 is the search text and field 1 the replacement.
		LinkedList<JTextField> fields = find(dlg.getContentPane(), JTextField.class, new LinkedList<JTextField>());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("abc");
			// From caret 0 in "abc ABC abc", the first press selects "abc" at 0 and the second
			// selects "ABC" at 4, so the search ignores case.
			press(dlg, StringManager.getSringById("DlgFindReplace.FindNext"));
			press(dlg, StringManager.getSringById("DlgFindReplace.FindNext"));
		});
		assertEquals("ABC", onEdt(() -> btp.getSelectedText()));
		assertEquals(4, (int) onEdt(() -> btp.getSelectionStart()));

		click("FindNext");
		assertEquals(8, (int) onEdt(() -> btp.getSelectionStart()));
		click("FindNext");
		// After the match at 8 the search wraps round to the match at 0.
		assertEquals(0, (int) onEdt(() -> btp.getSelectionStart()));

		SwingUtilities.invokeAndWait(() -> {
			// Find Next moves from the match at 0 to "ABC" at 4. Replace swaps it for "x", giving
			// "abc x abc", and then selects the next match at 6.
			fields.get(1).setText("x");
			press(dlg, StringManager.getSringById("DlgFindReplace.FindNext"));
			press(dlg, StringManager.getSringById("DlgFindReplace.Replace"));
		});
		assertEquals("abc x abc", text());
		assertEquals(6, (int) onEdt(() -> btp.getSelectionStart()));

		SwingUtilities.invokeAndWait(() -> {
			fields.get(1).setText("abcabc");
			// Both remaining "abc" become "abcabc". The replacement contains the search text, yet
			// the result is only "abcabc x abcabc".
			press(dlg, StringManager.getSringById("DlgFindReplace.ReplaceAll"));
		});
		assertEquals("abcabc x abcabc", text());

		// A text that is not there is told in a message.
		SwingUtilities.invokeAndWait(() -> fields.get(0).setText("zzz"));
		// invokeLater, because the information message is modal.
		SwingUtilities.invokeLater(() -> press(dlg, StringManager.getSringById("DlgFindReplace.FindNext")));
		JDialog message = showingDialog(StringManager.getSringById("prompt.information"));
		assertNotNull(message);
		SwingUtilities.invokeAndWait(() -> {
			// The message is dismissed first, then the Find/Replace dialog is closed.
			press(message, UIManager.getString("OptionPane.okButtonText"));
			press(dlg, StringManager.getSringById("DlgFindReplace.Close"));
		});
	}

	@Test
	public void completeWordOpensTheListAsAltSlashDoes() throws Exception {
		// The caret at 11 sits right after "ar.checkReg", the word to be completed.
		setText("ar.checkReg", 11);
		click("CompleteWord");
		PopupPrompt popup = null;
		// The completion list may be a separate window, so every window is searched until a
		// showing PopupPrompt turns up or 100 polls pass.
		for (int i = 0; i < 100 && popup == null; i++) {
			for (Window w : Window.getWindows())
				for (PopupPrompt p : find(w, PopupPrompt.class, new LinkedList<PopupPrompt>()))
					if (p.isShowing())
						popup = p;
			Thread.sleep(50);
		}
		assertNotNull(popup);
		// An Enter key release on the pane accepts the list's current entry, which here completes
		// "checkReg" to "checkRegex(".
		SwingUtilities.invokeAndWait(() -> btp.dispatchEvent(new KeyEvent(btp, KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		assertTrue(text(), text().startsWith("ar.checkRegex("));
	}

	/**
	 * Clears the pane and answers the item's dialog. It then polls while the text is still empty,
	 * because the line is inserted after the dialog closes.
	 */
	private static void assertInserted(String expected, String id, String... values) throws Exception {
		setText("", 0);
		answer(id, values);
		for (int i = 0; i < 100 && text().isEmpty(); i++)
			Thread.sleep(50);
		assertEquals(id, expected, text());
	}

	@Test
	public void callScriptAndACheckInsertTheirLine() throws Exception {
		// The CallScript dialog has one field, the script name.
		assertInserted("ar.callScript(\"Other.bsh\");\n", "CallScript", "Other.bsh");
		// the other checks fill the same form with other fields
		assertInserted("ar.window(\"Login\").checkRectText(\"OK\", 1, 2, 30, 40, \"say \\\"hi\\\"\");\n",
				"CheckRectText", "Login", "OK", "1", "2", "30", "40", "say \"hi\"");
	}

	@Test
	public void loopAndPrintInsertTheirLines() throws Exception {
		setText("", 0);
		// No dialog opens here. The loop names the table after the open script, Login.xls, with
		// one getFrom per row of the table written in openScript.
		click("LoopParameterTable");
		assertEquals("for(ParameterData parameterData : ar.getParameterDataList(\"Login.xls\")) {\n"
				+ "\tparameterData.getFrom(\"user\");\n\tparameterData.getFrom(\"pwd\");\n}\n", text());
		setText("", 0);
		// PrintToOutput inserts an empty println line.
		click("PrintToOutput");
		assertEquals("System.out.println(\"\");\n", text());
	}

	@Test
	public void objectRenamesReachTheOpenScript() throws Exception {
		// The line refers to window Login and control OK from Login.xml.
		setText("ar.window(\"Login\").clickControl(\"OK\", 5, 5, \"left\");\n", 0);
		SwingUtilities.invokeLater(() -> menuItem("ObjectRepository").doClick());
		JDialog dlg = showingDialog(null);
		assertNotNull(dlg);
		SwingUtilities.invokeAndWait(() -> {
			// The tree mirrors Login.xml: the root's first child is window Login, and that
			// window's first child is control OK.
			JTree tree = find(dlg.getContentPane(), JTree.class, new LinkedList<JTree>()).getFirst();
			Object root = tree.getModel().getRoot();
			Object window = tree.getModel().getChild(root, 0);
			Object control = tree.getModel().getChild(window, 0);
			// The control is renamed first, then the window. Closing the dialog must rewrite both
			// names in the open script's line.
			tree.getModel().valueForPathChanged(new TreePath(new Object[] { root, window, control }), "Okay");
			tree.getModel().valueForPathChanged(new TreePath(new Object[] { root, window }), "SignIn");
			press(dlg, StringManager.getSringById("DlgObjectRepository.button.Close"));
		});
		assertEquals("ar.window(\"SignIn\").clickControl(\"Okay\", 5, 5, \"left\");\n", text());
	}
}
