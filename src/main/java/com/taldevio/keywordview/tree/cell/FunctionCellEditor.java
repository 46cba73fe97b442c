package com.taldevio.keywordview.tree.cell;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Editor of an object node's function: a choice of the component functions of the node's object
 * kind. The chosen ComponentFunction is the value (null when none is chosen); the node takes its
 * name, parameters and default values.
 */
public class FunctionCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public FunctionCellEditor() {
		super(new JComboBox<ComponentFunction>());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		AbsObjectNode node = (AbsObjectNode) ((JXTreeTable) table).getPathForRow(row).getLastPathComponent();
		Vector<ComponentFunction> functions = new Vector<ComponentFunction>();
		ComponentFunction current = null;
		for (ComponentFunction function : KeywordView.COMPONENT_FUNCTION_LIST) {
			if (function.getObjectType() == node.returnBigObjectType()) {
				functions.add(function);
				// The node shows the function's text, or its method name once written as code.
				if (function.getName().equals(node.getFunctionName())
						|| function.getName().equals(StringManager.getSringById("func." + node.getFunctionName())))
					current = function;
			}
		}
		JComboBox<ComponentFunction> box = (JComboBox<ComponentFunction>) getComponent();
		box.setModel(new DefaultComboBoxModel<ComponentFunction>(functions));
		box.setSelectedItem(current);
		return box;
	}
}
