/*
 * Shows the saved log of the selected script by loading the .logd file beside it into a
 * LogInfoImpl and opening its dialog.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ActionMenuItem_LogView implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        LogInfoImpl logInfo = new LogInfoImpl();
        String project = OpenScriptPane.getProjectOfSelected();
        String script = OpenScriptPane.getScriptOfSelected();
        // The last four characters of the script name are dropped, so Login.bsh in project Demo
        // resolves to Demo/Login, and .logd is appended when loading.
        String scriptFile = Manager_Config.getString("WorkspacePath") + project
                + File.separator + script.substring(0, script.length() - 4);
        logInfo.setScriptFile(Manager_Config.getString("WorkspacePath")
                + project + File.separator + script);
        logInfo.loadFromFile(scriptFile + ".logd");
        logInfo.showLogDlg();
    }
}
