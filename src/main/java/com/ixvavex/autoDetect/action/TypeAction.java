/*
 * Flips the type setting in Manager_Config on every action event, so each event reverses the
 * previous one.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TypeAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
        boolean isType = Manager_Config.isType();
        Manager_Config.setType(isType ? false : true);
    }
}
