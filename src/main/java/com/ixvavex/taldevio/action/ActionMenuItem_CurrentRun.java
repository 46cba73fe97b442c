/*
 * Runs the script in the selected editor tab on a background thread, starting at the caret line.
 * actionPerformed checks that the script is not empty and saves it if needed, then hands off to
 * run. run disables the other run and record menu items and hides the main window. It collects
 * console output and calls BshUtil.run, then restores the UI and writes the output to a
 * timestamped .htm file. A global Ctrl+Alt+Shift+S hotkey reaches onHotKey, which clicks the Stop
 * Run menu item. Manager_Config.runningAR holds the worker thread from start until the run
 * finishes.
 */
package com.ixvavex.taldevio.action;

import com.taldevio.keywordview.gui.KeywordView;
import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;
import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.gui.CamStudioBean;
import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class ActionMenuItem_CurrentRun implements ActionListener, Runnable,
        HotkeyListener {
    /**
     * Identifier under which the stop hotkey is registered at the start of run and unregistered
     * near its end.
     */
    private static final int iStopRun = 100;

    @Override
    public void actionPerformed(ActionEvent e) {
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
        if (ntp == null) {
            return;
        }
        if (ntp.getText().equals("")) {
            JOptionPane.showMessageDialog(MainFrame.getInstance(),
                    StringManager.getSringById("info.script.empty"));
            return;
        }

        // The selected top-level tab is itself a JTabbedPane, and its selected inner component
        // decides whether the keyword view is showing.
        JTabbedPane pane = (JTabbedPane) OpenScriptPane.getTabbedPane()
                .getSelectedComponent();
        Component comp = pane.getSelectedComponent();
        if (comp.getClass() == KeywordView.class) {
            KeywordView kv = (KeywordView) comp;
            // When the keyword view is showing, its returnInversionCode result goes to
            // OpenScriptPane.setRecordedResult before the change check, so the save below can
            // include it.
            OpenScriptPane.setRecordedResult(kv.returnInversionCode(), false);

        }

        if (ntp.isChanged()) {
            OpenScriptPane.clickSaveMenuItem();
        }
        // The thread is stored globally so other code can find the running script; run clears it
        // once the script finishes.
        Manager_Config.runningAR = new Thread(this);
        Manager_Config.runningAR.start();
    }

    public void run() {

        // Ctrl+Alt+Shift+S stops the run
        JIntellitype.getInstance().registerHotKey(iStopRun,
                JIntellitype.MOD_ALT | JIntellitype.MOD_CONTROL | JIntellitype.MOD_SHIFT, 'S');
        JIntellitype.getInstance().addHotKeyListener(this);

        String[] items = { "StartRecord", "StartRun", "CurrentRun",
                "StartDebug" };
        // Only Stop Run is usable while the script runs; the listed start and record items are
        // turned off and turned back on when run ends.
        Manager_MenuItem.enabledItem("StopRun", true);
        Manager_MenuItem.enableThese_Only(items, false);
        MainFrame mf = MainFrame.getInstance();
        boolean bMax;
        // MAXIMIZED_BOTH combines the horizontal and vertical bits, so only a fully maximized
        // frame counts as maximized and is maximized again afterwards.
        if ((mf.getExtendedState() & MainFrame.MAXIMIZED_BOTH) == MainFrame.MAXIMIZED_BOTH) {
            bMax = true;
        } else {
            bMax = false;
        }
        mf.setExtendedState(MainFrame.ICONIFIED);
        mf.setTextToOutput("");
        String strProject = OpenScriptPane.getProjectOfSelected();
        String strScript = OpenScriptPane.getScriptOfSelected();
        String projectPath = Manager_Config.getString("WorkspacePath")
                + strProject + File.separator;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        // Everything printed to System.out during the run collects in baos. It is shown in the
        // output pane and written to the log file afterwards; the console gets System.out back
        // when the run ends.
        PrintStream out = System.out;
        System.setOut(ps);
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
        Document doc = ntp.getDocument();
        Element element = doc.getDefaultRootElement();
        // The caret offset is turned into a zero-based line index through the document root, e.g.
        // a caret anywhere on the third line gives startLine 2.
        int startLine = element.getElementIndex(ntp.getCaretPosition());

        LogInfoImpl logInfo = new LogInfoImpl();
        CamStudioBean cam = new CamStudioBean();
        // Screen recording is started only when the run-with-video setting is on, and the same
        // setting is checked again to stop it and attach the video to the log.
        if (Manager_Config.isRunVR()) {
            cam.startRecord();
        }
        try {
            BshUtil.run(projectPath, strScript, startLine, DlgRecord.getInstance(mf)
                    .getAndroid(), logInfo, Manager_Config.isWriteLog(),
                    Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),
                    Manager_Config.getRunSpeed(), Manager_Config.getCmdTimeout());
        } catch (ThreadDeath stopped) {
            // Stop Run ended the script between two calls; the window is restored below.
        } finally {
            // Restoring System.out in finally keeps later console output off the run buffer even
            // when the script ends by an exception.
            System.setOut(out);
        }
        if (Manager_Config.isRunVR()) {
            cam.stopRecord();
            logInfo.setVideoFile(cam.getOutFile());
        }
        // The log dialog, window restore and menu changes all run on this worker thread after the
        // script returns or is stopped.
        logInfo.showLogDlg();
        Manager_Config.runningAR = null;
        if (bMax) {
            mf.setExtendedState(MainFrame.MAXIMIZED_BOTH);
        } else {
            mf.setExtendedState(MainFrame.NORMAL);
        }
        Manager_MenuItem.enabledItem("StopRun", false);
        Manager_MenuItem.enableThese_Only(items, true);
        String strResult = baos.toString();
        mf.setTextToOutput(strResult);
        JIntellitype.getInstance().unregisterHotKey(iStopRun);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1, so January is written as 01; the name reads
        // year, month, day, underscore, hour, minute, second with two-digit fields.
        String resultFile = String.format("%d%02d%02d_%02d%02d%02d.htm", now
                .get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now
                .get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now
                .get(Calendar.MINUTE), now.get(Calendar.SECOND));
        try {
            // The script name minus its last four characters names a folder beside it, e.g.
            // Login.bsh gives Login.log; the folder is created on first use.
            String strTmp = projectPath
                    + strScript.substring(0, strScript.length() - 4) + ".log";
            File fPath = new File(strTmp);
            if (!fPath.exists()) {
                fPath.mkdir();
            }
            FileWriter fw = new FileWriter(strTmp + File.separator + resultFile);
            // Each line break becomes <br> followed by CRLF so the output keeps its lines when
            // viewed as HTML.
            fw.write(strResult.replaceAll("\r\n|\n", "<br>\r\n"));
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hotkey is routed through the Stop Run menu item by clicking it, so stopping goes through
     * that item's own handler; it is enabled first so the click takes effect.
     */
    public void onHotKey(int hotKeyIdentifier) {

        Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
        Iterator<JComponent> itrSet = set.iterator();
        JComponent cmp = itrSet.next();
        cmp.setEnabled(true);
        ((AbstractButton) cmp).doClick();

    }
}
