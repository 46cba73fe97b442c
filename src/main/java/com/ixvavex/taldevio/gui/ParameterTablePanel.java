/*
 * Provides a single panel for editing a parameter table: a toolbar above the table. The panel is
 * created once in a static initializer and reached through getInstance. The constructor adds
 * buttons in groups for column insert and delete, row insert and delete, sorting, and reload. Each
 * button loads its icon from the configured resource path, takes its tooltip from the same id it
 * is registered under with Manager_MenuItem, and forwards its click to the shared static table.
 * The table is created last inside a centred scroll pane, and the static refresh and
 * stopCellEditing calls forward to it.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * 参数表编辑
 */
public class ParameterTablePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so the button listeners and the static helpers reach the same table; it is set at
	 * the end of the constructor.
	 */
	private static ParameterTable parameterTable = null;
	private static ParameterTablePanel self = null;
	
	static{
		// This runs after the null initializers above, because static initializers run in textual
		// order; if it were placed before them, those initializers would reset the instance and
		// the table to null.
		self = new ParameterTablePanel();
	}

	public static ParameterTablePanel getInstance(){
		return self;
	}

	/**
	 * Forwards to the table, which exists only once class initialization has run the constructor.
	 */
	public static void refresh(boolean onlyMark){
		parameterTable.refresh(onlyMark);
	}
	
	/**
	 * Ends any edit in progress; the reload button does the same before loading.
	 */
	public static void stopCellEditing(){
		parameterTable.stopCellEditing();
	}
		
	/**
	 * Create the panel.
	 */
	private ParameterTablePanel() {

		// Fixed in place at the top of the border layout.
		JToolBar toolBar = new JToolBar();
		this.setLayout(new BorderLayout(0, 0));
		this.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		
		// Every icon path below is formed by plain concatenation with this value, so any separator
		// has to be part of the configured string.
		String resPath = Manager_Config.getString("ResourcePath");
		
		ImageIcon iiInsertFirstColumn = new ImageIcon(resPath + "InsertFirstColumn.gif");
		JButton btnInsertFirstColumn = new JButton(iiInsertFirstColumn);
		btnInsertFirstColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertFirstColumn"));
		toolBar.add(btnInsertFirstColumn);
		
		// Listeners read the static field at click time, so they work even though the table is
		// created only after all buttons are added.
		btnInsertFirstColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.insertFirstColumn();
			}
		});
		
		// Registered under the same id used for the tooltip text, which ties this button to that
		// key in the menu item registry.
		Manager_MenuItem.AddItem("ParameterTablePanel.InsertFirstColumn", btnInsertFirstColumn);
		
		
		ImageIcon iiInsertLastColumn = new ImageIcon(resPath + "InsertLastColumn.gif");
		JButton btnInsertLastColumn = new JButton(iiInsertLastColumn);
		btnInsertLastColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertLastColumn"));
		toolBar.add(btnInsertLastColumn);
		
		btnInsertLastColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.insertLastColumn();
			}
		});
		
		Manager_MenuItem.AddItem("ParameterTablePanel.InsertLastColumn", btnInsertLastColumn);

		
		ImageIcon iiDeleteFirstColumn = new ImageIcon(resPath + "DeleteFirstColumn.gif");
		JButton btnDeleteFirstColumn = new JButton(iiDeleteFirstColumn);
		btnDeleteFirstColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteFirstColumn"));
		toolBar.add(btnDeleteFirstColumn);
		
		btnDeleteFirstColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.deleteFirstColumn();
			}
		});

		Manager_MenuItem.AddItem("ParameterTablePanel.DeleteFirstColumn", btnDeleteFirstColumn);

		ImageIcon iiDeleteLastColumn = new ImageIcon(resPath + "DeleteLastColumn.gif");
		
		JButton btnDeleteLastColumn = new JButton(iiDeleteLastColumn);
		btnDeleteLastColumn.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteLastColumn"));
		toolBar.add(btnDeleteLastColumn);
		
		btnDeleteLastColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.deleteLastColumn();
			}
		});
		
		Manager_MenuItem.AddItem("ParameterTablePanel.DeleteLastColumn", btnDeleteLastColumn);
		
		
		// Separators split the toolbar into column, row, sort and reload groups.
		toolBar.addSeparator();
		
		ImageIcon iiInsertFirstRow = new ImageIcon(resPath + "InsertFirstRow.gif");
		JButton btnInsertFirstRow = new JButton(iiInsertFirstRow);
		btnInsertFirstRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertFirstRow"));
		toolBar.add(btnInsertFirstRow);

		btnInsertFirstRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.insertFirstRow();
			}
		});
		Manager_MenuItem.AddItem("ParameterTablePanel.InsertFirstRow", btnInsertFirstRow);

		
		ImageIcon iiInsertLastRow = new ImageIcon(resPath + "InsertLastRow.gif");
		JButton btnInsertLastRow = new JButton(iiInsertLastRow);
		btnInsertLastRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.InsertLastRow"));
		toolBar.add(btnInsertLastRow);
		
		btnInsertLastRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.insertLastRow();
			}
		});
		Manager_MenuItem.AddItem("ParameterTablePanel.InsertLastRow", btnInsertLastRow);

				
		ImageIcon iiDeleteFirstRow = new ImageIcon(resPath + "DeleteFirstRow.gif");
		JButton btnDeleteFirstRow = new JButton(iiDeleteFirstRow);
		btnDeleteFirstRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteFirstRow"));
		toolBar.add(btnDeleteFirstRow);
		
		btnDeleteFirstRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.deleteFirstRow();
			}
		});
		Manager_MenuItem.AddItem("ParameterTablePanel.DeleteFirstRow", btnDeleteFirstRow);

		ImageIcon iiDeleteLastRow = new ImageIcon(resPath + "DeleteLastRow.gif");	
		JButton btnDeleteLastRow = new JButton(iiDeleteLastRow);	
		btnDeleteLastRow.setToolTipText(StringManager.getSringById("ParameterTablePanel.DeleteLastRow"));	
		toolBar.add(btnDeleteLastRow);

		btnDeleteLastRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.deleteLastRow();
			}
		});
		Manager_MenuItem.AddItem("ParameterTablePanel.DeleteLastRow", btnDeleteLastRow);

				
		toolBar.addSeparator();
		
		ImageIcon iiSortByAscent = new ImageIcon(resPath + "SortByAscent.gif");
		JButton btnSortByAscent = new JButton(iiSortByAscent);
		btnSortByAscent.setToolTipText(StringManager.getSringById("ParameterTablePanel.SortByAscent"));
		toolBar.add(btnSortByAscent);
		
		btnSortByAscent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// true for the ascending button; the descending button below passes false.
				parameterTable.sortRows(true);
			}
		});

		Manager_MenuItem.AddItem("ParameterTablePanel.SortByAscent", btnSortByAscent);
		
		ImageIcon iiSortByDescent = new ImageIcon(resPath + "SortByDescent.gif");
		JButton btnSortByDescent = new JButton(iiSortByDescent);
		btnSortByDescent.setToolTipText(StringManager.getSringById("ParameterTablePanel.SortByDescent"));
		toolBar.add(btnSortByDescent);
		
		btnSortByDescent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parameterTable.sortRows(false);
			}
		});

		Manager_MenuItem.AddItem("ParameterTablePanel.SortByDescent", btnSortByDescent);

		toolBar.addSeparator();
		
		ImageIcon iiReload = new ImageIcon(resPath + "Reload.gif");
		JButton btnReload = new JButton(iiReload);
		btnReload.setToolTipText(StringManager.getSringById("ParameterTablePanel.Reload"));
		toolBar.add(btnReload);
		
		// The load runs on its own thread and shows the table when done; a pending edit is ended
		// first so it does not reach the reloaded table.
		btnReload.addActionListener(new ActionListener() {
			// The pane for the current selection is cast to BreakpointsTextPane, so reload expects
			// that pane type to be the one returned.
			public void actionPerformed(ActionEvent e) {
				parameterTable.stopCellEditing();
				((BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false)).loadTable();
			}
		});
		
		Manager_MenuItem.AddItem("ParameterTablePanel.Reload", btnReload);
		
		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, BorderLayout.CENTER);
		
		// Created last, once the scroll pane is in the layout; the table is handed the scroll pane
		// rather than being added to it here.
		parameterTable = new ParameterTable(scrollPane);	

	}
}
