/*
 * Builds a vertical accordion in which the selected tab's button and content fill the centre,
 * while the buttons of earlier tabs stack above and later ones below. Clicking a tab button looks
 * up its position, stores it as the selected index and rebuilds all three panels from the tab
 * list.
 */
package com.taldevio.keywordview.accordion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <p> 垂直手风琴面板 </p>
 */
public class JAccordionTabbedPane extends JPanel {

	private static final long serialVersionUID = 3759459843425553700L;
	private List<JAccordionPane> tabList = new ArrayList<JAccordionPane>();
	private JPanel northPanel = new JPanel();
	private JPanel showPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	/**
	 * Index of the open tab. It starts at 0, so the first tab added is the one opened.
	 */
	private int showIndex = 0;
	private ActionListener showAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			JButton button = (JButton)e.getSource();
			int selectIndex = findButton(button);
			// Clicking the tab that is already open does nothing, which skips a full rebuild.
			if(showIndex == selectIndex){
				return;
			} else {
				showIndex = selectIndex;
				showComponentByIndex();
			}
		}
	};
	
	/**
	 * Matches the button against each tab in list order and returns its position, or -1 if no tab
	 * owns it.
	 */
	private int findButton(JButton button){
		int index = 0;
		for(JAccordionPane jp: tabList){
			if(jp.getTabButton().equals(button)){
				return index;
			}
			index ++;
		}
		return -1;
	}

	public JAccordionTabbedPane(){
		setLayout(new BorderLayout(0,0));
		showPanel.setLayout(new BorderLayout());
		southPanel.setLayout(new JAccordionLayout());
		northPanel.setLayout(new JAccordionLayout());
		add(northPanel, BorderLayout.NORTH);
		add(showPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
	}
	
	public void addTab(String name, Component showComponent, boolean needScrollPane){
		JAccordionPane jap = new JAccordionPane(name, showComponent, showAction, needScrollPane);
		tabList.add(jap);
		// Rebuilds after every addition so the new tab's button appears in the south strip.
		showComponentByIndex();
	}
	
	/**
	 * Empties all three panels and re-adds every tab. For example, with three tabs and showIndex
	 * 1, tab 0's button goes north, tab 1's button and content fill the centre, and tab 2's button
	 * goes south.
	 */
	private void showComponentByIndex(){
		cleanPanel();
		int index = 0;
		for(JAccordionPane jp: tabList){
			jp.setOpened(false);
			if(index < showIndex){ // 放到顶部
				northPanel.add(jp.getTabButton());
			} else if(index > showIndex){ // 放到底部
				southPanel.add(jp.getTabButton());
			} else { //放到中间
				jp.setOpened(true);
				showPanel.add(jp.getTabButton(), BorderLayout.NORTH);
				showPanel.add(jp.getShowComponent(), BorderLayout.CENTER);
			}
			index ++;
		}
		// Lays out the children that were re-added after the removeAll calls.
		validate();
	}
	
	private void cleanPanel(){
		northPanel.removeAll();
		showPanel.removeAll();
		southPanel.removeAll();
	}
}
