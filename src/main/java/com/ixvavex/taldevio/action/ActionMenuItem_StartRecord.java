/*
 * Starts recording into the script in the selected tab. It asks for confirmation with a new-record
 * checkbox, and adds the keyboard and time-span checkboxes only when ShowRecordOption is "true".
 * After OK it selects the first inner tab, clears the output area, and makes sure a live
 * ARChromeDriver exists when recoderOption selects that recorder. It then passes the checkbox
 * choices to DlgRecord.startRecord.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.openqa.selenium.WebDriverException;

public class ActionMenuItem_StartRecord implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		/* 没有脚本就放弃录制操作 */
		if(0 == OpenScriptPane.getScriptOfSelected().length())
		{
			return;
		}
		
		/* 新建录制还是修改录制 */
		JCheckBox cbNewRecord = new JCheckBox(StringManager.getSringById("DlgStartRecord.CheckBox.NewRecord"),true);
		/* 记录全键盘 */
		JCheckBox cbRecordKeyboard = new JCheckBox(StringManager.getSringById("DlgStartRecord.CheckBox.RecordKeyboard"));
		/* 记录时间间隔 */
		JCheckBox cbRecordTimeSpan = new JCheckBox(StringManager.getSringById("DlgStartRecord.CheckBox.RecordTimeSpan"));
		
		//撤销安卓录制
		JCheckBox cbAndroidRecord = null;
		// This checkbox is never placed in the dialog, so it stays unselected and the Android flag
		// passed below is false.
		cbAndroidRecord = new JCheckBox("",false);
		/* 确认信息 */
		Object msg[] = Boolean.parseBoolean(Manager_Config.getString("ShowRecordOption")) ?
				new Object[]{new String(StringManager.getSringById("DlgStartRecord.Question")),cbNewRecord,null,cbRecordKeyboard,cbRecordTimeSpan}:
			new Object[]{new String(StringManager.getSringById("DlgStartRecord.Question")),cbNewRecord,null};
		MainFrame mf = MainFrame.getInstance();
		// Closing the dialog or pressing Cancel ends the action; OK returns the same value as
		// YES_OPTION.
		if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(mf,msg,
				StringManager.getSringById("prompt.question"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE))
		{
			return;
		}
		
		/* 未破坏面板结构可进行录制操作 */
		JTabbedPane tabbedPane = OpenScriptPane.getTabbedPane();
		((JTabbedPane)tabbedPane.getSelectedComponent()).setSelectedIndex(0);
		
		/* 初始化 录制区文本 */
		mf.setTextToOutput("");

		if(Manager_Config.getString("recoderOption").equals("谷歌浏览器")){
			//谷歌浏览器录制
			ARChromeDriver driver = null;
			// getTitle probes the existing driver. A WebDriverException clears the singleton and
			// quits the old driver if one was obtained, and getInstance then builds a new one.
			try{
				driver = ARChromeDriver.getInstance();
				driver.getTitle();//检测是否已经关闭
			}catch(WebDriverException e1){
				ARChromeDriver.instance = null;
				if(driver != null){
					driver.quit();//关闭线程
				}
				driver = null;
				driver = ARChromeDriver.getInstance();
			}
		}
		
		DlgRecord dlg = DlgRecord.getInstance(mf);
		// Leaving the new-record box ticked passes mode 0; unticking it passes 1.
		dlg.startRecord((cbNewRecord.isSelected() ? 0 : 1)			/* 新建和插入 */
				, cbAndroidRecord == null ? false : cbAndroidRecord.isSelected()					/* 安卓录制 */
				, cbRecordKeyboard.isSelected()			/* 全键盘 */
				, cbRecordTimeSpan.isSelected());			/* 时间间隔 */
	}
}
