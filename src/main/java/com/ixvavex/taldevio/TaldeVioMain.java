/*
 * Starts the desktop application. It registers the script keyword and reserved-word lists, fills
 * in default config values, loads the UI language file and checks that the native library loads.
 * It then takes a per-user file lock so a second instance stops, reads optional Command-mode
 * arguments and makes sure a workspace directory exists, asking for one if needed. Finally it
 * starts the socket server, shows a splash window, saves the config and opens the main frame on
 * the event thread. Failures before that point end main early, usually after a localized dialog.
 */
package com.ixvavex.taldevio;

import com.ixvavex.taldevio.gui.CloudLogonFrame;
import com.ixvavex.taldevio.gui.FileChooserUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.SplashWindow;
import com.ixvavex.util.StringManager;
import com.ixvavex.webServer.SocketServer;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * 功 能: 应用程序主类<BR>
 * 类 名: TaldeVioMain<BR>
 */
public class TaldeVioMain {

	/**
	 * The language file must be loaded before any StringManager lookup, because every dialog below
	 * takes its text from it; the native-library check and the instance lock both come before any
	 * workspace or UI work.
	 */
	public static void main(String[] args) {
		/* 保存自动执行器的关键字(关键词)，如不能作标识符名 */
		final String[] taldevioArray = { "addClassPath", "TaldeVioException", "TaldeVioScript", "activeTitle", "ar",
				"callScript", "captureScreen", "checkDatabase", "checkExcelCell", "checkExcelColumn", "checkExcelRow",
				"checkExcelWhole", "checkFileText", "checkMessageBox", "checkProperty", "checkRectText", "checkRegex",
				"clickControl", "clickScreen", "closeLowLog", "collapse", "controlExist", "dragControl", "dragScreen",
				"expand", "getCaptureScreenWhenError", "getDatabase", "getExcelCell", "getExcelColumn", "getExcelRow",
				"getExcelWhole", "getFileText", "getFrom", "getMessageBox", "getParameterDataList", "getProperty",
				"getPropertyValue", "getPropertyWeight", "getRectText", "getStopWhenError", "getSynchronizationTime",
				"getTimeSpan", "getX", "getY", "ieControl", "ieWindow", "inputDown", "inputKey", "inputString", "inputUp",
				"loadObjectElement", "menu", "menuExist", "modifyDatabase", "mouseDown", "mouseMove", "mouseUp",
				"ObjectElement", "openLowLog", "ParameterData", "parameterData", "pressKey", "pressString", "putExcelWhole",
				"putInto", "putParameterDataList", "regexTitle", "select", "selectState", "setCaptureScreenWhenError",
				"setClassPath", "setPropertyValue", "setPropertyWeight", "setState", "setStopWhenError",
				"setSynchronizationTime", "setTimeSpan", "setValue", "setX", "setY", "sleep", "source",
				"startApplication", "stopRunning", "table", "getCellValue", "getColumn", "getRow", "getWhole", "window",
				"windowExist",
				"browser", "openURL", "getText", "isSelected", "chromeBoxCancel", "chromeBoxOk",
				"chromeBoxText", "clickRow"};
		/* 保存自动执行器的保留字(保留词)，如不能作标识符名 */
		final String[] forbiddenArray = { "TaldeVioException", "TaldeVioScript", "Exception", "LinkedList",
				"ParameterData", "ParameterSource"};
		// Both lists are handed to Keyword at startup, before the main frame and any script editor
		// exist.
		Keyword.setProductArray(taldevioArray);
		Keyword.setForbiddenArray(forbiddenArray);
		
		/* 初始化 */
		String langId = Manager_Config.getString("Language");
		// 初始化缺省执行选项--桌面应用程序
		if(Manager_Config.getString("recoderOption")==null){
			// The default run mode is written only when the key is absent; an existing value, even
			// an empty one, is kept.
			Manager_Config.putString("recoderOption", "桌面应用程序");
		}
		// Only zh_CN, zh_TW and en_US are accepted from the OS locale. For example, a
		// French-France locale gives "fr_FR", which becomes en_US; a locale with no country gives
		// something like "de_", which also falls back to en_US.
		if(langId == null || langId.length() == 0) {	// 如果语言没有设置过，则给它一个缺省值。
			// 取出操作系统的语言设置
			Locale loc = Locale.getDefault();
			langId = loc.getLanguage() + "_" + loc.getCountry();
			if(!langId.equals("zh_CN") && !langId.equals("zh_TW") && !langId.equals("en_US")) {
				langId = "en_US";	// 缺省值
			}
			Manager_Config.putString("Language", langId);
		}
		
		// 读取语言文件
		final String strUserDir = System.getProperty("user.dir") + File.separator;
		// For example, a working directory of C:\app with langId en_US gives
		// C:\app\language\en_US.xml.
		String langFile = strUserDir + "language" + File.separator + langId + ".xml";
		StringManager.loadXmlFile(langFile);
		
		// 初始化读取AutoRunner.dll的版本，如果失败则说明加载动态库不成功
		String strVersion = "";
		JniService jniService = null;
		// If getInstance throws UnsatisfiedLinkError, jniService stays null and the check below
		// stops startup. If only getVersion fails or the sleep is interrupted, startup continues
		// with an empty version string.
		try {
			jniService = JniService.getInstance();
			Thread.sleep(100L);
			strVersion = jniService.getVersion();
		}
		catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}
		catch(InterruptedException ex) {
			ex.printStackTrace();
		}
		if(jniService == null) {	// 加载动态库不成功
			JOptionPane.showMessageDialog(null, StringManager.getSringById("load TaldeVio.dll failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// This stored version is later overwritten by the value put before the splash window.
		Manager_Config.putString("Version", strVersion);
		
		// 确认是否程序是否已启动，如果已启动则退出
		FileLock fileLock;
		try {
			// The flag file lives in the user's home directory and is created if missing so that
			// it can be opened and locked.
			File flagFile = new File(System.getProperty("user.home") + File.separator + "IxvavexAR");
			if(!flagFile.exists()) {
				flagFile.createNewFile();
			}
			// tryLock returns null instead of blocking when another process already holds a lock
			// on the file; that is how a running instance is detected.
			fileLock = new FileOutputStream(flagFile).getChannel().tryLock();
			if(fileLock == null) {
				JOptionPane.showMessageDialog(null, StringManager.getSringById("you have started the application"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
			return;
		}
		
		// 获取命令行参数
		// TaldeVio Command 工程所在目录 工程中的脚本...
		if(args.length >= 3 && args[0].equals("Command")) { // Command工作模式
			Manager_Config.putString("WorkMode", "Command");
			File f = new File(args[1]);
			if(!f.exists() || !f.isDirectory()) {
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			String strWorkspacePath = f.getParent();
			// getParent returns null when the project path has no parent, such as a bare root.
			if(strWorkspacePath == null) {
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The trailing separator lets other code append a project name directly, as the
			// call-script action does with WorkspacePath.
			if(strWorkspacePath.charAt(strWorkspacePath.length() - 1) != File.separatorChar) {
				strWorkspacePath += File.separatorChar;
			}
			Manager_Config.putString("WorkspacePath", strWorkspacePath);
			Manager_Config.cmd_Project = f.getName();
			if(Manager_Config.cmd_Project == null) {
				JOptionPane.showMessageDialog(null, StringManager.getSringById("command parameter error"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Every argument from index 2 on is taken as a script name, in the order given.
			Manager_Config.cmd_ScriptArray = new String[args.length - 2];
			for(int i = 2; i < args.length; ++i) {
				Manager_Config.cmd_ScriptArray[i - 2] = args[i];
			}
		}
		else {
			Manager_Config.putString("WorkMode", "Normal");
		}
		
		// 匹配工作空间
		String strWorkspacePath = Manager_Config.getString("WorkspacePath");
		boolean setWorkspacePath = false;
		if(strWorkspacePath == null || strWorkspacePath.length() == 0) {	// 第一次使用
			setWorkspacePath = true;
		}
		else {	// 不为空，检查目录是否存在
			File f = new File(strWorkspacePath);
			if(!f.exists()) {
				setWorkspacePath = true;
			}
		}
		if(setWorkspacePath == true) {	// 提示用户选择工作空间
			String[] optArray = new String[] {StringManager.getSringById("continue"), StringManager.getSringById("exit")};
			// OK_OPTION is 0, the index of the first button, "continue"; choosing "exit" or
			// closing the dialog exits the JVM.
			if(JOptionPane.showOptionDialog(null, StringManager.getSringById("first use taldevio"), StringManager.getSringById("prompt.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, optArray, null) != JOptionPane.OK_OPTION) {
				System.exit(0);	// 直接退出JVM
			}
			strWorkspacePath = FileChooserUtil.getAbsolutePath_Directory(null);
			// An empty string means no directory was chosen, so main returns without opening the
			// UI.
			if(strWorkspacePath.length() == 0) { // 没有选
				return;
			}
			Manager_Config.putString("WorkspacePath", strWorkspacePath);
		}
		
		strVersion = "4.2.5";
		
		// socket服务端
		SocketServer.getInstance().start();
		
		Manager_Config.putString("Version", strVersion);
		
		SplashWindow.DrawString[] dsArray = new SplashWindow.DrawString[2];
		dsArray[0] = new SplashWindow.DrawString();
		dsArray[0].font = new Font("monospaced", Font.BOLD, 16);	// 版本号
		dsArray[0].point = new Point(220, 200);
		dsArray[0].color = Color.WHITE;
		dsArray[0].string = strVersion;
		dsArray[1] = new SplashWindow.DrawString();
		dsArray[1].font = new Font("monospaced", Font.PLAIN, 12);	// 版权号
		dsArray[1].point = new Point(390, 380);
		dsArray[1].color = new Color(102, 128, 153);
		dsArray[1].string = StringManager.getSringById("DlgAbout.Copyright");
		new SplashWindow(Manager_Config.getString("ResourcePath") + "SplashWindow.gif", 1000L, dsArray);
		
		// The config is written once all the puts above are done, so the language, mode, workspace
		// and version are saved before the UI opens.
		Manager_Config.writeToFile();
		
		// The main frame is created and shown on the event dispatch thread; any exception there is
		// only printed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					MainFrame frame = MainFrame.getInstance();
					frame.setVisible(true);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the logon frame and returns true only when its login result is exactly 1; any other
	 * result gives false.
	 */
	private static boolean login() {
		String iconPath = Manager_Config.getString("ResourcePath") + "TaldeVio.gif";
		CloudLogonFrame frame = CloudLogonFrame.showFrame("CloudTaldeVio", iconPath);
		if(frame.getLoginResult() != 1) {
			return false;
		}
		return true;
	}
}
