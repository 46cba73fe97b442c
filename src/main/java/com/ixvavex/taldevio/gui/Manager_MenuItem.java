/*
 * Keeps a static registry from string ids to Swing components, so one id can switch several
 * components at once and a component can be looked up from its id or back. Callers register with
 * AddItem and then enable or disable by one id, by all ids, or by a list of ids with every other
 * id set the opposite way. The same class also keeps the recent-files menu: setMenu_RecentFiles
 * must run before offerToRecentFiles, which puts each new file name at the top of that menu and
 * keeps at most ten.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_OpenRecentFiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Manager_MenuItem {
	private static Map<String,Set<JComponent>> mapMenuItem = new HashMap<String,Set<JComponent>>();
	
	/**
	 * Components go into a HashSet per id, so registering the same component twice under one id
	 * has no effect.
	 */
	public static void AddItem(String id,JComponent item) {
		Set<JComponent> set = mapMenuItem.get(id);
		
		if (set == null) {
			set = new HashSet<JComponent>();
			set.add(item);
			mapMenuItem.put(id, set);
		} else {
			set.add(item);
		}
	}
	
	public static void enabledAll(boolean enable) {
		Iterator<Map.Entry<String,Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
		while (itrMap.hasNext()) {
			Map.Entry<String,Set<JComponent>> entry =  itrMap.next();
			Set<JComponent> set = entry.getValue();
			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item =  itrSet.next();
				if (item.isEnabled() != enable) {
					item.setEnabled(enable);
				}
			}
		}
	}
	
	public static void enabledItem(String id,boolean enable) {
		Set<JComponent> set = mapMenuItem.get(id);
		if (set != null) {
			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item = itrSet.next();
				if (item.isEnabled() != enable) {
					item.setEnabled(enable);
				}
			}
		}
	}
	
	public static void enableThese_Only(String[] ids,boolean enable) {
		for (String id : ids) {
			enabledItem(id, enable);
		}
	}
		
	/**
	 * @param ids
	 * @param enable : enabled and inverse if false
	 */
	public static void enableThese_OthersInverse(String[] ids,boolean enable) {
		List<String> list = Arrays.asList(ids);
		
		boolean state;
		Iterator<Map.Entry<String,Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
		while (itrMap.hasNext()) {
			Map.Entry<String,Set<JComponent>> entry = itrMap.next();
			// Example: ids {"save"} with enable true enables every component under "save" and
			// disables those under all other registered ids.
			if (list.contains(entry.getKey())) {
				state = enable;
			} else {
				state = !enable;
			}
			
			Set<JComponent> set = entry.getValue();
			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				JComponent item = itrSet.next();
				if (item.isEnabled() != state) {
					item.setEnabled(state);
				}
			}
		}
	}
	
	public static Set<JComponent> getItemById(String id) {
		return mapMenuItem.get(id);
	}
	
	public static String getIdByItem(JComponent item) {
		Iterator<Map.Entry<String,Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
		while (itrMap.hasNext()) {
			Map.Entry<String,Set<JComponent>> entry = itrMap.next();
			Set<JComponent> set = entry.getValue();
			Iterator<JComponent> itrSet = set.iterator();
			while (itrSet.hasNext()) {
				// Compared by identity; if the component is under several ids, whichever the
				// HashMap visits first is returned.
				if (item == itrSet.next()) {
					return entry.getKey();
				}
			}
		}		
		return null;
	}
	
	private static JMenu menuRecentFiles;
	private static LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	public static void setMenu_RecentFiles(JMenu menu) {
		menuRecentFiles = menu;
	}
	public static void offerToRecentFiles(String fileName) {
		// A name already listed is skipped and is not moved to the top.
		if (queue.contains(fileName)) {
			return;
		}
		JMenuItem menuItem = new JMenuItem(fileName);// 新建菜单条
		menuItem.addActionListener(new ActionMenuItem_OpenRecentFiles());
		menuRecentFiles.add(menuItem,0);
		queue.offer(fileName);
		// The menu lists names newest first and the queue oldest first, so the eleventh name drops
		// the bottom menu entry and the queue head, both the oldest; this relies on the
		// recent-file items being the menu's last entries.
		if (queue.size() > 10) {
			pollFromRecentFiles();
		}
	}
	public static void pollFromRecentFiles() {
		menuRecentFiles.remove(menuRecentFiles.getItemCount() - 1);
		queue.poll();
	}
}
