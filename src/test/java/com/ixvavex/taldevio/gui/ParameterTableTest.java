/*
 * Shows the main frame once for the whole class, with a temporary workspace that holds project P.
 * Before each test it opens a new empty script whose parameter workbook has three rows. Tests
 * press the panel's buttons by id through Manager_MenuItem on the event thread. They then check
 * the rows the script's BreakpointsTextPane returns from getTable, its changed flag, and the
 * corner label, which shows * while there are unsaved changes. Each test gets its own script name
 * and workbook, and closeScript closes every tab after it.
 */
package com.ixvavex.taldevio.gui;

import static com.ixvavex.taldevio.FreshStart.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Parameter Table tab on an open script of the main window (under Xvfb): its buttons, an
 * edit, File > Save and Reload, on the script's <script>.xls.
 */
public class ParameterTableTest {

	private static File project;
	/**
	 * Numbers the scripts Params1, Params2 and so on, one per test.
	 */
	private static int count = 0;

	private String script;
	private BreakpointsTextPane btp;
	private JTable table;
	private JLabel corner;

	@BeforeClass
	public static void startMainFrame() throws Exception {
		// The workspace, mode and language are set before the main frame is first created and
		// shown.
		File workspace = Files.createTempDirectory("paramws").toFile();
		project = new File(workspace, "P");
		project.mkdir();
		Manager_Config.putString("WorkspacePath", workspace.getAbsolutePath() + File.separator);
		Manager_Config.putString("WorkMode", "Normal");
		// The language is set as the start sets it.
		Manager_Config.putString("Language", "en_US");
		StringManager.loadXmlFile("language" + File.separator + "en_US.xml");
		SwingUtilities.invokeAndWait(() -> MainFrame.getInstance().setVisible(true));
	}

	/**
	 * Turns each array into a row of a LinkedList of LinkedLists, the shape getTable returns and
	 * writeToFile takes.
	 */
	private static LinkedList<LinkedList<String>> table(String[]... rows) {
		LinkedList<LinkedList<String>> list = new LinkedList<LinkedList<String>>();
		for (String[] row : rows)
			list.add(new LinkedList<String>(Arrays.asList(row)));
		return list;
	}

	private void waitForRows(int rows) throws Exception {
		// Polls the row count on the event thread up to 100 times at 50 ms, about five seconds,
		// then asserts it so that a timeout reports the actual count.
		for (int i = 0; i < 100 && onEdt(() -> table.getRowCount()) != rows; i++)
			Thread.sleep(50);
		assertEquals(rows, (int) onEdt(() -> table.getRowCount()));
	}

	private static void click(String id) throws Exception {
		// Takes the first item registered for the id and clicks it on the event thread, waiting
		// until its action has run.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) Manager_MenuItem.getItemById(id).iterator().next()).doClick());
	}

	@Before
	public void openScript() throws Exception {
		script = "Params" + (++count);
		// The .bsh is created empty; the writer is closed at once.
		new FileWriter(new File(project, script + ".bsh")).close();
		// The first cell of each row is the parameter name, followed by one value per data column.
		ParameterExcelUtil.writeToFile(table(new String[] { "user", "bob", "amy" }, new String[] { "pwd", "2", "1" },
				new String[] { "host", "3", "3" }), new File(project, script + ".xls").getPath());
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.addScript("P", script + ".bsh"));
		btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(false);
		// Component 1 of the panel is the scroll pane; its view is the table, and its upper-left
		// corner is the changed-mark label.
		JScrollPane sp = (JScrollPane) ParameterTablePanel.getInstance().getComponent(1);
		table = (JTable) sp.getViewport().getView();
		corner = (JLabel) sp.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER);
		waitForRows(3);
	}

	@After
	public void closeScript() throws Exception {
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.closeAll());
	}

	@Test
	public void columnsAreInsertedAndDeletedAtFirstAndLastButNotTheNames() throws Exception {
		// A first column is inserted after the names, so user, bob, amy becomes user, "", bob,
		// amy; the last column then adds one more "", giving five columns.
		click("ParameterTablePanel.InsertFirstColumn");
		click("ParameterTablePanel.InsertLastColumn");
		assertEquals(Arrays.asList("user", "", "bob", "amy", ""), btp.getTable().getFirst());
		assertEquals(5, (int) onEdt(() -> table.getColumnCount()));
		assertTrue(btp.isTableChanged());
		assertEquals("*", corner.getText());

		click("ParameterTablePanel.DeleteFirstColumn");
		click("ParameterTablePanel.DeleteLastColumn");
		assertEquals(table(new String[] { "user", "bob", "amy" }, new String[] { "pwd", "2", "1" },
				new String[] { "host", "3", "3" }), btp.getTable());

		// From user, bob, amy, two deletes leave only user; the third leaves it too, because the
		// name column is never deleted.
		for (int i = 0; i < 3; i++)
			click("ParameterTablePanel.DeleteLastColumn");
		assertEquals(table(new String[] { "user" }, new String[] { "pwd" }, new String[] { "host" }), btp.getTable());
	}

	@Test
	public void rowsAreInsertedAndDeletedAtFirstAndLastButOneStays() throws Exception {
		// Inserted rows are empty, with three cells to match the table's width.
		click("ParameterTablePanel.InsertFirstRow");
		click("ParameterTablePanel.InsertLastRow");
		waitForRows(5);
		assertEquals(Arrays.asList("", "", ""), btp.getTable().getFirst());
		assertEquals(Arrays.asList("", "", ""), btp.getTable().getLast());

		click("ParameterTablePanel.DeleteFirstRow");
		click("ParameterTablePanel.DeleteLastRow");
		assertEquals(table(new String[] { "user", "bob", "amy" }, new String[] { "pwd", "2", "1" },
				new String[] { "host", "3", "3" }), btp.getTable());

		// The three deletes remove user and then pwd; the third leaves host, because one row
		// always remains.
		for (int i = 0; i < 3; i++)
			click("ParameterTablePanel.DeleteFirstRow");
		assertEquals(table(new String[] { "host", "3", "3" }), btp.getTable());
	}

	@Test
	public void rowsAreSortedByTheSelectedColumn() throws Exception {
		// Column 2 holds amy, 1 and 3; as text, 1 < 3 < amy, so the ascending order is pwd, host,
		// user.
		SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 2, false, false));
		click("ParameterTablePanel.SortByAscent");
		assertEquals(Arrays.asList("pwd", "host", "user"), names());

		// Sorting the name column descending gives user, pwd, host.
		SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 0, false, false));
		click("ParameterTablePanel.SortByDescent");
		assertEquals(Arrays.asList("user", "pwd", "host"), names());
		assertTrue(btp.isTableChanged());
	}

	private LinkedList<String> names() {
		LinkedList<String> names = new LinkedList<String>();
		for (LinkedList<String> row : btp.getTable())
			names.add(row.getFirst());
		return names;
	}

	@Test
	public void anEditMarksTheTableAndSaveWritesTheXls() throws Exception {
		// Setting the value the cell already holds leaves the table unchanged; the edit through
		// the cell editor below marks it.
		SwingUtilities.invokeAndWait(() -> table.setValueAt("bob", 0, 1));
		assertFalse(btp.isTableChanged());

		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText("carol");
			table.getCellEditor().stopCellEditing();
		});
		assertTrue(btp.isTableChanged());
		assertEquals("*", corner.getText());

		// Save writes the workbook, where row 0, column 1 is now carol, and clears both the flag
		// and the star.
		SwingUtilities.invokeAndWait(() -> OpenScriptPane.clickSaveMenuItem());
		assertEquals("carol", ParameterExcelUtil.readFromFile(new File(project, script + ".xls").getPath()).getFirst().get(1));
		assertFalse(btp.isTableChanged());
		assertEquals("", corner.getText());
	}

	@Test
	public void reloadShowsTheXlsAgain() throws Exception {
		// An unsaved change is made, then the workbook on disk is replaced with two rows; Reload
		// must show the file, drop the change and clear the flag.
		SwingUtilities.invokeAndWait(() -> table.setValueAt("carol", 0, 1));
		ParameterExcelUtil.writeToFile(table(new String[] { "city", "Oslo" }, new String[] { "zip", "0150" }),
				new File(project, script + ".xls").getPath());

		click("ParameterTablePanel.Reload");
		waitForRows(2);
		assertEquals("Oslo", onEdt(() -> table.getValueAt(0, 1)));
		assertFalse(btp.isTableChanged());
		assertEquals("", corner.getText());
	}
}
