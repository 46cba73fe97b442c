/*
 * Offers unrecorded object names in a multi-select combo box of check-box items and keeps the
 * checked names in selectedObjList. Names are collected through setUnRecordObj, addUnRecordoObj
 * and rmObj before getContent builds the items, all unchecked. Each combo action then flips the
 * chosen item in actionPerformed and rebuilds the selection from every item's state in the
 * getContent listener.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class AddToObjectRepository implements ActionListener {
	private List<String> objList = new ArrayList<String>();
	private List<String> selectedObjList = new ArrayList<String>();
	Boolean[] values ;
	CheckComboStoreObj[] stores ;
	JComboBox combo;
	/**
	 * Updated only by getLenght, which stores the current list size before returning it.
	 */
	int objLenght=0;  

	public int getLenght() {
		this.objLenght=objList.size();
		return objLenght;
		
	}
	
	public List<String> getSelectedObjList() {
			return this.selectedObjList;
	}
	
	public List<String> getUnRecordObj() {

			return this.objList;
	}
	
	
	/**
	 * 设置未记录的TestObject
	 */
	public void setUnRecordObj(List<String> undefObj) {
			this.objList = undefObj;
	}

	public void addUnRecordoObj(String undefObj) {
		objList.add(undefObj);
		
	}
	
	public void rmObj(String undefObj) {
		// Removes only the first equal entry; combo items already built are not rebuilt.
		objList.remove(undefObj);
		
	}

	public void actionPerformed(ActionEvent e) {
		
		//设置复选框效果
		JComboBox cb = (JComboBox)e.getSource();
		CheckComboStoreObj store = (CheckComboStoreObj)cb.getSelectedItem();
	    CheckComboRendererObj ccr = (CheckComboRendererObj)cb.getRenderer();
	    ccr.checkBox.setSelected((store.state = !store.state));
	}
	
	/**
	 * 获得GUI的panel部分
	 */
	public JPanel getContent() {
		values = new Boolean[objList.size()];
		for(int i=0;i<objList.size();i++){
			values[i]=false;
		}
		
        //记录选框多选值
		
		stores = new CheckComboStoreObj[objList.size()];
		for(int j = 0; j < objList.size(); j++) {
			stores[j] = new CheckComboStoreObj(objList.get(j), values[j]);
		}

		combo = new JComboBox(stores);
	
		//为组合框选择添加监听事件
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 // Cleared and refilled on each action, so the list holds only the names whose
				 // items are checked when this runs; it stays empty until the first action.
				 selectedObjList.clear();
				 
				 for(int i = 0; i < objList.size(); i++) {
					 String text = ((CheckComboStoreObj)combo.getItemAt(i)).id;//获取选择添加的testObject存入text
					 if (((CheckComboStoreObj)combo.getItemAt(i)).state==true){
							 selectedObjList.add(text);
					 }
				 }
			}
			
		});
		
		//设置复选框效果
		combo.setRenderer(new CheckComboRendererObj());
		//实现combo选择监听
	    combo.addActionListener(this);
	    
		JPanel panel = new JPanel();
		panel.add(combo);
		
		return panel;
	}
	
	
}
