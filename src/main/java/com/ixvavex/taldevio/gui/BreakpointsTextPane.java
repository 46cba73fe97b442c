/*
 * Text pane that also owns a parameter table; both are stored in the workspace under the pane's
 * name, the script text as .bsh and the table as .xls. The table loads on a background thread and
 * stores on the caller's thread. Any load or store requested while loadingTable or storingTable is
 * set returns without acting. tableChanged marks unsaved table edits, and storeTable writes only
 * when it is set.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class BreakpointsTextPane extends NumberTextPane {

	private static final long serialVersionUID = 1L;
	private boolean loadingTable = false;
	private boolean storingTable = false;
	private boolean tableChanged = false;
	/**
	 * Rows of cell strings; LoadTable replaces the whole list, so references taken earlier from
	 * getTable keep the old list.
	 */
	private LinkedList<LinkedList<String>> excelTable = new LinkedList<LinkedList<String>>();

	private class LoadTable implements Runnable {

		public void run() {
			String error = null;
			try {
				// On a read failure the previous list is kept.
				excelTable = ParameterExcelUtil.readFromFile(Manager_Config
						.getString("WorkspacePath")
						+ BreakpointsTextPane.this.getName()
						+ ".xls");
			} catch (Exception e) {
				error = e.toString();
			}

			// Cleared whether or not the read succeeded, so later loads and stores are allowed
			// again.
			loadingTable = false;
			tableChanged = false;

			// An empty table still gets one row of two blank cells.
			if (excelTable.isEmpty()) {
				LinkedList<String> emptyRow = new LinkedList<String>();
				emptyRow.add("");
				emptyRow.add("");
				excelTable.add(emptyRow);
			}
			// The table list was replaced, so the parameter table is bound again.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ParameterTablePanel.refresh(false);
				}
			});
		}
	}

	/**
	 * Load table asyn.
	 */
	public void loadTable() {
		if (loadingTable || storingTable) {
			return;
		}

		loadingTable = true;
		// Returns at once; isLoadingTable stays true until the thread finishes reading.
		new Thread(new LoadTable()).start();
	}

	/**
	 * Store table synchronously.
	 */
	public void storeTable() {
		if (loadingTable || storingTable) {
			return;
		}

		ParameterTablePanel.stopCellEditing();

		String strFile = Manager_Config.getString("WorkspacePath")
					+ getName() + ".xls";

		// Nothing is written unless the table has unsaved edits; on success the flag is cleared
		// and the panel is refreshed with true.
		if (tableChanged && doStoreTable(strFile)) {
			tableChanged = false;
			ParameterTablePanel.refresh(true);
		}
	}

	public void storeTableToFile(String strFile) {
		if (loadingTable || storingTable) {
			return;
		}
		
		// Writes to any path regardless of tableChanged and leaves that flag as it is.
		doStoreTable(strFile);		
	}
	
	private boolean doStoreTable(String strFile) {
		// When busy, it returns true without writing.
		if (loadingTable || storingTable) {
			return true;
		}
		

		storingTable = true;
		String error = null;

		try {
			ParameterExcelUtil.writeToFile(excelTable, strFile);
		} catch (Exception e) {
			error = e.toString();
		}

		storingTable = false;

		// Failures are shown in an error dialog over MainFrame.
		if (error != null) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), error,
					StringManager
							.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;

	}

	/**
	 * Is loading table.
	 * 
	 * @return loading table or not
	 */
	public boolean isLoadingTable() {
		return this.loadingTable;
	}

	/**
	 * Is storing table.
	 * 
	 * @return storing table or not
	 */
	public boolean isStoringTable() {
		return this.storingTable;
	}

	/**
	 * Get table.
	 * 
	 * @return table
	 */
	public LinkedList<LinkedList<String>> getTable() {
		return excelTable;
	}

	public void setTableChanged() {
		tableChanged = true;
	}

	public boolean isTableChanged() {
		return tableChanged;
	}

	public void insertLineAtCaretPosition(String strLine) {
		int iCaret = getCaretPosition();
		if (iCaret < 0) {
			iCaret = 0;
		}

		Document document = getDocument();
		Element root = getDocument().getDefaultRootElement();
		int iLine = root.getElementIndex(iCaret);
		Element element = root.getElement(iLine);
		int iOffset = element.getStartOffset();

		try {
			document.insertString(iOffset, strLine, element.getAttributes());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

		setCaretPosition(iOffset);
		this.requestFocusInWindow();
	}

	public void loadText() {
		File f = new File(Manager_Config.getString("WorkspacePath")
				+ getName() + ".bsh");
		// A missing file leaves the pane's current text untouched.
		if (!f.exists()) {
			return;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			this.read(fis, this.getEditorKit());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

	}

	public void storeText() {
		String strFile = Manager_Config.getString("WorkspacePath")
				+ this.getName() + ".bsh";

		// The changed mark is cleared only after a successful write.
		if (doStoreText(strFile)) {
			this.clearChanged();
		}
	}

	public void storeTextToFile(String strFile) {
		doStoreText(strFile);
	}

	private boolean doStoreText(String strFile) {
		boolean bSucceeded = true;
		
		Document doc;
		String text;
		FileWriter fw = null;

		doc = this.getDocument();
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
			// If the text cannot be read, nothing is written, yet true is returned.
			return bSucceeded;
		}

		try {
			fw = new FileWriter(strFile);
			fw.write(text);
		} catch (IOException ex) {
			ex.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(),
						StringManager
								.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// A close failure also marks the save as failed, and it shows a second dialog if
				// writing already failed.
				bSucceeded = false;
				JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(),
							StringManager
									.getSringById("prompt.error"),
							JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return bSucceeded;
	}
}
