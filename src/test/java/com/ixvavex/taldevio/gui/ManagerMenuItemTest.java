package com.ixvavex.taldevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.action.ActionMenuItem_OpenRecentFiles;

import javax.swing.JMenu;

import org.junit.Test;

/**
 * Recent files: the newest on top, at most ten, a name already listed stays where it is, and
 * each entry opens its file.
 */
public class ManagerMenuItemTest {

	@Test
	public void recentFilesNewestOnTopAtMostTen() {
		JMenu menu = new JMenu();
		Manager_MenuItem.setMenu_RecentFiles(menu);
		for (int i = 1; i <= 11; i++)
			Manager_MenuItem.offerToRecentFiles("/ws/p/s" + i + ".bsh");
		Manager_MenuItem.offerToRecentFiles("/ws/p/s5.bsh");

		assertEquals(10, menu.getItemCount());
		assertEquals("/ws/p/s11.bsh", menu.getItem(0).getText());
		assertEquals("/ws/p/s2.bsh", menu.getItem(9).getText());
		assertEquals("/ws/p/s5.bsh", menu.getItem(6).getText());
		assertTrue(menu.getItem(0).getActionListeners()[0] instanceof ActionMenuItem_OpenRecentFiles);
	}
}
