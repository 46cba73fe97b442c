package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.action.ActionMenuItem_Copy;
import com.ixvavex.taldevio.action.ActionMenuItem_Cut;
import com.ixvavex.taldevio.action.ActionMenuItem_Paste;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Cut, Copy and Paste items of the editor's right-click menu.
 */
public class CommonEditMenuUtil {

	/**
	 * Appends Cut, Copy and Paste to the given menu. As with the other items of that menu, the
	 * key names are only label text.
	 */
	public static void createPopupMenu(JPopupMenu popupMenu) {
		String resPath = Manager_Config.getString("ResourcePath");

		JMenuItem mntmCut = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Edit.Cut") + "   Ctrl-X", new ImageIcon(resPath + "Cut.gif"));
		mntmCut.addActionListener(new ActionMenuItem_Cut());
		popupMenu.add(mntmCut);

		JMenuItem mntmCopy = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Edit.Copy") + "   Ctrl-C", new ImageIcon(resPath + "Copy.gif"));
		mntmCopy.addActionListener(new ActionMenuItem_Copy());
		popupMenu.add(mntmCopy);

		JMenuItem mntmPaste = new JMenuItem(
				StringManager.getSringById("MainFrame.Menubar.Edit.Paste") + "   Ctrl-V", new ImageIcon(resPath + "Paste.gif"));
		mntmPaste.addActionListener(new ActionMenuItem_Paste());
		popupMenu.add(mntmPaste);
	}
}
