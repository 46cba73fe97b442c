/*
 * Lays out the container's children as a vertical stack at their preferred heights, each stretched
 * to the container's inner width. The children are read from the container on each call, so the
 * add and remove hooks keep nothing.
 */
package com.taldevio.keywordview.accordion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the tab buttons of JAccordionTabbedPane above one another, each as wide as the panel
 * and as high as it prefers.
 */
public class JAccordionLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		// Three buttons 20, 24 and 20 px high with 2 px insets prefer a height of 64 + 4 = 68.
		Dimension size = new Dimension(0, insets.top + insets.bottom);
		for (Component comp : parent.getComponents()) {
			Dimension pref = comp.getPreferredSize();
			size.width = Math.max(size.width, pref.width);
			size.height += pref.height;
		}
		size.width += insets.left + insets.right;
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The stack cannot shrink below its preferred size.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (Component comp : parent.getComponents()) {
			int height = comp.getPreferredSize().height;
			// Heights are never scaled, so any extra space stays empty below the last child, and
			// children past the bottom are cut off.
			comp.setBounds(insets.left, y, width, height);
			y += height;
		}
	}
}
