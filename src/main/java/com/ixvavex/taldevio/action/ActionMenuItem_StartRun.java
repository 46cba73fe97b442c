/*
 * Runs the script in the selected tab on a new thread kept in Manager_Config.runningAR, which the
 * stop action ends. The menu action first passes a keyword view's code back, saves unsaved changes
 * and refuses an empty script. run() registers the Ctrl+Alt+Shift+S stop hotkey, switches the menu
 * items, minimizes the window and buffers System.out and System.err while BshUtil.run executes.
 * Afterwards it restores streams, window and menus, shows the log dialog and the captured text,
 * and writes that text as an .htm file in the script's .log folder.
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
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ActionMenuItem_StartRun implements ActionListener, Runnable, HotkeyListener
{
	/**
	 * The id under which the stop hotkey is registered, and later unregistered.
	 */
	private static final int iStopRun = 100;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(null == ntp)
		{
			return;
		}
		
		JTabbedPane pane = (JTabbedPane)OpenScriptPane.getTabbedPane().getSelectedComponent();
		Component comp = pane.getSelectedComponent();
		// Only an exact KeywordView class matches; its returnInversionCode result is handed to
		// OpenScriptPane.setRecordedResult before the change check and save below.
		if (comp.getClass() == KeywordView.class) {
			KeywordView kv =  (KeywordView)comp;
			OpenScriptPane.setRecordedResult(kv.returnInversionCode(),false);
		}
	
		if(ntp.isChanged())
		{
			// BshUtil.run gets only the project path and script name, not the pane's text, so
			// changes are saved before the run.
			OpenScriptPane.clickSaveMenuItem();
		}
		
		/* 没有内容不运行 */
		if(ntp.getText().equals(""))
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("info.script.empty"));
			return;
		}		
		
		// The thread is stored before it starts so ActionMenuItem_StopRun can find and stop it;
		// run() sets the field back to null when the script ends.
		Manager_Config.runningAR = new Thread(this);
		Manager_Config.runningAR.start();
	}
	
	@SuppressWarnings({ "resource", "unused" })
	@Override
	public void run()
	{
		/* 停止用的热键 */
		JIntellitype.getInstance().registerHotKey(iStopRun,
				JIntellitype.MOD_ALT | JIntellitype.MOD_CONTROL | JIntellitype.MOD_SHIFT,
				'S');
		JIntellitype.getInstance().addHotKeyListener(this);
		
		
		/* 运行期间禁用的菜单项 */
		final String items[] = new String[]{"StartRecord","StartRun","CurrentRun","StartDebug"};
		/* 停止按钮启用 */
		Manager_MenuItem.enabledItem("StopRun", true);
		/* 禁用上述菜单项 */
		Manager_MenuItem.enableThese_Only(items, false);
		
		
		MainFrame mf = MainFrame.getInstance();
		/* 记住窗口是否最大化 以便运行后复原 */
		boolean bMax;
		// The window counts as maximized only if both maximized bits are set; a window maximized
		// in one direction is later restored to NORMAL.
		if((mf.getExtendedState() & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH)
		{
			bMax = false;
		}
		else
		{
			bMax = true;
		}
		/* 最小化窗口 */
		mf.setExtendedState(JFrame.ICONIFIED);
		
		/* 初始化 录制区文本 */
		mf.setTextToOutput("");
		
		
		
		/* RUN 脚本 的时候需要工程名、脚本名以及运行的位置 */
		String strProject = OpenScriptPane.getProjectOfSelected();
		String strScript = OpenScriptPane.getScriptOfSelected();
		/* 工程路径 */
		String projectPath = Manager_Config.getString("WorkspacePath") + strProject + File.separator;
		
		/* 重定向输出位置 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		// From here all System.out and System.err text goes into baos. After the run it is shown
		// in the output area and written to an .htm log, and the console gets both streams back.
		PrintStream out = System.out, err = System.err;
		// Both streams share one PrintStream, so output and error text stay in the order they were
		// written.
		System.setOut(ps);
		System.setErr(ps);
		
		LogInfoImpl logInfo = new LogInfoImpl();
		CamStudioBean cam = new CamStudioBean();
		// Video is recorded only when isRunVR is set, and its file is attached to the log after
		// the run.
		if(Manager_Config.isRunVR()){
			cam.startRecord();
		}
		try {
			BshUtil.run(projectPath, strScript, 0, DlgRecord.getInstance(mf).getAndroid(),logInfo,Manager_Config.isWriteLog(),Manager_Config.isErrorStop(),Manager_Config.isCaptureScreen(),
					Manager_Config.getRunSpeed(),Manager_Config.getCmdTimeout());
		} catch (ThreadDeath stopped) {
			// Stop Run ended the script between two calls; the window is restored below.
		} finally {
			// The finally block resets the streams however the run ends; an exception other than
			// ThreadDeath still leaves run() after this point.
			System.setOut(out);
			System.setErr(err);
		}
		if(Manager_Config.isRunVR()){
			cam.stopRecord();
			logInfo.setVideoFile(cam.getOutFile());
		}
		logInfo.showLogDlg();
		
		// Cleared here so that a later Stop Run finds no thread to stop.
		Manager_Config.runningAR = null;
		
		/* 复原 */
		if(bMax)
		{
			mf.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		else
		{
			mf.setExtendedState(JFrame.NORMAL);
		}
		
		/* 停止按钮禁用 */
		Manager_MenuItem.enabledItem("StopRun", false);
		/* 恢复菜单项 */
		Manager_MenuItem.enableThese_Only(items, true);
		
		/* 打印输出 */
		String strResult = baos.toString();
		mf.setTextToOutput(strResult);
		
		/* 注销热键 */
		JIntellitype.getInstance().unregisterHotKey(iStopRun);
		
		/* 日志输出 */
		Calendar now = Calendar.getInstance();
		// The name follows yyyyMMdd_HHmmss.htm with two-digit fields; Calendar.MONTH counts from
		// zero, hence the + 1.
		String resultFile = String.format("%d%02d%02d_%02d%02d%02d.htm",
				now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE),
				now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE),
				now.get(Calendar.SECOND));
		try 
		{
			// The folder name is the script name without ".bsh" plus ".log", so "login.bsh" gives
			// the folder "login.log" in the project directory.
			String strTmp = projectPath + strScript.substring(0,strScript.length() - 4) + ".log";
			File fPath = new File(strTmp);
			if(!fPath.exists())
			{
				fPath.mkdir();
			}
			
			FileWriter fw = new FileWriter(strTmp + File.separator + resultFile);
			// Each line break becomes <br> followed by CRLF, so the text keeps its lines when
			// viewed as HTML.
			fw.write(strResult.replaceAll("\r\n|\n", "<br>\r\n"));
			fw.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onHotKey(int hotKeyId)
	{
		// The hotkey clicks the first StopRun component, enabling it first so that the click takes
		// effect.
		Set<JComponent> set = Manager_MenuItem.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton)cmp).doClick();
	}
}
