package com.taldevio.keywordview.accordion;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * One tab of JAccordionTabbedPane: its button and the component it opens. The open tab's button
 * is shown in bold.
 */
public class JAccordionPane {

	private JButton tabButton;
	private Component showComponent;

	public JAccordionPane(String name, Component show, ActionListener a, boolean needScrollPane) {
		tabButton = new JButton(name);
		tabButton.addActionListener(a);
		showComponent = needScrollPane ? new JScrollPane(show) : show;
	}

	public JButton getTabButton() {
		return tabButton;
	}

	public Component getShowComponent() {
		return showComponent;
	}

	public void setOpened(boolean opened) {
		tabButton.setFont(tabButton.getFont().deriveFont(opened ? Font.BOLD : Font.PLAIN));
	}
}
