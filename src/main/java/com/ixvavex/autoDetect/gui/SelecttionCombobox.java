/*
 * Shows a list of strings as a combo box whose entries act as check boxes, and keeps the checked
 * entries ready for callers. Items are set first through setItemObj, addItemObj or rmObj.
 * getContent then creates one unchecked store per string, a renderer and two action listeners, and
 * wraps the combo in a panel. On each pick, one listener flips the chosen store's state and the
 * renderer's box, and the other rebuilds the checked-name and checked-index lists from the stores.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SelecttionCombobox implements ActionListener{

	private List<String> objList = new ArrayList<String>();
	private List<String> selectedObjList = new ArrayList<String>();
	/**
	 * Cleared and refilled in place on every pick, so a list obtained earlier from a getter stays
	 * current.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();
	
	Boolean[] values;
	CheckComboStoreOElement[] stores;
	JComboBox combo;

	
	public List<Integer> getIndexList() {
		return indexList;
	}
	
	public List<String> getSelectedObjList() {
		return selectedObjList;
	}

	public List<String> getItemObj() {
		return objList;
	}
	
	public void setItemObj(List<String> undefObj) {
		if (undefObj != null) {
			objList = undefObj;
		}
	}
	
	public void addItemObj(String undefObj) {
		this.objList.add(undefObj);
	}
	
	public void rmObj(String undefObj) {
		this.objList.remove(undefObj);
	}
	
    public void actionPerformed(ActionEvent e){
    	JComboBox cb = (JComboBox)e.getSource();
        CheckComboStoreOElement store = (CheckComboStoreOElement)cb.getSelectedItem();
        CheckComboRendererElement ccr = (CheckComboRendererElement)cb.getRenderer();
        ccr.checkBox.setSelected((store.state = !store.state));
    }

    public JPanel getContent() {
    	//store default values for the ComboBoxes
        values = new Boolean[objList.size()];
        for(int i=0; i<objList.size(); i++) {
        	
        	values[i] = false;
        }

		//create data for comboBox
        stores = new CheckComboStoreOElement[objList.size()];
        for(int j=0; j<objList.size(); j++) {
        	stores[j] = new CheckComboStoreOElement(objList.get(j), values[j]);
        }
         
       	//create JComboBox with data
        combo = new JComboBox(stores);
      
    
		// This listener is registered before the toggle listener, but JComboBox notifies the
		// last-added listener first, so the states read here already include the current flip; for
		// example, checking the second of a, b, c yields indexes [1] and names [b].
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedObjList.clear();
				indexList.clear();
				String text = null;
				
				for(int i=0; i<objList.size(); i++){
					 text = ((CheckComboStoreOElement)combo.getItemAt(i)).id;
					 if(((CheckComboStoreOElement)combo.getItemAt(i)).state){
						 indexList.add(i);
						 selectedObjList.add(text);	
					 }
				}
			}
		});

		//add new Renderer for ComboBox
        combo.setRenderer(new CheckComboRendererElement());
        
		//add ActionListener to ComboBox
        combo.addActionListener(this);
        JPanel panel = new JPanel();
        panel.add(combo);
       
        return panel;
    }

}
