/*
 * Builds a combo box of check-box items, one per undefined class name, all starting unchecked, and
 * records the last chosen name in selectedClz. The listener added in getContent clears every other
 * item's check state, while actionPerformed flips the chosen item's state and the shared renderer
 * check box. After both have run, at most one item stays checked.
 */
package com.ixvavex.autoDetect.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * 添加新类类名添加单选框
 */
public class AddNewClzRadio implements ActionListener {

	private List<String> undefClz = new ArrayList<String>();
	/**
	 * Stays null until the combo box fires its first action; it is set to the chosen item's name
	 * even when the toggle unchecks that item.
	 */
	private String selectedClz;

	JComboBox combo;
	
	public AddNewClzRadio() {
		
	}

	public String getSelectedClz() {
		return selectedClz;
	}

	public List<String> getUndefClz() {
		return undefClz;
	}

	/**
	 * 设置未定义的类名
	 */
	public void setUndefClz(List<String> undefClz) {
		this.undefClz = undefClz;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		
		//设置复选框效果
		JComboBox cb = (JComboBox)e.getSource();
	    CheckComboStoreObj store = (CheckComboStoreObj)cb.getSelectedItem();
	    CheckComboRenderer ccr = (CheckComboRenderer)cb.getRenderer();
	    // The store and the renderer's single check box are updated together, so the drawn box
	    // matches the stored state.
	    ccr.checkBox.setSelected((store.state = !store.state));
	}
	
	/**
	 * 获得GUI的panel部分
	 */
	public JPanel getContent() {

		Boolean[] values = new Boolean[undefClz.size()];
		CheckComboStoreObj[] stores = new CheckComboStoreObj[undefClz.size()];

		for(int j = 0; j < undefClz.size(); j++) {
			
			values[j] = false;
			stores[j] = new CheckComboStoreObj(undefClz.get(j), values[j]);
		}

		combo = new JComboBox(stores);
		
		//为组合框选择添加监听事件
		combo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				 int index = combo.getSelectedIndex();
				 String text = ((CheckComboStoreObj)combo.getItemAt(index)).id;//获取选择类名存入text
				 for(int i = 0; i < undefClz.size(); i++) {
					 if(i != index) {
						 //将其他状态改为false
						 ((CheckComboStoreObj)combo.getItemAt(i)).state = false;
					 }
				 }
				 selectedClz = text;
			}
			
		});
		
		//设置复选框效果
		combo.setRenderer(new CheckComboRenderer());
		//实现combo的类名监听
	    combo.addActionListener(this);
	    
		JPanel panel = new JPanel();
		panel.add(combo);
		
		return panel;
	}
}
