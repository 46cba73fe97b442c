/*
 * Edits a node's values in a tree-table cell as a row of text fields, one per value, and reads
 * them back as a String array. Each edit rebuilds the shared panel and field list from the node
 * under the edited row, and getCellEditorValue reads that same list.
 */
package com.taldevio.keywordview.tree.cell;

import com.taldevio.keywordview.tree.node.AbsViewNode;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Editor of a node's values: one text field per value (its parameter type as tooltip), started
 * by a double click; Enter ends it. The value is the new String[].
 */
public class ParameterCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private JPanel panel = new JPanel(new GridLayout(1, 0));
	private List<JTextField> fields = new ArrayList<JTextField>();

	/**
	 * Enter in any field fires this and ends the edit.
	 */
	private ActionListener stopAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}
	};

	@Override
	public boolean isCellEditable(EventObject e) {
		// A mouse starts editing only from a double click; any other event, or null, starts it at
		// once.
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		AbsViewNode node = (AbsViewNode) ((JXTreeTable) table).getPathForRow(row).getLastPathComponent();
		// The panel and list are reused, so the previous node's fields must go first.
		panel.removeAll();
		fields.clear();
		for (int i = 0; i < node.getValues().length; i++) {
			JTextField field = new JTextField(node.getValues()[i]);
			// getParameter() needs at least as many entries as getValues().
			field.setToolTipText(node.getParameter()[i]);
			field.addActionListener(stopAction);
			fields.add(field);
			panel.add(field);
		}
		return panel;
	}

	@Override
	public Object getCellEditorValue() {
		// Fields "5" and "left" give {"5", "left"}, which AbsViewNode.setValueAt stores through
		// setValues.
		String[] values = new String[fields.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = fields.get(i).getText();
		return values;
	}
}
