/*
 * Shows the properties of one repository object as rows of key, weight and value, and writes each
 * accepted weight or value edit into the row's ElementProperty. The model's row list is replaced
 * on every showElement, and an accepted edit sets bChanged, which isChanged reports to the caller.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectElement.ElementProperty;
import com.ixvavex.util.StringManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Key / weight / value table of the selected repository object. Weight (0 or 100) and value are
 * edited, and edits go straight into the object's properties.
 */
public class ObjectTable {
	private JTable table;
	private PropertyTableModel model = new PropertyTableModel();
	/**
	 * Set by any accepted edit and never cleared here, so it tells whether anything was edited
	 * since construction.
	 */
	private boolean bChanged = false;

	public ObjectTable() {
		table = new JTable(model);
		// Column 1 is the weight, so its editor offers only 0 and 100.
		table.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(new JComboBox<Integer>(new Integer[] { 0, 100 })));
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Ends an edit in progress, so that its value goes into the object.
	 */
	public void stopCellEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	public boolean isChanged() {
		return bChanged;
	}

	/**
	 * Lists the properties of element.
	 */
	public void showElement(ObjectElement element) {
		// Committing first matters: setValueAt looks its row up by index, so an edit ended after
		// the list swap would land on the new object's row.
		stopCellEditing();
		model.properties = new ArrayList<ElementProperty>(element.getPropertySet());
		model.fireTableDataChanged();
	}

	class PropertyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String[] columns = {
				StringManager.getSringById("DlgObjectRepository.Table.Name"),
				StringManager.getSringById("DlgObjectRepository.Table.Weight"),
				StringManager.getSringById("DlgObjectRepository.Table.Value") };
		List<ElementProperty> properties = new ArrayList<ElementProperty>();

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public int getRowCount() {
			return properties.size();
		}

		public Object getValueAt(int row, int column) {
			ElementProperty prop = properties.get(row);
			switch (column) {
			case 0:
				return prop.key;
			case 1:
				return prop.weight;
			default:
				return prop.value;
			}
		}

		public boolean isCellEditable(int row, int column) {
			return column != 0;
		}

		/**
		 * A weight other than 0 or 100 is not taken.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			ElementProperty prop = properties.get(row);
			if (column == 1) {
				int weight = Integer.parseInt(aValue.toString());
				// For example, picking 100 on a row already at 100 returns early, so bChanged
				// stays unchanged and no update is fired.
				if ((weight != 0 && weight != 100) || weight == prop.weight) {
					return;
				}
				prop.weight = weight;
			} else {
				// Re-entering the same value is ignored, for the same reason.
				if (aValue.equals(prop.value)) {
					return;
				}
				prop.value = (String) aValue;
			}
			bChanged = true;
			fireTableCellUpdated(row, column);
		}
	}
}
