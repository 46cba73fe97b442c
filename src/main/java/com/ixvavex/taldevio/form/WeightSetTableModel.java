package com.ixvavex.taldevio.form;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.dom4j.Element;

/**
 * Two-column table of property names and weights. Rows come from config each time setModelData
 * runs.
 */
class WeightSetTableModel extends DefaultTableModel implements Recoder {

	private static final long serialVersionUID = -2440512460228346219L;

	/**
	 * For the desktop option this fills seven fixed rows, using 0 for a property missing from the
	 * config. For any other item data stays null, and the table ends up with headers and no rows.
	 */
	public void setModelData(String item) {
		String[][] data = null;
		String[] column = { column_property, column_weight };
		if (item.equals(option_window)) {
			Element ele = Manager_Config.getWindowWeight();
			data = new String[][] {
					{
							"name",
							ele.element("name") == null ? "0" : ele.element(
									"name").getText().toString() },
					{
							"role",
							ele.element("role") == null ? "0" : ele.element(
									"role").getText().toString() },
					{
							"winClass",
							ele.element("winClass") == null ? "0" : ele
									.element("winClass").getText().toString() },
					{
							"height",
							ele.element("height") == null ? "0" : ele.element(
									"height").getText().toString() },
					{
							"position",
							ele.element("position") == null ? "0" : ele
									.element("position").getText().toString() },
					{
							"width",
							ele.element("width") == null ? "0" : ele.element(
									"width").getText().toString() },
					{
							"windowId",
							ele.element("windowId") == null ? "0" : ele
									.element("windowId").getText().toString() } };
		} else if (item.equals(option_chrome)) {
		}

		// add data into table
		this.setDataVector(data, column);
	}

    /**
     * Returns the most specific superclass for all the cell values
     * in the column.  This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     *
     * @param columnIndex  the index of the column
     * @return the common ancestor class of the object values in the model
     */
	@Override
    public Class<?> getColumnClass(int columnIndex) {
		 switch(columnIndex){
		 case 4: return Boolean.class;
		 default : return super.getColumnClass(columnIndex);
		 }
    }
	
	
    /**
     * Returns false for the property column, true for all others.
     *
     * @param row            the row whose value is to be queried
     * @param column         the column whose value is to be queried
     * @return               whether the cell is editable
     * @see #setValueAt
     */
    @Override
    public boolean isCellEditable(int row, int column) {
    	// Names stay read-only because they become element names when weights are saved.
    	if (column == 0) {
      	  return false;
			}
			return true;
    }



    /**
     * Sets the value in the cell at <code>column</code>
     * and <code>row</code> to <code>aValue</code>.
     * The weight column only accepts 0 or 100.
     *
     * @param   aValue           the new value
     * @param   row              the row whose value is to be changed
     * @param   column           the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
    	// Weight edits arrive as strings. Anything but 0 or 100 (such as 50 or text) shows a
    	// warning and returns, so the cell keeps its old value.
    	if (column == 1) {
    		int m;
    		try {
    			m = Integer.parseInt((String)aValue);
    			if (m != 100 && m != 0 ) {
        			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("info.only.number"));
        			return;
        		}
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("info.only.number"));
    			return;
			}
    		
    	}
        super.setValueAt(aValue, row, column);
        // Listeners are told the whole table changed, not only this cell.
        fireTableDataChanged();
    }


}
