package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.ParameterSource;
import com.ixvavex.util.StringManager;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;

/**
 * Runtime API that scripts call. Each command forwards to JniService and checks the result. It
 * then logs where a log is set and waits defaultTimeSpan ms. Without a JNI service, almost every
 * command returns early or returns a neutral value.
 */
public class TaldeVioScript {

	/** 缺省动作执行完后的等待时间 */
	private int defaultTimeSpan = 10;
	/** 缺省鼠标按键 */
	private String defaultType = "left";
	/** Jni接口实例 */
	private JniService jniService;
	/** 当前窗口对象 */
	private ObjectElement currentWindow = null;
	/** 错误列表 */
	private LinkedList<String> errorList = new LinkedList<String>();
	/** 脚本开始执行时间 */
	private long startTime;
	
	
	/** 是否在执行命令遇到错误时直接停止执行，不再运行 */
	private boolean bStopWhenError = true;
	/** 是否在执行命令遇到错误时截取屏幕 */
	private boolean bCaptureScreenWhenError = false;
	
	/** 顶层窗口对象 */
	private TopFrame topFrame;

	/**
	 * 窗口菜单
	 * @param name 对象的相关名称
	 * @return 顶层窗口对象
	 */
	public final TopFrame menu(String name) throws TaldeVioException
	{
		// Without a JNI service the call drives no UI. It only registers a regex for the menu name
		// with objectReplace, so the name can be found again in the script text.
		if ( jniService == null )
		{
			objectReplace.addRegex(".\\s*menu\\s*\\(\\s*\"%s\"", name);
		}
		else
		{
			String strElement = transferWindowToString("menu", name);
			int iRet = 0;
			// doRunner and its result check run only when the element resolves to a non-empty
			// string. Otherwise only the popup wait below happens.
			if ( strElement.length() > 0 )
			{
				iRet = jniService.doRunner("menu", strElement, "");
				checkRunResult(iRet, "menu", name);
			}
			// Fixed 100 ms wait, independent of defaultTimeSpan.
			sleep(100); // 等待菜单弹出
			
		}
		// Returns topFrame so that calls can be chained.
		return topFrame;
	}
	
	/**
	 * 窗口菜单
	 * @param oe 菜单项对象
	 * @return 顶层窗口对象
	 */
	public final TopFrame menu(ObjectElement oe) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return topFrame;
		}
		// currentWindow is set before the native call, so it points at this item even when the
		// call fails.
		currentWindow = oe;
		int iRet = jniService.doRunner("menu", oe.toXmlString(), "");
		checkRunResult(iRet, "menu", "ObjectElement");
		sleep(100); // 等待菜单弹出
		return topFrame;
	}

	/**
	 * 点击屏幕
	 * @param x 点击的屏幕X轴坐标
	 * @param y 点击的屏幕Y轴坐标
	 * @param type 点击方式，取值（left,right,middle）
	 * @see #clickScreen(int, int)
	 */
	public final void clickScreen(int x, int y, String type) throws TaldeVioException
	{
		type = checkMouseType(type, false, "clickScreen", ""); 
		// Gives the form "x=10 y=20 type=left".
		String strValue = "x=" + x + " y=" + y + " type=" + type;
		int iRet = jniService.doRunner("clickScreen", "", strValue);
		checkRunResult(iRet, "clickScreen", "'" + type + "'");
		sleep(defaultTimeSpan);
	}

	/**
	 * 点击屏幕
	 * @param x 点击的屏幕X轴坐标
	 * @param y 点击的屏幕Y轴坐标
	 * @see #clickScreen(int, int, String)
	 */
	public final void clickScreen(int x, int y) throws TaldeVioException
	{
		clickScreen(x, y, defaultType);
	}
	
	/**
	 * 拖动屏幕
	 * @param x1 拖动起点的屏幕X轴坐标
	 * @param y1 拖动起点的屏幕Y轴坐标
	 * @param x2 拖动终点的屏幕X轴坐标
	 * @param y2 拖动终点的屏幕Y轴坐标
	 * @param type 拖动类型
	 * @see #dragScreen(int, int, int, int)
	 */
	public final void dragScreen(int x1, int y1, int x2, int y2, String type) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		type = checkMouseType(type, true, "dragScreen", ""); 
		// Unlike clickScreen, the checked type is appended as is, with no "type=" key.
		String strValue = "x1=" + x1 + " y1=" + y1 + " x2=" + x2 + " y2=" + y2 + " " + type;
		int iRet = jniService.doRunner("dragScreen", "", strValue);
		checkRunResult(iRet, "dragScreen", "'" + type + "'");
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 拖动屏幕
	 * @param x1 拖动起点的屏幕X轴坐标
	 * @param y1 拖动起点的屏幕Y轴坐标
	 * @param x2 拖动终点的屏幕X轴坐标
	 * @param y2 拖动终点的屏幕Y轴坐标
	 * @see #dragScreen(int, int, int, int, String)
	 */
	public final void dragScreen(int x1, int y1, int x2, int y2) throws TaldeVioException
	{
		dragScreen(x1, y1, x2, y2, defaultType);
	}
	
	/**
	 * 按下按键但不弹起。
	 * @param strValue 按键信息 （VK_SHIFT|VK_ALTVK_F1）（VK_TAB）
	 */
	public final void inputDown(String strValue) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("inputDown", "", strValue);
		checkRunResult(iRet, "inputDown", "'" + strValue + "'");
		sleep(defaultTimeSpan);
	}

	/**
	 * 弹起按键。
	 * @param strValue 按键信息 （VK_SHIFT|VK_ALTVK_F1）（VK_TAB）
	 */
	public final void inputUp(String strValue) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("inputUp", "", strValue);
		checkRunResult(iRet, "inputUp", "'" + strValue + "'");
		sleep(defaultTimeSpan);
	}

	/**
	 * 单击按键。
	 * @param strValue 按键信息 VK_ESCAPE | VK_F4(关闭对话框)
	 */
	public final void inputKey(String strValue) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("inputKey", "", strValue);
		checkRunResult(iRet, "inputKey", "'" + strValue + "'");
		sleep(defaultTimeSpan);
	}

	/**
	 * 键盘输入字符串(包含数字和英文字符)
	 * @param strValue 输入字符串
	 */
	public final void inputString(String strValue) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("inputString", "", strValue);
		checkRunResult(iRet, "inputString", "'" + strValue + "'");
		sleep(defaultTimeSpan);
	}

	/**
	 * 按下鼠标按键
	 * @param type 鼠标按键名称(left/right/middle)
	 */
	public final void mouseDown(String type) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		type = checkMouseType(type, false, "mouseDown", ""); 
		String strValue = "x=-1 y=-1 type=" + type;
		int iRet = jniService.doRunner("mouseDown", "", strValue);
		checkRunResult(iRet, "mouseDown", "'" + type + "'");
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 按下缺省鼠标按键
	 */
	public final void mouseDown() throws TaldeVioException
	{
		mouseDown(defaultType);
	}
	
	/**
	 * 鼠标按键弹起 
	 * @param type 鼠标按键名称(left/right/middle)
	 */
	public final void mouseUp(String type) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		type = checkMouseType(type, false, "mouseUp", ""); 
		String strValue = "x=-1 y=-1 type=" + type;
		int iRet = jniService.doRunner("mouseUp", "", strValue);
		checkRunResult(iRet, "mouseUp", "'" + type + "'");
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 缺省鼠标按键弹起
	 */
	public final void mouseUp() throws TaldeVioException
	{
		mouseUp(defaultType);
	}
	
	/**
	 * 窗口置前台显示
	 * @param strTitle 窗口标题
	 */
	public final void activeTitle(String strTitle) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("activeTitle", "", strTitle);
		checkRunResult(iRet, "activeTitle", strTitle);
		sleep(defaultTimeSpan);
		
	}
	
	/**
	 * 通过指定标题进行查找,与activeTitle功能相同，但通过正则表达式进行
	 * @param strTitle 窗口标题
	 */
	public final void regexTitle(String strTitle) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.doRunner("regexTitle", "", strTitle);
		checkRunResult(iRet, "regexTitle", strTitle);
		sleep(defaultTimeSpan);
		
	}
	
	private final String getTimeString(Date date)
	{
	    // A new formatter is built on each call, since SimpleDateFormat instances must not be
	    // shared between threads.
	    DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return fmt.format(date);
	}
	
	/** 脚本的工程根路径 */
	private String projectPath;
	/** 脚本名称 */
	private String scriptName;
	/** 数据表格中的一行数据 */
	public ParameterData parameterData;
	
	/**
	 * 调用其他脚本
	 * @param script 被调用的脚本名称
	 */
	public final void callScript(String script) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		if ( parameterData != null )
		{
			System.out.println("parameterData is not null");
		}
		else
		{
			System.out.println("parameterData is null");
		}
		try
		{
			boolean runRn = BshUtil.run(projectPath, script, parameterData, bStopWhenError, bCaptureScreenWhenError, defaultTimeSpan);
			// The nested script's JNI service and XML path are re-read after it runs, so this
			// script's own object file is bound again before it continues. The last four
			// characters of scriptName are swapped for ".xml": "login.bsh" under projectPath
			// "C:\proj\" gives "C:\proj\login.xml". scriptName must be at least four characters
			// long.
			String xmlPath = projectPath + scriptName.substring(0, scriptName.length()-4) + ".xml";
			jniService = JniService.getInstance();
			JniService.setXmlPath(xmlPath);
			if ( log != null )
			{
				String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
									currentLineNo, script, "callScript", runRn?"Successed":"Failed", getTimeString(new Date()));
				log.addLogRecord(strRecord);
			}
		}
		catch (TaldeVioException ex)
		{
			// Only an TaldeVioException from the nested run lands here. It is reported as a
			// failed callScript, which follows the same stop-or-continue rule as every other
			// command.
			checkRunResult(-1, "callScript", script);
		}
	}

	/**
	 * 从Excel(或csv)文件中获取测试数据
	 * @param excelFile Excel文件绝对路径(如果文件位于工程文件夹下可以填写相对路径)
	 * @return LinkedList<ParameterData> 返回读取到的数据列表
	 * @throws TaldeVioException 如果获取失败会抛出异常
	 */
	public final LinkedList<ParameterData> getParameterDataList(String excelFile) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return null;
		}
		String strFilePath;
		// A path that contains a ':' (a drive letter) is used as is. Any other path is appended to
		// projectPath with no separator added, so projectPath must end with one: "data.xls"
		// becomes "C:\proj\data.xls".
		if ( excelFile.indexOf(':') == -1 )
		{
			// 说明不是绝对路径
			strFilePath = projectPath + excelFile;
		}
		else
		{
			strFilePath = excelFile;
		}
		ParameterSource ps = new ParameterSource(strFilePath);
		LinkedList<ParameterData> list = ps.getParameterDataList();
		
		// The log record is written before the null check, so a failed read is logged even when
		// the error is thrown below.
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, excelFile, "getParameterDataList", list!=null?"Successed":"Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		// A missing list is recorded in errorList. It is thrown only when bStopWhenError is set;
		// otherwise the caller gets an empty list and never null.
		if ( list == null )
		{
			String strError = String.format(StringManager.getSringById("TestScript.error template"), "getParameterDataList", excelFile, StringManager.getSringById("TestScript.object not found"));
			errorList.add(strError);
			if ( bStopWhenError )
			{
				throw new TaldeVioException(strError);			
			}
			list = new LinkedList<ParameterData>();
		}
		return list;
	}

	/**
	 * 保存测试数据到Excel(或csv)文件
	 * @param list 需要保存的数据列表
	 * @param excelFile Excel文件绝对路径(如果文件位于工程文件夹下可以填写相对路径)
	 * @return boolean 是否保存成功
	 */
	public final boolean putParameterDataList(LinkedList<ParameterData> list, String excelFile)
	{
		// Without a JNI service nothing is written, yet the call still reports success.
		if ( jniService == null )
		{
			return true;
		}
		String strFilePath;
		if ( excelFile.indexOf(':') == -1 )
		{
			// 说明不是绝对路径
			strFilePath = projectPath + excelFile;
		}
		else
		{
			strFilePath = excelFile;
		}
		ParameterSource ps = new ParameterSource(strFilePath);
		boolean bRet = ps.putParameterDataList(list);
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, excelFile, "putParameterDataList", bRet?"Successed":"Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		return bRet;
	}
	
	/**
	 * 应用程序的启动
	 * @param name 应用程序的可执行文件名称
	 * @param parameter 应用程序启动参数
	 * @see #startApplication(String)
	 */
	public final void startApplication(String name, String parameter) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		int iRet = jniService.startApplication(name, parameter);
		checkRunResult(iRet, "startApplication", name);
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 应用程序的启动
	 * @param name 应用程序的可执行文件名称
	 * @see #startApplication(String, String)
	 */
	public final void startApplication(String name) throws TaldeVioException
	{
		startApplication(name, "");
	}
	
	/**
	 * 如果串口有密码则输入密码
	 * @param strComOut 端口号
	 * @param nBaudRate 波特率
	 * @param nCmd 读取密码的指令
	 * @param strPassword 密码
	 */
	public final void setSerialPortPassword(String strComOut, int nBaudRate, byte nCmd, String strPassword) throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;		
		}
		
		int iRet = jniService.setSerialPortPassword(strComOut, nBaudRate, nCmd, strPassword);
		checkRunResult(iRet, "setSerialPortPassword", strPassword);
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 对屏幕的指定区域快照
	 * @param filepath 快照保存的路径及文件名称（保存格式为.jpg）
	 * @param x 快照左上角X轴坐标
	 * @param y 快照左上角Y轴坐标
	 * @param weight 快照的宽度
	 * @param hight 快照的高度
	 */
	public final void captureScreen(String filepath, int x, int y, int weight, int hight)
	{
		if ( jniService == null )
		{
			return;
		}
		
		Calendar.getInstance();
		// Failures are printed and swallowed, so this variant neither throws nor writes a log
		// record.
		try {
			BufferedImage bi = new Robot().createScreenCapture(new Rectangle(x, y, weight, hight));
			File f = new File(filepath);
			ImageIO.write(bi, "jpg", f);
		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 脚本执行过程中截取的图片列表 */
	public LinkedList<String> listCaptureScreen = new LinkedList<String>();

	/** 对象替换接口 */
	private ObjectReplaceInterface objectReplace = null;
	/** 日志 */
	private Log_Info log = null;
	/** 当前执行的脚本行号 */
	private int currentLineNo = 0;

	/** 
	 * 对屏幕的快照，文件自动按时间命名。文件将保存在一个与脚本同名的文件夹中
	 * @return 返回保存的图片文件名称
	 */
	public final String captureScreen()
	{
		if ( jniService == null )
		{
			return null;
		}
		
		boolean bRet = false;
		Calendar now = Calendar.getInstance();
		// The name has one-second resolution and a one-based month (MONTH 0 becomes "01"). Two
		// captures within the same second get the same name, and the later file replaces the
		// earlier.
		String strTime = String.format("%d%02d%02d_%02d%02d%02d",now.get(Calendar.YEAR),
				(now.get(Calendar.MONTH)+1),now.get(Calendar.DATE),now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),now.get(Calendar.SECOND));
		// The name is listed, and returned below, before the capture is tried. A failed capture
		// still appears in listCaptureScreen and in the return value.
		listCaptureScreen.add(strTime);
		try {
			BufferedImage bi = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			// Images go to a folder named after the script with its last four characters replaced
			// by ".cap". mkdir creates only that last level, so projectPath must already exist.
			String strTmp = projectPath + scriptName.substring(0,scriptName.length()-4) + ".cap";
			File fPath = new File(strTmp);
			if ( !fPath.exists() )
			{
				fPath.mkdir();
			}
			String strFile = strTmp + File.separator + strTime + ".jpg";
			File f = new File(strFile);
			ImageIO.write(bi, "jpg", f);
			bRet = true;
		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, "captureScreen", bRet?"Successed":"Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		return strTime + ".jpg";
	}
	
	/**
	 * 同步时间设置
	 * @param millis 时间（单位ms）
	 */
	public final void setSynchronizationTime(int millis)
	{
		if ( jniService == null )
		{
			return;
		}
		jniService.setSynchronizationTime(millis);
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, "setSynchronizationTime", "Successed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);
	}

	/**
	 * 同步时间获取
	 * @return 返回同步时间
	 */
	public final int getSynchronizationTime()
	{
		if ( jniService == null )
		{
			// Returns 0 without a JNI service, with no native call made and no log record written.
			return 0;
		}
		int iRet = jniService.getSynchronizationTime();
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%d(ms)</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, "getSynchronizationTime", iRet, getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);
		return iRet;
	}

	/**
	 * 打开LowLog监视
	 */
	public final void openLowLog()
	{
		if ( jniService == null )
		{
			return;
		}
		jniService.openLowLog();
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, "openLowLog", "Successed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);
	}

	/**
	 * 关闭LowLog监视
	 */
	public final void closeLowLog()
	{
		if ( jniService == null )
		{
			return;
		}
		jniService.closeLowLog();
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object></Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, "closeLowLog", "Successed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		sleep(defaultTimeSpan);
	}

	/** 无条件停止执行脚本 */
	public final void stopRunning() throws TaldeVioException
	{
		if ( jniService == null )
		{
			return;
		}
		// Stopping is signalled by throwing, and only while a JNI service is present. Without one,
		// the script keeps going.
		throw new TaldeVioException("stopRunning");
	}

	/** 
	 * 结束测试
	 * @param message 结束时输出的消息
	 */
	public final void overRunning(String message)
	{
		if ( jniService == null )
		{
			return;
		}
		// Any non-null message is added to errorList, so passing one marks the run as failed in
		// the summary below.
		if ( message != null )
		{
			errorList.add(message);
		}
		System.out.println("-------------------------------");
		long currentTime = System.currentTimeMillis();
		// Elapsed time is truncated to whole seconds and then raised to at least 1. For example,
		// 999 ms reports 1 and 2500 ms reports 2.
		int iTime = (int)((currentTime-startTime)/1000);
		if ( iTime == 0 )
		{
			iTime = 1;
		}
		if ( !errorList.isEmpty() )
		{
			System.out.println(String.format(StringManager.getSringById("TestScript.running finished"), 
								getTimeString(new Date()), scriptName, iTime, StringManager.getSringById("TestScript.run failed")));
			if ( log != null )
			{
				String strSummary = String.format("<Summary start=\"%s\" over=\"%s\" usedtime=\"%d\">%s</Summary>", 
												getTimeString(new Date(startTime)), getTimeString(new Date(currentTime)), iTime, StringManager.getSringById("TestScript.run failed"));
				log.setSummary(strSummary);
			}
			System.out.println(StringManager.getSringById("TestScript.error list"));
			Iterator<String> itr = errorList.iterator();
			while (itr.hasNext()) 
			{
				System.out.println(itr.next());
			}
		}
		else
		{
			System.out.println(String.format(StringManager.getSringById("TestScript.running finished"), 
					getTimeString(new Date()), scriptName, iTime, StringManager.getSringById("TestScript.run succeeded")));
			if ( log != null )
			{
				String strSummary = String.format("<Summary start=\"%s\" over=\"%s\" usedtime=\"%d\">%s</Summary>", 
						getTimeString(new Date(startTime)), getTimeString(new Date(currentTime)), iTime, StringManager.getSringById("TestScript.run succeeded"));
				log.setSummary(strSummary);
			}
		}
	}

	/** 
	 * 脚本运行时等待的时间
	 * @param millis 等待时间（单位：ms）
	 */
	public final void sleep(long millis)
	{
		// Because this also returns early without a JNI service, the trailing waits in every
		// command do nothing in that mode.
		if ( jniService == null )
		{
			return;
		}
		// Zero or negative waits are skipped. An interrupt is printed and then swallowed, so the
		// caller always continues.
		if ( millis > 0 )
		{
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据数据库类型得到相应的ClassForName
	 * @param strType 数据库类型
	 * @param cmdId 命令名称
	 * return 返回ClassForName的名称
	 */
	private final String getClassForNameOfDatabase(String strType, String cmdId) throws TaldeVioException
	{
		String strClassForName;
		// The type match ignores case, so "MySQL" and "mysql" map to the same driver.
		String strTypeTmp = strType.toLowerCase();
		if ( strTypeTmp.equals("access") )
		{
			strClassForName = "sun.jdbc.odbc.JdbcOdbcDriver";
		}
		else if ( strTypeTmp.equals("db2") )
		{
			strClassForName = "com.ibm.db2.jcc.DB2Driver";
		}
		else if ( strTypeTmp.equals("informix") )
		{
			strClassForName = "com.informix.jdbc.IfxDriver";
		}
		else if ( strTypeTmp.equals("mysql") )
		{
			strClassForName = "org.gjt.mm.mysql.Driver";
		}
		else if ( strTypeTmp.equals("oracle") )
		{
			strClassForName = "oracle.jdbc.driver.OracleDriver";
		}
		else if ( strTypeTmp.equals("postgresql") )
		{
			strClassForName = "org.postgresql.Driver";
		}
		else if ( strTypeTmp.equals("sql server") )
		{
			strClassForName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		}
		else if ( strTypeTmp.equals("sybase") )
		{
			strClassForName = "com.sybase.jdbc3.jdbc.SybDriver";
		}
		else
		{
			// For an unknown type the failure goes through checkRunResult. If that returns, the
			// caller receives an empty class name.
			strClassForName = "";
			checkRunResult(-1, cmdId+" "+strType, StringManager.getSringById("TestScript.database type error"));
		}
		return strClassForName;
	}
	
	/**
	 * 根据数据库类型得到相应的PreConnection
	 * @param strType 数据库类型
	 * @param strURL 连接路径
	 * @param cmdId 命令名称
	 * return 返回PreConnection的名称
	 */
	private final String getPreConnectionOfDatabase(String strType, String strURL, String cmdId) throws TaldeVioException
	{
		String strPreConnection;
		String strTypeTmp = strType.toLowerCase();
		if ( strTypeTmp.equals("access") )
		{
			strPreConnection = "jdbc:odbc:"+strURL;
		}
		else if ( strTypeTmp.equals("db2") )
		{
			strPreConnection = "jdbc:db2://"+strURL;
		}
		else if ( strTypeTmp.equals("informix") )
		{
			// A fixed INFORMIXSERVER name is always appended after the given URL.
			strPreConnection = "jdbc:informix-sqli://"+strURL+":INFORMIXSERVER=myserver";
		}
		else if ( strTypeTmp.equals("mysql") )
		{
			strPreConnection = "jdbc:mysql://"+strURL;
		}
		else if ( strTypeTmp.equals("oracle") )
		{
			// Each '/' becomes ':', so "host:1521/orcl" gives "jdbc:oracle:thin:@host:1521:orcl".
			strPreConnection = "jdbc:oracle:thin:@"+strURL.replace('/', ':');
		}
		else if ( strTypeTmp.equals("postgresql") )
		{
			strPreConnection = "jdbc:postgresql://"+strURL;
		}
		else if ( strTypeTmp.equals("sql server") )
		{
			strPreConnection = "jdbc:sqlserver://"+strURL.replaceAll("/", ";databaseName=");
		}
		else if ( strTypeTmp.equals("sybase") )
		{
			strPreConnection = "jdbc:Tds:sybase://"+strURL;
		}
		else
		{
			// As with the driver lookup, an unknown type is reported and an empty prefix is
			// returned if the report does not throw.
			strPreConnection = "";
			checkRunResult(-1, cmdId+" "+strType, StringManager.getSringById("TestScript.database type error"));
		}
		return strPreConnection;
	}

	/**
	 * 脚本开始运行函数
	 */
	public static void main(String[] args) {
		// Only constructs an instance. No fields are set and nothing is run.
		new TaldeVioScript();
	}
}
