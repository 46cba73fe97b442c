package com.ixvavex.taldevio.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Find Next (F3): repeats the last search of the Find/Replace dialog, which opens when
 * nothing was searched yet.
 */
public class ActionMenuItem_FindNext implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		if(!ActionMenuItem_FindReplace.hasLastFind()) {
			new ActionMenuItem_FindReplace().actionPerformed(e);
			return;
		}
		ActionMenuItem_FindReplace.findNext();
	}

}
