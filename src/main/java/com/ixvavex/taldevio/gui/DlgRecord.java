/*
 * Records user actions as script text. getInstance returns one dialog, and startRecord stores the
 * options, sets the recording flag and runs run on a new thread. That thread polls every 200 ms
 * for element XML, which comes from the native JniService or, in the Chrome option, from
 * SocketServer. ObjectRepository turns the XML into command lines that appear live in the text
 * area. stopRecord, the Stop button or the close box clears the flag. The thread then saves the
 * repository XML, restores the main window and passes the script text to OpenScriptPane.
 */
package com.ixvavex.taldevio.gui;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.ixvavex.taldevio.run.IAndroidRunner;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;
import com.ixvavex.webServer.SocketServer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.openqa.selenium.WebDriverException;

public class DlgRecord extends JDialog implements Runnable {

	private static final long serialVersionUID = 1L;
	
	// 正在显示的对话框
	private static DlgRecord self;
	// 录制类型
	private int recordType = 0;	// 0：新建脚本（默认），1：录制局部
	// 正在录制的标志
	private boolean androidRecord;
	/**
	 * Written by the Swing thread in startRecord and stopRecord and read by the recording loop on
	 * its own thread; volatile lets the loop see a stop without locking.
	 */
	private volatile boolean recording;
	/**
	 * Adds 1 to the recorder type passed to doRecorder.
	 */
	private boolean recordSpecialKeyboard;
	/**
	 * Adds 2 to the recorder type and makes the loop emit ar.sleep lines between commands.
	 */
	private boolean recordTimeSpan;
	// 录制结果框
	private JTextArea textArea;
	// 录制服务围绕JNI
	private JniService jniService;
	// 是否还需要记录打开的url
	private boolean recoderurl = true;
	
	//录制暂停和继续按钮图标
	private String resPath = Manager_Config.getString("ResourcePath");
	
	/**
	 * Pause and continue alternate: exactly one of the two is enabled while recording, and
	 * startRecord re-enables pause.
	 */
	private JButton btnPause = new JButton(new ImageIcon(resPath +"PauseRecord.gif"));
	private JButton btnContinue = new JButton(new ImageIcon(resPath +"ContinueRecord.gif"));

	private int tagUrl = 0;

	/**
	 * 获取该类的单例对象，首次调用时创建。
	 * 
	 * @param owner
	 *            对话框的所有者。
	 *
	 * @return 该类的实例对象。
	 */
	public static DlgRecord getInstance(Frame owner) {
		if (self == null)
			self = new DlgRecord(owner);
		return self;
	}
	public IAndroidRunner getAndroid() {
		return null;
	}
	private DlgRecord() {
		textArea = new JTextArea();
		jniService = null;
		init();
	}
	
	private DlgRecord(Frame owner) {
		super(owner);
			
		textArea = new JTextArea();
		jniService = null;
		init();
	}
	
	private void init() {
		setTitle(StringManager.getSringById("DlgRecord.Title"));
		
		//
		// 工具条
		//
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);	
		
		// 停止
		JButton btn = new JButton(new ImageIcon(Manager_Config.getString("ResourcePath") + "StopRecord.gif"));
		btn.setToolTipText(StringManager.getSringById("DlgRecord.StopRecord"));
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				stopRecord();
			}
		});
		toolBar.add(btn);
		
		// 暂停
		btnPause.setToolTipText(StringManager.getSringById("DlgRecord.PauseRecord"));
		btnPause.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Stops the socket server from reporting and toggles the native recorder; continue
				// does the reverse through the same toggle.
				SocketServer.getInstance().SetRecoderTag(false);
				pauseContinueRecord();
				btnPause.setEnabled(false);
				btnContinue.setEnabled(true);
			}
		});
		toolBar.add(btnPause);
		
		// 继续
		btnContinue.setToolTipText(StringManager.getSringById("DlgRecord.ResumeRecord"));
		btnContinue.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SocketServer.getInstance().SetRecoderTag(true);
				pauseContinueRecord();
				btnPause.setEnabled(true);
				btnContinue.setEnabled(false);
			}
		});
		toolBar.add(btnContinue);
		btnContinue.setEnabled(false);
		
		//
		// 结果区域
		//
		textArea.setEditable(false);
		
		//
		// 内容面板
		//
		Container cnt = getContentPane();
		cnt.setLayout(new BorderLayout());
		cnt.add(toolBar, BorderLayout.NORTH);
		cnt.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		//
		// 窗口
		//
		GraphicsConfiguration gc = getGraphicsConfiguration();
		// Takes the screen bounds minus taskbar insets and puts the 600x350 dialog in the
		// bottom-right corner; on a 1920x1080 screen with a 40-pixel bottom taskbar, x = 1920 -
		// 600 = 1320 and y = 1040 - 350 = 690.
		Rectangle rc = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		rc.x += insets.left;
		rc.y += insets.top;
		rc.width -= (insets.left + insets.right);
		rc.height -= (insets.top + insets.bottom);
		
		int iWidth = 600;
		int iHeight = 350;
		setBounds(rc.x + rc.width - iWidth, rc.y + rc.height - iHeight, iWidth, iHeight);		
		// The close box is handled by the listener added in run, which stops recording so the
		// thread can still save its results.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setAlwaysOnTop(true);
		setVisible(false);
	}

	@Override
	public void run() {
		// Holds the script that is finally handed to OpenScriptPane; the text area shows every
		// line live, while this gets only the lines left after repeated actions are merged.
		StringBuilder textHide = new StringBuilder();// 用于截取指定动作的脚本框内容
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.out.println("关闭");
				SocketServer.getInstance().SetRecoderTag(false);
				stopRecord();
			}
		});
		if (recordTimeSpan)
			textHide.append("ar.setTimeSpan(0);\n");// 时间间隔
		textArea.setText("");	//清空上次录制结果	
		Container ctnParent = getParent();
		ctnParent.setVisible(false);	// 隐藏主窗体
		ObjectRepository repository = new ObjectRepository();
		String strScript = OpenScriptPane.getScriptOfSelected();
		// Drops the last four characters of the script name, e.g. "login.txt" becomes "login",
		// giving "login.xml" for the repository and "login.img" for screenshots.
		String strTmp = strScript.substring(0, strScript.length() - 4);
		String strFile = Manager_Config.getString("WorkspacePath")
				+ OpenScriptPane.getProjectOfSelected() +  File.separator +  strTmp + ".xml";
		// 图片目录
		String strImgDir = Manager_Config.getString("WorkspacePath")
				+ OpenScriptPane.getProjectOfSelected() + File.separator + strTmp + ".img";// 图片路径
		File fImgDir = new File(strImgDir);
		// Extending a script loads the existing repository so new elements join it; a new script
		// starts by deleting the old screenshot folder.
		if (recordType != 0) {
			// 非新建脚本时，首先加载已有的脚本		
			repository.readFromFile(strFile);
		}else {	
			//新建脚本时，首先删除相应的图片文件夹
			FileUtil.deleteFile(fImgDir);
		}
		if (!fImgDir.exists())
			fImgDir.mkdir();
		// The trailing separator lets screenshot names be appended directly.
		strImgDir += File.separator;
	
		if (!androidRecord) {
			// 加载AutoRunner.dll
			try {
				// If the native library cannot load, the error is caught and jniService stays
				// null, which the check below turns into an error message and an early return.
				jniService = JniService.getInstance();
				Thread.sleep(100);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (jniService == null) {
				recording = false;
				ctnParent.setVisible(true);
				JOptionPane.showMessageDialog(ctnParent, StringManager
						.getSringById("load TaldeVio.dll failed"), StringManager
						.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			//开始录制

			int iType = 0;
			if (recordSpecialKeyboard)
				iType+=1;
			if (recordTimeSpan)
				iType+=2;		

	
			
			ProjectTree.ProjectTreeNode  node = ProjectTree.GetProject();
		
			// An empty program string means the whole machine; otherwise the recorder gets the
			// program set for the project.
			String strProgram =  node.isRangeAll()?"":node.getProgram();
			
			// A nonzero result clears the flag, so the loop is skipped and only the save and
			// restore steps below run.
			if (jniService.doRecorder(iType,strProgram) != 0) {
				recording = false;
			}
		
		}
		if (recording)
			setVisible(true);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			String bufCtrlCmdName = "";
			String bufTotalCmdContent = "";
			ObjectElement bufWndElement = null;
			ObjectElement bufCtrlElement = null;
			String bufSleep = "";
			try {
		
				String curSleep = "";
			
				long preTime =  System.currentTimeMillis();
				String strXml = null;
				while (recording) {	
				
					
					// In Android mode nothing is polled; the text area is only refreshed from the
					// collected script.
					if(androidRecord){
						
							
							textArea.setText(textHide.toString());

					}
					else{
						//获取录制元素属性
						strXml = null;
						try{
							if(Manager_Config.getString("recoderOption").equals("谷歌浏览器")){
								String url = ARChromeDriver.getInstance().getCurrentUrl();// 当前页面的url
								// The page URL is written once per session: recoderurl is reset in
								// startRecord and cleared after the first http URL the native side
								// asks for.
								if(1 == jniService.recoderUrl()&&url.contains("http")&&recoderurl){
									textArea.append("ar.openURL("+"\""+url+"\""+");"+"\n");
									textHide.append("ar.openURL("+"\""+url+"\""+");"+"\n");
									recoderurl = false;
								}
								strXml = SocketServer.getInstance().getAttrXml();
							}
							else {
								strXml = jniService.getRecordString();
								System.out.println(strXml);
							}
						}catch(WebDriverException e){
							System.out.println("浏览器已经关闭");
						}
						
						if (strXml != null) {
						
							// 添加对象属性到对象仓库
							String strUUID = repository.add(strXml);
							// 获取操作的对象属性
							ObjectElement curWndElement = repository.getWindowElement();
							ObjectElement curCtrlElement = repository.getControlElement();
							// 获取操作方法
							String curCtrlCmdName = repository.getControlCommandName();
							// 获取命令串
							String curTotalCmdContent = repository.getTotalCommandContent() + "\n";
		
							// One character means the repository gave no command, only the
							// appended newline.
							if (curTotalCmdContent.length() > 1) {
								if (recordTimeSpan) {				// 时间间隔
									long nowTime = System.currentTimeMillis();
									// The gap since the previous command, less 300 ms and floored
									// at 0; a command 1000 ms after the last one gives
									// ar.sleep(700), one 250 ms after gives ar.sleep(0).
									long iDiff = nowTime - preTime - 300;
									if (iDiff < 0)
										iDiff = 0;
									preTime = nowTime;
									curSleep = String.format("ar.sleep(%d);\n", iDiff);
									textArea.append(curSleep);
								}
								textArea.append(curTotalCmdContent);
								textArea.setCaretPosition(textArea.getDocument().getLength());
								// 如果对象或者操作发生变化则添加到脚本框
								boolean bBuffered;	 // 是否为操作类型信息暂存与否
								// A command repeating the buffered element, window and method may
								// replace the buffer instead of being written. For setValue only
								// the last value is kept. For clicks, a buffered single click
								// ending in ` "left");\n` (10 chars) followed by one ending in `
								// "doubleLeft");\n` (16 chars) with the same prefix keeps only the
								// double click; right clicks use 11 and 17.
								if (curCtrlElement.equals(bufCtrlElement) && curWndElement.equals(bufWndElement)
										&& curCtrlCmdName.equals(bufCtrlCmdName)) { // 是否与暂存信息一致
									if (curCtrlCmdName.equals("setValue"))
										bBuffered = true;
									else if (curCtrlCmdName.equals("clickControl")
											|| curCtrlCmdName.equals("select")) {
										int bufL = bufTotalCmdContent.lastIndexOf(" \"left\");\n");
										int bufR = bufTotalCmdContent.lastIndexOf(" \"right\");\n");
										int curDL = curTotalCmdContent.lastIndexOf(" \"doubleLeft\");\n");
										int curDR = curTotalCmdContent.lastIndexOf(" \"doubleRight\");\n");
										if (bufL != -1 && bufL == (bufTotalCmdContent.length() - 10) && 
												curDL != -1 && curDL == (curTotalCmdContent.length() - 16) &&
												bufTotalCmdContent.substring(0, bufL)
													.equals(curTotalCmdContent.substring(0, curDL)))
											bBuffered = true;
										else if (bufR != -1 && bufR == (bufTotalCmdContent.length() - 11) &&
												curDR != -1 && curDR == (curTotalCmdContent.length() - 17) && 
												bufTotalCmdContent.substring(0, bufR)
													.equals(curTotalCmdContent.substring(0, curDR)))
											bBuffered = true;
										else	
											bBuffered = false;
									} else 
										bBuffered = false;
								} else 
									bBuffered = false;
								// The merged command overwrites the buffer; its sleep stays the
								// one recorded with the first command.
								if (bBuffered) {	// 如果属于暂存信息，不写入脚本框
									bufTotalCmdContent = curTotalCmdContent;	//修改为当前暂存信息内容
								} else {
									// A new action first flushes the previous buffered command and
									// its sleep into the script, then becomes the buffer.
									if (bufTotalCmdContent.length() > 0) {	// 写入暂存信息
										if (recordTimeSpan) 
											textHide.append(bufSleep);
										textHide.append(bufTotalCmdContent);
									}
									bufWndElement = curWndElement;
									bufCtrlElement = curCtrlElement;
									bufCtrlCmdName = curCtrlCmdName;
									bufTotalCmdContent = curTotalCmdContent;
									if (recordTimeSpan) 
										bufSleep = curSleep;
			
								}
							}
							// 截屏
							if (strUUID.length() > 0)
								strUUID = strImgDir + strUUID + ".jpg";
							jniService.captureImage(strUUID);
						}
					}
				
					Thread.sleep(200);	// 指定如何频繁的获取元素相关属性
					
	
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		// The last buffered command is only flushed here, after the loop ends.
		if (bufTotalCmdContent.length() > 0) {
			if (recordTimeSpan)
				textHide.append(bufSleep);
			textHide.append(bufTotalCmdContent); // 写入全部暂存信息
		}
		if (jniService != null) 
			jniService.stopRecorder();
		// The repository is written in every mode, then reloaded into the keyword view.
		repository.writeToFile(strFile);
		ctnParent.setVisible(true);	// 恢复主窗体
		setVisible(false);
		KeywordView.getInstance().loadObjectXML(strFile);
			// recordType 0 passes false and 1 passes true; any other value passes no result.
			if(recordType == 0){//录制的结果直接插入到当前的测试脚本框
				OpenScriptPane.setRecordedResult(textHide.toString(), false);	
			}if(recordType == 1) {
				OpenScriptPane.setRecordedResult(textHide.toString(), true);
		}
		
			// If the keyword view cannot parse the script, the selected script tab is switched to
			// its second page.
			boolean parsed =KeywordView.getInstance().loadText(OpenScriptPane.getNumberTextPaneOfSelected(false).getText());
			
			if(!parsed){
				JTabbedPane pane = (JTabbedPane)OpenScriptPane.getTabbedPane().getSelectedComponent();
				pane.setSelectedIndex(1);
			}
		
	}

	//
	// public function
	//
	/**
	 * 开始录制
	 * 
	 * @param iRecordType
	 *            为0则新建Xml及img文件夹，否则只增加元素。
	 * @param bAndroidRecord
	 *            是否为安卓录制
	 * @param bRecordSpecialKeyboard
	 *            是否录制特殊的键盘输入
	 * @param bRecordTimeSpan
	 *            是否录制时间间隔
	 */
	public void startRecord(int iRecordType, boolean bAndroidRecord,
			boolean bRecordSpecialKeyboard,	boolean bRecordTimeSpan) {
		// Ignored while a session runs; each accepted call starts a new thread running run.
		if (!recording) {
			SocketServer.getInstance().SetRecoderTag(true);
			recoderurl = true;
			recording = true;
			btnPause.setEnabled(true);
			btnContinue.setEnabled(false);
			recordType = iRecordType;
			androidRecord = bAndroidRecord;
			recordSpecialKeyboard = bRecordSpecialKeyboard;
			recordTimeSpan = bRecordTimeSpan;
			new Thread(this).start(); 
		}
	}
	
	/**
	 * 停止录制
	 */
	public  void stopRecord() {
		// Only clears flags; the thread stops after its current sleep of up to 200 ms, then saves.
		SocketServer.getInstance().SetRecoderTag(false);
		recording = false;
	}
	
	/**
	 * Does nothing when the native recorder never loaded, as in Android mode.
	 */
	private void pauseContinueRecord() {
		if (jniService != null) 
			jniService.pauseContinueRecorder();
	}
}
