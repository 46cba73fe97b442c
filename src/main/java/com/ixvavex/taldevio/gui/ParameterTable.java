/*
 * Shows and edits the parameter table of the selected script in a JTable: each row is a list of
 * strings whose cell 0 is the row's name and whose later cells are shown as columns #0, #1 and so
 * on. The model reads and writes the script's own row lists in place, so every edit and every row
 * or column operation changes that script's data directly and then marks it changed through
 * setChanged, which shows "*" in the scroll pane corner. Right-clicks on a cell, the column header
 * or the row-number header open menus that copy a cell, insert or delete columns and rows, or sort
 * rows. Each operation first commits any open cell edit, and structural ones rebind the model
 * through refresh(false) so the column count and row header are rebuilt.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * 功能：通用表格
 */
public class ParameterTable {
	
	// 表格数据模型
	private class ParameterTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Rows may differ in length; the column count is taken from the first row only and shorter
		 * rows read as null past their end.
		 */
		private LinkedList<LinkedList<String>> dataList = null;
		
		public void setParameterSource(LinkedList<LinkedList<String>> data) {
			dataList = data;
		}
		
		public int getRowCount() {
			if (dataList == null) {
				return 0;
			}
			return dataList.size();
		}

		public int getColumnCount() {
			if (dataList == null) {
				return 0;
			}
			if (dataList.size() == 0) {
				return 0;
			}
			return dataList.getFirst().size();
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex > 0) {
				// Column 1 is shown as "#0", column 2 as "#1", and so on; column 0 carries the
				// localized name header.
				return String.format("#%d", columnIndex - 1);
			}
			return StringManager.getSringById("ParameterTable.Name");
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			if (rowIndex < 0 || columnIndex < 0) {
				return null;
			}
			if (dataList == null) {
				return null;
			}
			if (rowIndex >= dataList.size()) {
				return null;
			}
			
			LinkedList<String> list = dataList.get(rowIndex);
			if (columnIndex >= list.size()) {
				return null;
			}
			
			return list.get(columnIndex);
		}

		/**
		 * A short row is filled with empty cells up to the column. A changed value marks the
		 * script's table changed.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			LinkedList<String> list = dataList.get(rowIndex);
			while (list.size() <= columnIndex) {
				list.add("");
			}
			// Example: editing column 3 of ["a","1"] pads it to ["a","1","",""] and then stores
			// the text; entering the same text as before leaves the changed mark alone, though the
			// padding stays.
			if (!list.get(columnIndex).equals(aValue)) {
				list.set(columnIndex, (String)aValue);
				// Passes true, so refresh only updates the corner mark and the model is not
				// rebound.
				setChanged(true);
			}
		}
		
	}
	
	/**
	 * Must be initialized before the table field below, since field initializers run in textual
	 * order and the JTable takes this model.
	 */
	private ParameterTableModel tableModel = new ParameterTableModel();
	
	// 单元格右键菜单鼠标监听器
	private class NoneditableCellMouseAdapter extends MouseAdapter {
		
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				
				final Point pt = e.getPoint();
				final int row = table.rowAtPoint(pt);// 根据坐标获取表格行
				final int col = table.columnAtPoint(pt);// 根据坐标获取表格列
				
				// Commits an open edit before the selection moves to the clicked cell.
				stopCellEditing();
				
				table.changeSelection(row, col, false, false);
				
				// 创建弹出菜单
				JPopupMenu popupMenu = new JPopupMenu();
				
				// 创建菜单-复制单元格
				JMenuItem miCopy = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.CopyCell"), iconCopy);
				miCopy.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
						// Copies the text the model holds at the clicked row and column.
						cb.setContents(new StringSelection(table.getValueAt(row, col).toString()), null);
					}
				});
				popupMenu.add(miCopy);
				
				
				// 显示菜单
				popupMenu.show(table, pt.x, pt.y);
				
			}
		}
		
	}

	// 表格头鼠标监听器
	private class TableHeaderMouseAdapter extends MouseAdapter {
		
		public void mousePressed(MouseEvent e) {
			
			stopCellEditing();
			
			Point pt = e.getPoint();
			final int index = table.columnAtPoint(pt);// 根据坐标获取列索引
			if (index < 0) {
				return;
			}
			
			// Pressing a header selects the whole column; mouseClicked follows the press, so a
			// sort chosen from the name header's menu finds column 0 selected.
			table.clearSelection(); // 清除缓存中的选中信息
			table.setColumnSelectionInterval(index, index); // 更新缓存中选中列信息
			table.setRowSelectionInterval(0, table.getRowCount() - 1); // 更新缓存中选中行信息
			
		}
		
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				
				Point pt = e.getPoint();
				final int index = table.columnAtPoint(pt);// 根据坐标获取列索引
				
				// Data columns (index above 0) offer insert and delete, column 0 offers sorting,
				// and a point past the last column (index -1) opens nothing.
				if (index > 0) {
					JPopupMenu popupMenu = new JPopupMenu();
					
					JMenuItem miInsertColumnBefore = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertColumnBefore"), iconInsertColumnBefore);
					miInsertColumnBefore.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							insertColumnAt(index);
						}
					});
					popupMenu.add(miInsertColumnBefore);
					
					JMenuItem miInsertColumnAfter = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertColumnAfter"), iconInsertColumnAfter);
					miInsertColumnAfter.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							// Inserting after column k means inserting at k+1, shifting later
							// cells right.
							insertColumnAt(index + 1);
						}
					});
					popupMenu.add(miInsertColumnAfter);
					
					JMenuItem miDeleteCurrentColumn = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.DeleteCurrentColumn"), iconDeleteCurrentColumn);
					miDeleteCurrentColumn.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							deleteColumnAt(index);
						}
					});
					popupMenu.add(miDeleteCurrentColumn);
					
					popupMenu.show(table, pt.x, pt.y);
					
				} else if (index == 0) {
					
					JPopupMenu popupMenu = new JPopupMenu();
					
					JMenuItem miSortByAscent = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.SortByAscent"), iconSortByAscent);
					miSortByAscent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							sortRows(true);
						}
					});
					popupMenu.add(miSortByAscent);
					
					JMenuItem miSortByDescent = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.SortByDescent"), iconSortByDescent);
					miSortByDescent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							sortRows(false);
						}
					});
					popupMenu.add(miSortByDescent);
					
					popupMenu.show(table, pt.x, pt.y);
					
				}
				
			}
		}
		
	}
	
	// 行号表格头监听器
	private class LeftLabelMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			
			stopCellEditing();
			
			// The row header is a separate JTable built in createLeftTable with one row per data
			// row, so its row index is also the main table's row index.
			JTable leftTable = (JTable)e.getComponent();
			if (leftTable == null) {
				return;
			}
			Point pt = e.getPoint();
			final int index = leftTable.rowAtPoint(pt);
			if (index < 0) {
				return;
			}
			
			table.clearSelection(); // 清除缓存中的选中信息
			table.setRowSelectionInterval(index, index); // 更新缓存中选中行信息
			table.setColumnSelectionInterval(0, table.getColumnCount() - 1); // 更新缓存中选中列信息
			
		}
		
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				JTable leftTable = (JTable)e.getComponent();
				if (leftTable == null) {
					return;
				}
				
				Point pt = e.getPoint();
				final int index = leftTable.rowAtPoint(pt);
				if (index < 0) {
					return;
				}
				
				JPopupMenu popupMenu = new JPopupMenu();
				
				JMenuItem miInsertRowBefore = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertRowBefore"), iconInsertRowBefore);
				miInsertRowBefore.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						insertRowAt(index);
					}
				});
				popupMenu.add(miInsertRowBefore);
				
				JMenuItem miInsertRowAfter = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.InsertRowAfter"), iconInsertRowAfter);
				miInsertRowAfter.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						insertRowAt(index + 1);
					}
				});
				popupMenu.add(miInsertRowAfter);
				
				JMenuItem miDeleteCurrentRow = new JMenuItem(StringManager.getSringById("ParameterTable.Popupmenu.DeleteCurrentRow"), iconDeleteCurrentRow);
				miDeleteCurrentRow.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						deleteRowAt(index);
					}
				});
				popupMenu.add(miDeleteCurrentRow);
				
				popupMenu.show(leftTable, pt.x, pt.y);
				
			}
		}
	}
	
	/**
	 * Read while fields initialize, before the icons below are built from it.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");
	
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
	private ImageIcon iconInsertRowBefore = new ImageIcon(resPath + "InsertRowBefore.gif");
	private ImageIcon iconInsertRowAfter = new ImageIcon(resPath + "InsertRowAfter.gif");
	private ImageIcon iconDeleteCurrentRow = new ImageIcon(resPath + "DeleteCurrentRow.gif");
	private ImageIcon iconInsertColumnBefore = new ImageIcon(resPath + "InsertColumnBefore.gif");
	private ImageIcon iconInsertColumnAfter = new ImageIcon(resPath + "InsertColumnAfter.gif");
	private ImageIcon iconDeleteCurrentColumn = new ImageIcon(resPath + "DeleteCurrentColumn.gif");
	private ImageIcon iconSortByAscent = new ImageIcon(resPath + "SortByAscent.gif");
	private ImageIcon iconSortByDescent = new ImageIcon(resPath + "SortByDescent.gif");
	
	
	private JTable table = new JTable(tableModel);
	private JScrollPane scrollPane;
	
	private JLabel corner = new JLabel();
	
	/**
	 * The script whose table is shown; null when no script is selected.
	 */
	private BreakpointsTextPane textPane = null;
	
	@SuppressWarnings("serial")
	public ParameterTable(JScrollPane sp) {
		
		this.scrollPane = sp;
		this.scrollPane.setViewportView(table);
		this.scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, corner);
		
		// With auto-resize off, columns keep their widths and a wide table scrolls sideways
		// instead of being squeezed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		JTextField textField = new JTextField();
		
		// The editor hands back a String, which setValueAt casts to.
		table.setDefaultEditor(Object.class, 
			new DefaultCellEditor(textField) {
				public Object getCellEditorValue() {
					return (String)super.getCellEditorValue();
				}
			}
		);
		
		table.addMouseListener(new NoneditableCellMouseAdapter());
		
		table.setCellSelectionEnabled(true);
		
		JTableHeader tableHeader = table.getTableHeader();
		// Reordering is off because a view column index is used directly as an index into each row
		// list.
		tableHeader.setReorderingAllowed(false);
		tableHeader.addMouseListener(new TableHeaderMouseAdapter());
		
	}
	
	public JTable getTable() {
		return table;
	}
	
	public void stopCellEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
	
	/**
	 * Shows "*" in the corner while the table has unsaved changes. Unless onlyMark, the table is
	 * first bound again to the selected script's table.
	 */
	public void refresh(boolean onlyMark) {
		if (!onlyMark) {
			this.stopCellEditing();
			// With no script selected the model gets null data and shows zero rows and columns.
			textPane = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
			this.tableModel.setParameterSource(textPane == null ? null : textPane.getTable());
			// Structure changes are fired because the column count may differ from the previous
			// script or operation.
			this.tableModel.fireTableStructureChanged();
			this.scrollPane.setRowHeader(createLeftTable());
		}
		corner.setText(textPane != null && textPane.isTableChanged() ? "*" : "");
	}
	
	/**
	 * The parameter is forwarded to refresh: true for a cell edit, false for structural changes
	 * that need rebinding.
	 */
	private void setChanged(boolean onlyMark) {
		textPane.setTableChanged();
		refresh(onlyMark);
	}
	
	@SuppressWarnings("serial")
	private JViewport createLeftTable() {
		JTable leftTable = new JTable(new DefaultTableModel() {
			public int getColumnCount() {
				return 1;
			}
			public int getRowCount() {
				return tableModel.getRowCount();
			}
			public Object getValueAt(int row, int column) {
				// Row numbers start at 0, matching the data row index.
				return row;
			}
		});
		leftTable.setEnabled(false);
		leftTable.setBackground(table.getTableHeader().getBackground());
		leftTable.addMouseListener(new LeftLabelMouseAdapter());
		
		JViewport viewport = new JViewport();
		viewport.setView(leftTable);
		viewport.setPreferredSize(new Dimension(30, table.getHeight()));
		
		return viewport;
	}
	
	private void insertColumnAt(int index) {
		this.stopCellEditing();
		for (LinkedList<String> list : tableModel.dataList) {
			// Rows shorter than index are padded first, so each row gets the new empty cell
			// exactly at index. Example: index 3 on ["a","1"] gives ["a","1","",""], and index 2
			// on ["a","1","2"] gives ["a","1","","2"].
			while (list.size() < index) {
				list.add("");
			}
			list.add(index, "");
		}
		setChanged(false);
	}
	
	/**
	 * The name column 0 is never deleted.
	 */
	private void deleteColumnAt(int index) {
		this.stopCellEditing();
		if (index < 1) {
			return;
		}
		for (LinkedList<String> list : tableModel.dataList) {
			// Rows too short to have the column are left unchanged.
			if (index < list.size()) {
				list.remove(index);
			}
		}
		setChanged(false);
	}
	
	private void insertRowAt(int index) {
		this.stopCellEditing();
		LinkedList<String> list = new LinkedList<String>();
		// The new row gets as many empty cells as the first row has, which is the table's column
		// count.
		for (int i = 0; i < table.getColumnCount(); i++) {
			list.add("");
		}
		tableModel.dataList.add(index, list);
		setChanged(false);
	}
	
	/**
	 * The last row is never deleted, as a loaded table always has one.
	 */
	private void deleteRowAt(int index) {
		this.stopCellEditing();
		if (tableModel.dataList.size() == 1) {
			return;
		}
		tableModel.dataList.remove(index);
		setChanged(false);
	}
	
	/**
	 * Sorts the rows by the text of the selected column; nothing happens without a selection.
	 */
	public void sortRows(final boolean ascent) {
		this.stopCellEditing();
		// The selected column is set by pressing a header or selecting a cell.
		final int column = table.getSelectedColumn();
		if (column < 0) {
			return;
		}
		Collections.sort(tableModel.dataList, new Comparator<LinkedList<String>>() {
			public int compare(LinkedList<String> a, LinkedList<String> b) {
				// Missing cells sort as empty text. Comparison uses String.compareTo, so "10"
				// sorts before "9"; Collections.sort is stable, so equal values keep their order.
				String valueA = column < a.size() ? a.get(column) : "";
				String valueB = column < b.size() ? b.get(column) : "";
				return ascent ? valueA.compareTo(valueB) : valueB.compareTo(valueA);
			}
		});
		setChanged(false);
	}
	
	public void insertFirstColumn() {
		this.insertColumnAt(1);
	}
	
	public void insertLastColumn() {
		// An index equal to the column count appends after the last column.
		this.insertColumnAt(table.getColumnCount());
	}
	
	public void deleteFirstColumn() {
		this.deleteColumnAt(1);
	}
	
	public void deleteLastColumn() {
		// With only the name column left, the index is 0 and deleteColumnAt does nothing.
		this.deleteColumnAt(table.getColumnCount() - 1);
	}
	
	public void insertFirstRow() {
		this.insertRowAt(0);
	}
	
	public void insertLastRow() {
		// An index equal to the row count appends a row at the end.
		this.insertRowAt(table.getRowCount());
	}
	
	public void deleteFirstRow() {
		this.deleteRowAt(0);
	}
	
	public void deleteLastRow() {
		this.deleteRowAt(table.getRowCount() - 1);
	}
	
}
