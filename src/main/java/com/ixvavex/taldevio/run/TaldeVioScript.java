/*
 * Maps each script command onto a repository lookup followed by a native or browser action, and
 * sends almost every outcome through checkRunResult, so that logging, errorList and stopping
 * follow one rule. The window, ieWindow, menu and browser calls leave the matched top-level
 * element in currentWindow. The name-based control commands on TopFrame and BrowserFram search
 * only that element and its direct children, so a window has to be selected before them. logbsh
 * sets currentLineNo before a script line runs, and every XML record written after that carries
 * the number. FuzzyControl, and any TopFrame call given the reserved name "ixvavexFuzzyControl",
 * send an empty element string to the JNI runner instead of a repository element. The Excel, file
 * and database helpers write the same record layout but never read or change currentWindow.
 */
package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.ExcelSource;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.ParameterSource;
import com.ixvavex.util.RawExcelUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.XmlPraseUtil;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.xml.sax.SAXException;

/**
 * Runs script steps against objects from the XML repository that belongs to the script. Native
 * actions go through JniService, browser actions through a Selenium WebDriver. Failures are
 * collected in errorList, logged as XML records, and thrown only while bStopWhenError is set.
 *
 * Runtime API that scripts call. Each command forwards to JniService and checks the result. It
 * then logs where a log is set and waits defaultTimeSpan ms. Without a JNI service, almost every
 * command returns early or returns a neutral value.
 *
 * 脚本内置功能的自动化脚本执行器。
 * 用于调用执行系统底层提供的服务和外部接口。
 *
 * Script-facing API for Excel reads and checks, regex checks, object lookup in the repository, and
 * image or text recognition through the JNI service. When a log is set, most calls append an XML
 * Record to it, tagged with currentLineNo.
 *
 * Script-level actions. TopFrame drives controls through jniService, and BrowserFram drives pages
 * through the Selenium driver. When jniService is null, the name-based calls perform nothing and
 * only register a pattern with objectReplace.
 *
 * Holds the defaults applied when callers omit coordinates or mouse type: x 5, y 5, type "left".
 * It also holds the pause length used after each forwarded action.
 *
 * Script runtime for the object-based commands. A null jniService marks a range-find run, in which
 * commands only record call patterns or return fixed results.
 */
public class TaldeVioScript {
    /**
     * Defaults used by the shorter overloads: offset 5,5, the "left" button, and a pause of
     * defaultTimeSpan after each action.
     * Defaults for the overloads that take no point: offset (5, 5) inside the control.
     */
    private int        defaultX = 5; // 默认的鼠标的像素坐标，仅横坐标
    private int        defaultY = 5; // 默认的鼠标的像素坐标，仅纵坐标
    /** 缺省动作执行完后的等待时间 */
    private int        defaultTimeSpan = 10;
	/** 缺省鼠标按键 */
	private String defaultType = "left";

    /** 脚本开始执行时间 */
    private long       startTime;
    /** 脚本的工程根路径 */
    /**
     * 工程路径
     */
    private String     projectPath;
    /** 数据表格中的一行数据 */
    public ParameterData parameterData;
    private IAndroidRunner androidRunner = null;
    /**
     * Shared Selenium driver used by the alert helpers, switchPage, browser(), openURL, scrollTo
     * and every BrowserFram command. It stays null until openURL or the BrowserFram constructor
     * obtains one from ARChromeDriver. browser() and openURL replace it after a
     * WebDriverException. The field is public, so code outside this class can also swap the driver
     * that all of these calls use.
     */
    public WebDriver   driver           = null;
    /** 日志 */
    /**
     * 日志文档型对象
     */
    private Log_Info log = null;
    /** 脚本执行过程中截取的图片列表 */
    public LinkedList<String> listCaptureScreen = new LinkedList<String>();
    
    /** 对象替换接口 */
    /**
     * 对象替换类
     */
    private ObjectReplaceInterface objectReplace = null;

    /** Private成员 */
    /** Jni接口实例 */
    /**
     * JNI服务类
     */
    private JniService                  jniService           = null;
    /**
     * 对象仓库
     */
    private TreeSet<ObjectElement>      repository           = null;
    /** 当前窗口对象 */
    private ObjectElement               currentWindow        = null;
    /**
     * 错误列表
     */
    private LinkedList<String>          errorList            = new LinkedList<String>();
    private boolean                     bLowLog              = false;
    /** 是否在执行命令遇到错误时直接停止执行，不再运行 */
    /**
     * 遇错是否停止
     */
    private boolean                     bStopWhenError       = true;
    /** 是否在执行命令遇到错误时截取屏幕 */
    private boolean                     bCaptureScreenWhenError = false;

    /** 顶层窗口对象 */
    private TopFrame                     topFrame;
    /**
     * The one FuzzyControl returned by TopFrame.table and ieControl. FuzzyControl has no fields of
     * its own, so every caller shares this instance, and each of its calls goes through topFrame.
     */
    private FuzzyControl                 fuzzyControl;
    /**
     * Each constructor creates this last, after jniService has its value. The BrowserFram
     * constructor opens a browser only when jniService is non-null, so creating it earlier would
     * skip the driver in a normal run.
     */
    private BrowserFram                  browserFram;
    /** 脚本名称 */
    private String                      scriptName;
    /**
     * Start times in milliseconds, keyed by the object name passed to beginTime. Entries are never
     * removed, so a name can be started only once per instance, and endTime can be read again and
     * again against that same start.
     */
    private HashMap<String, Long>       mapTime              = new HashMap<String, Long>();
    
    /** 当前执行的脚本行号 */
    /**
     * 当前行数
     */
    private int currentLineNo = 0;

    /**
     * 返回所有的截图文件路径
     * @return 截图文件路径列表
     */
    public LinkedList<String> getListCaptureScreen() {
        // Returns the live list, not a copy. captureScreen() appends the timestamp stem of each
        // capture to it, without the .jpg suffix.
        return listCaptureScreen;
    }

    /**
     * Used by main. projectPath, scriptName, repository and jniService all stay null, so most
     * commands take their no-service branch. The ones that look up the repository cannot run on
     * this instance.
     */
    public TaldeVioScript() {}

    /**
     * Builds an instance without a JNI service, so name-based commands only hand call patterns to
     * orp. startTime is not set here. The repository is still read from projPath plus the script
     * name with its last four characters replaced by ".xml".
     */
    public TaldeVioScript(String projPath, String script, ObjectReplaceInterface orp)
    {
        objectReplace = orp;
        projectPath = projPath;
        scriptName = script;
        
        // An empty data row takes the place of null, so a script that reads parameterData during
        // pattern collection gets a real object.
        parameterData = new ParameterData(new HashMap<>());

        // 获得JNI服务
        jniService = null;

        // 获取repository
        ObjectRepository or = new ObjectRepository();
        // Drops the last four characters, which fits a dot and a three-letter extension:
        // "tests/case1.bsh" under "/proj/" gives "/proj/tests/case1.xml". No separator is
        // inserted, so projectPath must end with one.
        String xmlPath = projectPath + scriptName.substring(0, scriptName.length() - 4) + ".xml";
        or.readFromFile(xmlPath);
        repository = or.getElementSet();
        
         topFrame = new TopFrame();
         fuzzyControl = new FuzzyControl();
         browserFram = new BrowserFram();
    }
    
    /**
     * 初始化函数
     * @param projPath
     * @param script
     */
    public TaldeVioScript(String projPath, String script, ParameterData pd)
    {
        System.out.println("Init TaldeVio");
        projectPath = projPath;
        scriptName = script;
        parameterData = pd;

        // 获取repository
        String xmlPath = projectPath + scriptName.substring(0, scriptName.length() - 4) + ".xml";
        // getInstance may return null. The run then goes on in no-service mode after printing the
        // message, and in that mode sleep and most commands do nothing.
        jniService = JniService.getInstance();
        if (jniService == null)
        {
            System.out.println("error : jniService getInstace null");
        }
        // The path is set through the class, so it is updated for the shared service even when
        // getInstance returned null.
        JniService.setXmlPath(xmlPath);

        // 获取repository
        ObjectRepository or = new ObjectRepository();
        or.readFromFile(xmlPath);
        repository = or.getElementSet();

        // sleep returns at once when jniService is null, so this pause happens only with a working
        // service. startTime is taken after it, so the elapsed time in overRunning leaves the
        // pause out.
        sleep(200);
        startTime = System.currentTimeMillis();
         topFrame = new TopFrame();
         fuzzyControl = new FuzzyControl();
         browserFram = new BrowserFram();
    }
    
    /**
     * Passing null turns logging off, because every record site checks log first. The script file
     * given to the log is projectPath joined directly to scriptName, with no separator added.
     */
    public void SetLogHandler(Log_Info info)
    {
        log = info;
        if(log != null)
        {
            log.setScriptFile(projectPath + scriptName);
        }
    }

    /**
     * 初始化函数
     * @param projPath
     * @param script
     * @param arPath
     */
    public TaldeVioScript(String projPath, String script, ParameterData pd, String arPath)
    {
        System.out.println("TestAgent new TaldeVio instance");
        projectPath = projPath;
        scriptName = script;
        parameterData = pd;

        // 获取repository
        String xmlPath = projectPath + scriptName.substring(0, scriptName.length() - 4) + ".xml";
        // Uses the arPath variant of getInstance and makes no null check. A null service quietly
        // puts the instance into no-service mode, with no message printed.
        jniService = JniService.getInstance(arPath);
        JniService.setXmlPath(xmlPath);

        // 获取repository
        ObjectRepository or = new ObjectRepository();
        or.readFromFile(xmlPath);
        repository = or.getElementSet();

        sleep(200);
        startTime = System.currentTimeMillis();
        topFrame = new TopFrame();
        fuzzyControl = new FuzzyControl();
        browserFram = new BrowserFram();
    }
    
    /**
     * Returns this so that generated code can chain the command onto it, as in
     * logbsh(n).window(...). The number stays in effect for every record until the next logbsh
     * call.
     */
    public final TaldeVioScript logbsh(int iLineNo) {
        currentLineNo = iLineNo;
        return this;
    }
    
    public final void chromeBoxOk() throws InterruptedException
    {
     // until keeps polling apply for up to 10 seconds until it returns a non-null Alert. Returning
     // null on NoAlertPresentException means "not yet" rather than failure. When the time runs
     // out, the wait throws Selenium's TimeoutException, which this method does not catch.
     WebDriverWait wait = new WebDriverWait(driver, 10); 
     try{
   
     Alert alert = wait.until(new ExpectedCondition<Alert>() {
         public Alert apply(WebDriver driver) {
         try {
             return driver.switchTo().alert();
           } catch (NoAlertPresentException e) {
             return null;
           }
         }});
       
     // accept confirms the dialog, which closes it on the browser side.
     alert.accept();
     }catch(NullPointerException f)
     {
         // A NullPointerException anywhere in the block is printed and swallowed, so the call
         // returns normally and no log record or errorList entry is written.
         System.out.println("ff2 nullpoint");
     }
    
    }
    
    public final void chromeBoxCancel() throws InterruptedException
    {
     // Polls for the alert the same way as chromeBoxOk, but dismisses it instead of accepting it.
     // The 10 second limit and the uncaught timeout work the same way.
     WebDriverWait wait = new WebDriverWait(driver, 10);
     try{
   
     Alert alert = wait.until(new ExpectedCondition<Alert>() {
         public Alert apply(WebDriver driver) {
         try {
             return driver.switchTo().alert();
           } catch (NoAlertPresentException e) {
             return null;
           }
         }});
       
     alert.dismiss();
     }catch(NullPointerException f)
     {
         System.out.println("ff2 nullpoint");
     }
     
    }
    
    public final String chromeBoxText() throws InterruptedException
    {
     WebDriverWait wait = new WebDriverWait(driver, 10);
     // The text stays empty when the block ends in a NullPointerException, so callers cannot tell
     // an empty dialog from one that failed.
     String text = "";
     try{
   
     Alert alert = wait.until(new ExpectedCondition<Alert>() {
         public Alert apply(WebDriver driver) {
         try {
             return driver.switchTo().alert();
           } catch (NoAlertPresentException e) {
             return null;
           }
         }});
       
     text = alert.getText();
     }catch(NullPointerException f)
     {
         System.out.println("ff2 nullpoint");
     }
     return text;
     
    }
    
    public final void switchPage(int index)
    {
        Set<String> handles = driver.getWindowHandles();
        // The index counts into the handle set's iteration order. An index outside 0 to size-1
        // throws ArrayIndexOutOfBoundsException, and nothing is logged either way.
        driver.switchTo().window(handles.toArray()[index].toString());
        
    }

    public final boolean beginTime(String strObject)
    {
        // A name already in mapTime is refused with a Failed record and false. The earlier start
        // time is kept unchanged.
        if (mapTime.get(strObject) != null)
        {
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>Failed</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                currentLineNo, strObject, "beginTime", getTimeString(new Date()),
                                StringManager
                                        .getSringById("TestScript.error beginTime"));
                log.addLogRecord(strRecord);
            }
            return false;
        }
        else
        {
            // Stores the start in milliseconds. endTime subtracts it from the current time and
            // leaves the entry in place.
            mapTime.put(strObject, System.currentTimeMillis());
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>Successed</Result><Time>%s</Time><Remark></Remark></Record>",
                                currentLineNo, strObject, "beginTime", getTimeString(new Date()));
                log.addLogRecord(strRecord);
            }
        }
        return true;
    }

    public final int endTime(String strObject)
    {
        // Without a matching beginTime the result is 0, and the record shows 0(ms) with the error
        // remark. No errorList entry is made, so this does not fail the run.
        if (mapTime.get(strObject) == null)
        {
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>%d(ms)</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                currentLineNo, strObject, "endTime", 0,
                                getTimeString(new Date()), StringManager
                                        .getSringById("TestScript.error endTime"));
                log.addLogRecord(strRecord);
            }
            return 0;
        }
        else
        {
            // Elapsed milliseconds cast to int. For example, a start at 1000 and a current time of
            // 3500 give 2500. The entry stays, so a later endTime measures again from the same
            // start.
            int time = (int) (System.currentTimeMillis() - mapTime.get(strObject));
            System.out.println(String.format("Stat. Object: %s\t\t\t%dms", strObject, time));
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object>'%s'</Object><Detail>%s</Detail><Result>%d(ms)</Result><Time>%s</Time><Remark></Remark></Record>",
                                currentLineNo, strObject, "endTime", time,
                                getTimeString(new Date()));
                log.addLogRecord(strRecord);
            }
            return time;
        }
    }

    public final void setStopWhenError(boolean bStop)
    {
        bStopWhenError = bStop;
    }

    public final boolean getStopWhenError()
    {
        return bStopWhenError;
    }

    public final void setTimeSpan(int timeSpan)
    {
        // Negative spans are clamped to 0. For example, -50 becomes 0, and sleep skips any value
        // that is not positive, so every later per-action pause disappears.
        defaultTimeSpan = timeSpan >= 0 ? timeSpan : 0;
    }

    public final int getTimeSpan()
    {
        return defaultTimeSpan;
    }

    /**
     * setX and setY change the offsets for every later overload that takes no point. No range is
     * checked, so negative values go straight to the runner.
     */
    public final void setX(int x)
    {
        defaultX = x;
    }

    public final void setY(int y)
    {
        defaultY = y;
    }

    public final int getX()
    {
        return defaultX;
    }

    public final int getY()
    {
        return defaultY;
    }

    /**
     * When this is set, each failure reported through checkRunResult first takes a full-screen
     * capture, before any exception is thrown.
     */
    public final void setCaptureScreenWhenError(boolean bCapture)
    {
        bCaptureScreenWhenError = bCapture;
    }

    public final boolean getCaptureScreenWhenError()
    {
        return bCaptureScreenWhenError;
    }

    /**
     * private成员函数
     */

    /**
     * 检查鼠标event参数，并转换成本地可以识别的文字
     */
    private String checkMouseType(String strType, boolean bIsDrag, String strAction, String strName)
            throws TaldeVioException
    {
        // Lower-casing first makes the check case-insensitive. "DoubleLeft" passes as
        // "doubleleft", and that lower-case form is the one the caller sends to the runner.
        String str = strType.toLowerCase();
        String strError = "";
        // A drag accepts only a single button name. A click also accepts the double forms and
        // "none".
        if (bIsDrag)
        {
            if (!str.equals("left") && !str.equals("right") && !str.equals("middle"))
            {
                strError = String.format(StringManager.getSringById("TestScript.error template"),
                        strAction, strName, StringManager
                                .getSringById("TestScript.mouse parameter error"));
            }
        }
        else
        {
            if (!str.equals("left") && !str.equals("right") && !str.equals("doubleleft")
                    && !str.equals("middle") && !str.equals("doubleright")
                    && !str.equals("doublemiddle") && !str.equals("none"))
            {
                strError = String.format(StringManager.getSringById("TestScript.error template"),
                        strAction, strName, StringManager
                                .getSringById("TestScript.mouse parameter error"));
            }
        }

        // A bad type goes into errorList but not into the log. Without bStopWhenError the
        // lower-cased value is still returned, and the caller sends it on.
        if (strError.length() > 0)
        {
            errorList.add(strError);
            if (bStopWhenError)
                throw new TaldeVioException(strError);
        }
        return str;
    }

    /**
     * 检查参数是否为boolean类型
     */
    private String checkBooleanType(String strType, String strAction, String strName)
            throws TaldeVioException
    {
        // Accepts "true" or "false" in any case and returns it lower-cased, so "TRUE" reaches the
        // runner as "true". Other text is an error, and it is sent unchanged when the run does not
        // stop.
        String str = strType.toLowerCase();
        String strError = "";
        if (!str.equals("true") && !str.equals("false"))
        {
            strError = String.format(StringManager.getSringById("TestScript.error template"),
                    strAction, strName, StringManager
                            .getSringById("TestScript.boolean parameter error"));
        }

        if (strError.length() > 0)
        {
            errorList.add(strError);
            if (bStopWhenError)
                throw new TaldeVioException(strError);
        }
        return str;
    }

    /**
     * 检查window()参数windowType类型是否符合要求
     */
    private String checkWindowType(String strType, String strAction, String strName)
            throws TaldeVioException
    {
        // Four modes are accepted in any case. window() passes the lower-cased mode on, so
        // "Strict" reaches the runner as "strict". windowExist skips this check and sends "Strict"
        // as written.
        String str = strType.toLowerCase();
        String strError = "";
        if (!str.equals("default") && !str.equals("strict") && !str.equals("ignorename")
                && !str.equals("ignoreclass"))
        {
            strError = String.format(StringManager.getSringById("TestScript.error template"),
                    strAction, strName, StringManager
                            .getSringById("TestScript.window type error"));
        }

        if (strError.length() > 0)
        {
            errorList.add(strError);
            if (bStopWhenError)
                throw new TaldeVioException(strError);
        }
        return str;
    }

    /**
     * 检查runner执行结果，记录日志，失败时记录错误并按设置截图或抛出异常
     */
    private void checkRunResult(int result, String strAction, String strName)
            throws TaldeVioException
    {
        String strError = "";

        // Only -1 (run failed) and -2 (object not found) count as failures. 0, 1 and any other
        // code are logged as Successed. The browser commands pass 1 on purpose, to log a success.
        if (result == -1)
        {
            strError = String.format(StringManager.getSringById("TestScript.error template"),
                    strAction, strName, StringManager.getSringById("TestScript.run failed"));
        }
        else if (result == -2)
        {
            strError = String.format(StringManager.getSringById("TestScript.error template"),
                    strAction, strName, StringManager.getSringById("TestScript.object not found"));
        }

        // Fields here are wrapped in nested CDATA text with a SPLIT marker between the inner
        // brackets. This layout differs from the plain records that the other methods write to the
        // same log.
        final String splitMarker = "SPLIT";
        if (strError.length() > 0)
        {
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Object><Detail><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Detail><Result>Failed</Result><Time><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Time><Remark><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Remark></Record>", currentLineNo, strName,
                                strAction, getTimeString(new Date()), strError);
                log.addLogRecord(strRecord);
            }
            errorList.add(strError);
            // The capture comes before the throw, so the screen is saved even when the run stops
            // on this failure.
            if (bCaptureScreenWhenError)
            {
                captureScreen();
            }
            if (bStopWhenError)
                throw new TaldeVioException(strError);
        }
        else
        {
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Object><Detail><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Detail><Result>Successed</Result><Time><![CDATA[<![CDATA[%s]"
                                + splitMarker + "]>]]></Time><Remark></Remark></Record>", currentLineNo,
                                strName, strAction, getTimeString(new Date()));
                log.addLogRecord(strRecord);
            }
        }
    }

    /***************************************************************************
     * 在对象仓库中查找window对象，如果找到返回xml格式，否则返回空字符串
     **************************************************************************/
    private String transferWindowToString(String strAction, String strName)
            throws TaldeVioException
    {
        String strError = "";
        // Linear search by full name over the whole repository. The first match in the set's order
        // wins.
        Iterator<ObjectElement> itr = repository.iterator();
        while (itr.hasNext())
        {
            // currentWindow is assigned on every step, so after a match it holds the matched
            // window. That window is the one transferControlToString later searches.
            currentWindow = itr.next();
            if (currentWindow.getFullName().equals(strName))
            {
                return currentWindow.toXmlString();
            }
        }
        // 没找到对象
        currentWindow = null;
        // Failing to find the window also leaves currentWindow null. Later control commands then
        // fail with the first-setWindow error until some window lookup succeeds.
        strError = String.format(StringManager.getSringById("TestScript.error template"), strAction,
                strName, StringManager.getSringById("TestScript.object not in repository"));
        errorList.add(strError);
        if (log != null)
        {
            String strRecord = String
                    .format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                            currentLineNo, strName, strAction, "Failed",
                            getTimeString(new Date()), "");
            log.addLogRecord(strRecord);
        }
        if (bStopWhenError)
            throw new TaldeVioException(strError);
        // An empty string tells callers to skip the runner call, because the failure has already
        // been recorded here.
        return "";
    }

    /***************************************************************************
     * 在对象仓库中查找非window对象，如果找到返回xml格式，否则返回空字符串
     **************************************************************************/
    private String transferControlToString(String strAction, String strName)
            throws TaldeVioException
    {
        String strError = "";

        // 没有调用Script.window()指定窗口
        if (currentWindow == null)
        {
            // Without a selected window no search happens and nothing is logged. Only errorList
            // gets the message, and the run stops if bStopWhenError is set.
            strError = String
                    .format(StringManager.getSringById("TestScript.error template"), strAction,
                            strName, StringManager.getSringById("TestScript.first setWindow"));
            errorList.add(strError);
            if (bStopWhenError)
                throw new TaldeVioException(strError);
            return "";
        }

        // Only the direct children of the selected window are searched, in the set's order, and
        // the first full-name match is returned.
        Iterator<ObjectElement> itr = currentWindow.getSubElementSet().iterator();
        while (itr.hasNext())
        {
            ObjectElement ele = itr.next();
            if (ele.getFullName().equals(strName))
            {
                return ele.toXmlString();
            }
        }
        // The window itself also resolves as a control, so a command can target the selected
        // window by its own name.
        if (currentWindow.getFullName().equals(strName)) {
            return currentWindow.toXmlString();
        }
           
        // 对应的控件对象没找到
        strError = String.format(StringManager.getSringById("TestScript.error template"), strAction,
                strName, StringManager.getSringById("TestScript.object not in repository"));
        errorList.add(strError);
        if (log != null)
        {
            String strRecord = String
                    .format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                            currentLineNo, strName, strAction, "Failed",
                            getTimeString(new Date()), strError);
            log.addLogRecord(strRecord);
        }
        if (bStopWhenError)
            throw new TaldeVioException(strError);
        return "";
    }

    public final boolean windowExist(String windowName)
    {
        if (jniService == null)
        {
            // In the no-service run, only the call pattern for this name is recorded and the
            // window is assumed to exist.
            objectReplace.addRegex(".\\s*windowExist\\s*\\(\\s*\"%s\"",windowName);
            return true;
        }

        boolean bRet = false;
        try {
            // A window missing from the repository counts as absent. The lookup's exception,
            // thrown when bStopWhenError is set, is printed and swallowed. Either way, the lookup
            // also updates currentWindow.
            String strElement = transferWindowToString("windowExist", windowName);
            if (strElement.length() > 0)
            {
                // Strict matching is always used here, and runner code 0 means found. Nothing goes
                // through checkRunResult, so a missing window is neither logged nor added to
                // errorList.
                int result = jniService.doRunner("window", strElement, "Strict");
                bRet = (result == 0) ? true : false;
            }
        } catch (TaldeVioException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /*
     * 运行xml字符串，判断对象是否存在
     */
    public final boolean windowExist(ObjectElement oe)
    {
        // Unlike the name form, this one leaves currentWindow unchanged and never records a
        // pattern.
        if (jniService == null)
            return true;
        int iRet = jniService.doRunner("window", oe.toXmlString(), "Strict");
        return (iRet == 0) ? true : false;
    }

    public final boolean menuExist(String menuName)
    {
        if (jniService == null)
        {
            objectReplace.addRegex(".\\s*menuExist\\s*\\(\\s*\"%s\"", menuName);
            return true;
        }

        boolean bRet = false;
        try {
            String strElement = transferWindowToString("menuExist", menuName);
            if (strElement.length() > 0)
            {
                // Menus are sent with an empty mode string, and only code 0 counts as present.
                int result = jniService.doRunner("menu", strElement, "");
                bRet = (result == 0) ? true : false;
            }
        } catch (TaldeVioException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /*
     * 运行xml字符串，判断对象是否存在
     */
    public final boolean menuExist(ObjectElement oe)
    {
        if (jniService == null)
            return true;
        int iRet = jniService.doRunner("menu", oe.toXmlString(), "");
        return (iRet == 0) ? true : false;
    }

    /***************************************************************************
     * 以下是公开函数列表
     **************************************************************************/

    /**
     * 通过名字选择控件/Window对象
     */
    public final TopFrame window(String strWindowName, String windowType) throws TaldeVioException
    {
        if (jniService == null)
        {
            objectReplace.addRegex(".\\s*window\\s*\\(\\s*\"%s\"", strWindowName);
            return topFrame;
        }

        // The mode is checked before the lookup, so an invalid mode can stop the run even when the
        // window exists.
        windowType = checkWindowType(windowType, "window", strWindowName);
        // Besides returning the XML, this lookup makes the window current for the control commands
        // that follow.
        String strElement = transferWindowToString("window", strWindowName);
        if (strElement.length() > 0)
        {
            int result = jniService.doRunner("window", strElement, windowType);
            // A -1 or -2 from the runner becomes a failure. A window missing from the repository
            // was already reported by the lookup, so the runner is not called.
            checkRunResult(result, "window", strWindowName);
        }
        // A fixed 100 ms pause follows every window selection, whatever defaultTimeSpan is.
        sleep(100);
        return topFrame;
    }
    
    /**
     * 通过名字选择网页对象，并切换到标题匹配的浏览器窗口
     */
    public final BrowserFram browser(String strWindowName) throws TaldeVioException
    {
        if(jniService == null)
        {
            objectReplace.addRegex(".\\s*browser\\s*\\(\\s*\"%s\"", strWindowName);
            return browserFram;
        }
        
        // The element's winClass value is compared with page titles, so a browser entry stores the
        // page title in that key.
        String strElement = transferWindowToString("browser", strWindowName);
        XmlPraseUtil xpu = null;
        
        try {
            xpu = new XmlPraseUtil(strElement);
            // Leaves any frame entered by an earlier lookup before reading the title.
            driver.switchTo().defaultContent();
            String webTitle = driver.getTitle();
            // When the active page's title already matches, nothing switches. Otherwise each
            // handle is tried in set order and the first matching one stays selected. If none
            // matches, the last handle tried stays selected.
            if(!webTitle.equals(xpu.getKeyValue("winClass")))
            {
                // 标题不匹配时遍历所有窗口
	            Set<String> windowHandles = driver.getWindowHandles();
	            Iterator<String> itr = windowHandles.iterator();
	            String handle;
	            while(itr.hasNext())
	            {
	                handle = itr.next();
	                driver.switchTo().window(handle);
	                if(driver.getTitle().equals(xpu.getKeyValue("winClass")))
	                {
	                    break;
	                }
	            }
            }          
        } catch (DocumentException e) {
            e.printStackTrace();
        }catch(WebDriverException webE)
        {
            // On a driver failure the driver is quit and the shared ARChromeDriver instance is
            // cleared, so getInstance builds a new one. A new driver is requested only when the
            // recoderOption config entry equals the literal compared here.
            driver.quit();
            ARChromeDriver.instance = null;
            
            if(readConfig("recoderOption").equals("\u8c37\u6b4c\u6d4f\u89c8\u5668"))
            {
                driver = ARChromeDriver.getInstance();
            }
            
            // The same title search is repeated on the driver now held. Any exception from this
            // second pass is not caught.
            driver.switchTo().defaultContent();
            String webTitle = driver.getTitle();
            if(!webTitle.equals(xpu.getKeyValue("winClass")))
            {
                // 标题不匹配时遍历所有窗口
                Set<String> windowHandles = driver.getWindowHandles();
                Iterator<String> itr = windowHandles.iterator();
                String handle;
                while(itr.hasNext())
                {
                    handle = itr.next();
                    driver.switchTo().window(handle);
                    if(driver.getTitle().equals(xpu.getKeyValue("winClass")))
                    {
                        break;
                    }
                }
            }
        }
        return browserFram;
    }
    
    /**
     * 移动滚动条到指定位置，执行"window.scrollTo(0, index);"
     */
    public final void scrollTo(int index)
    {
        // Scrolls vertically only. index is a pixel offset from the top of the page, so 600 runs
        // window.scrollTo(0, 600);. The call does nothing before a driver exists, and jniService
        // is not checked.
        if(driver != null)
        {
            ((RemoteWebDriver) driver).executeScript("window.scrollTo(0, " + index + ");");
        }
    }
    
    /**
     * 浏览器打开网址
     */
    public final void openURL(String URL) throws InterruptedException
    {
        if(jniService == null)
        {
            return;
        }

            try {
                // The driver is created on the first URL when no earlier call has set one.
                if (driver == null) {
                    driver = ARChromeDriver.getInstance();
                }
                driver.get(URL);
            } catch (WebDriverException e) {
                // After a driver failure the driver is rebuilt through the same recoderOption
                // check as browser(), and the URL is loaded once more. A second failure propagates
                // to the caller.
                driver.quit();
                ARChromeDriver.instance = null;
                if (readConfig("recoderOption").equals("\u8c37\u6b4c\u6d4f\u89c8\u5668")) {
                    driver = ARChromeDriver.getInstance();
                }
                driver.get(URL);
            }
        
    }
    
    public final TopFrame window(String strWindowName) throws TaldeVioException
    {
        return window(strWindowName, "default");
    }

    /**
     * 通过ObjectElement对象选择控件/Window对象
     */
    public final TopFrame window(ObjectElement oe, String windowType) throws TaldeVioException
    {
        if (jniService == null)
            return topFrame;
        windowType = checkWindowType(windowType, "window", "ObjectElement");
        // The given element becomes currentWindow without any repository lookup, so later
        // name-based controls are searched among its children.
        currentWindow = oe;
        int result = jniService.doRunner("window", oe.toXmlString(), windowType);
        checkRunResult(result, "window", "ObjectElement");
        sleep(100);
        return topFrame;
    }

    public final TopFrame window(ObjectElement oe) throws TaldeVioException
    {
        return window(oe, "default");
    }

    /**
     * 通过名字选择IE窗口
     */
    public final TopFrame ieWindow(String strWindowName, String tagName, String innerText)
            throws TaldeVioException
    {
        if (jniService == null)
        {
            objectReplace.addRegex(".\\s*ieWindow\\s*\\(\\s*\"%s\"", strWindowName);

            return topFrame;
        }

        String strElement = transferWindowToString("ieWindow", strWindowName);
        if (strElement.length() > 0)
        {
            // The IE form sends the tag name and inner text along with the element. No window mode
            // is checked.
            int result = jniService.ieWindow(strElement, tagName, innerText);
            checkRunResult(result, "ieWindow", strWindowName);
        }
        sleep(100);
        return topFrame;
    }

    /**
     * 通过ObjectElement对象选择IE窗口
     */
    public final TopFrame ieWindow(ObjectElement oe, String tagName, String innerText)
            throws TaldeVioException
    {
        if (jniService == null)
            return topFrame;
        currentWindow = oe;
        int result = jniService.ieWindow(oe.toXmlString(), tagName, innerText);
        checkRunResult(result, "ieWindow", "ObjectElement");
        sleep(100);
        return topFrame;
    }

	/**
	 * 窗口菜单
	 * @param name 对象的相关名称
	 * @return 顶层窗口对象
	 */
	public final TopFrame menu(String name) throws TaldeVioException
	{
		if ( jniService == null )
		{
			objectReplace.addRegex(".\\s*menu\\s*\\(\\s*\"%s\"", name);
		}
		else
		{
			// The menu name is looked up among the top-level repository entries, and the match
			// becomes currentWindow, the same as with window().
			String strElement = transferWindowToString("menu", name);
			int iRet = 0;
			if ( strElement.length() > 0 )
			{
				iRet = jniService.doRunner("menu", strElement, "");
				checkRunResult(iRet, "menu", name);
			}
			sleep(100); // 等待菜单弹出
			
		}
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
		// The menu element becomes the current window, so the controls that follow are looked up
		// among the menu's children.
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
		if ( jniService == null )
		{
			return;
		}
		// Screen clicks accept every click type, "none" included. The object name is empty, so
		// error messages name no object.
		type = checkMouseType(type, false, "clickScreen", ""); 
		// Coordinates are screen pixels. For example, x 100, y 200 and a left click produce "x=100
		// y=200 type=left".
		String strValue = "x=" + x + " y=" + y + " type=" + type;
		// An empty element string aims the action at the screen rather than at a repository
		// object.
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
		// The button name goes last, with no key. For example, a left drag from (10,20) to
		// (300,20) sends "x1=10 y1=20 x2=300 y2=20 left".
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
		// The key text goes to the runner without any check here. Whether it is valid is decided
		// on the native side, and a failure comes back as -1.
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
		// The typed text is also used, in single quotes, as the log object name, so a secret typed
		// here appears in the log as it is.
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
		// Fixed coordinates of -1 are sent in place of a position. Only the button is validated.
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
		// The runner looks up the window by this title. regexTitle sends its text through the
		// separate regexTitle command.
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
		// Same flow as activeTitle, but the title text is sent through the regexTitle command.
		int iRet = jniService.doRunner("regexTitle", "", strTitle);
		checkRunResult(iRet, "regexTitle", strTitle);
		sleep(defaultTimeSpan);
		
	}
	
	private final String getTimeString(Date date)
	{
	    // A new formatter is built on every call, so no SimpleDateFormat instance is shared
	    // between threads. The pattern gives a year-month-day date and a 24-hour time to the
	    // second.
	    DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return fmt.format(date);
	}
	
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
		// The print only reports whether a data row is handed to the nested script.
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
			// The nested script receives this run's data row and its stop, capture and timing
			// settings. Its success flag only decides the result in this run's log.
			boolean bSucceeded = BshUtil.run(projectPath, script, parameterData, bStopWhenError, bCaptureScreenWhenError, defaultTimeSpan);
			String xmlPath = projectPath + scriptName.substring(0, scriptName.length()-4) + ".xml";
			// After the nested run, the shared service is fetched again and pointed back at this
			// script's repository file, so later native commands resolve this script's objects.
			jniService = JniService.getInstance();
			JniService.setXmlPath(xmlPath);
			if ( log != null )
			{
				String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
									currentLineNo, script, "callScript", bSucceeded?"Successed":"Failed", getTimeString(new Date()));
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
		// An absolute path is used as is. Any other path is appended to projectPath with no
		// separator added, so projectPath must end with one: "data.xls" becomes "/proj/data.xls".
		if ( !new File(excelFile).isAbsolute() )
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
		
		if ( log != null )
		{
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
					currentLineNo, excelFile, "getParameterDataList", list!=null?"Successed":"Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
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
		if ( jniService == null )
		{
			// In the no-service run this reports success without writing anything.
			return true;
		}
		String strFilePath;
		// Same path rule as getParameterDataList: a relative name is joined directly to
		// projectPath.
		if ( !new File(excelFile).isAbsolute() )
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
		// The parameter string is passed whole. The one-argument form sends an empty string for
		// it.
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
		// The password is used as the object name, so it appears in errorList messages and log
		// records.
		checkRunResult(iRet, "setSerialPortPassword", strPassword);
		sleep(defaultTimeSpan);
	}
	
	/**
	 * 对屏幕的指定区域快照
	 * @param filepath 快照保存的路径及文件名称（保存格式为.jpg）
	 * @param x 快照左上角X轴坐标
	 * @param y 快照左上角Y轴坐标
	 * @param width 快照的宽度
	 * @param height 快照的高度
	 */
	public final void captureScreen(String filepath, int x, int y, int width, int height)
	{
		if ( jniService == null )
		{
			return;
		}
		
		try {
			// Captures the rectangle in screen pixels and writes it as JPEG, whatever extension
			// filepath has. Failures are only printed, and nothing is logged.
			BufferedImage bi = new Robot().createScreenCapture(new Rectangle(x, y, width, height));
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
		// The name stem is year, 1-based month, day, an underscore, then hour, minute and second.
		// Every part but the year is zero-padded to two digits. Two captures in the same second
		// share a name, and the later one overwrites the file.
		String strTime = String.format("%d%02d%02d_%02d%02d%02d",now.get(Calendar.YEAR),
				(now.get(Calendar.MONTH)+1),now.get(Calendar.DATE),now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),now.get(Calendar.SECOND));
		// The stem is listed before the capture runs, so it is listed even when the capture or the
		// write fails.
		listCaptureScreen.add(strTime);
		try {
			BufferedImage bi = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			// The folder is the script path without its last four characters plus ".cap", so
			// "case1.bsh" gives the folder "case1.cap" under projectPath.
			String strCapPath = projectPath + scriptName.substring(0,scriptName.length()-4) + ".cap";
			File fPath = new File(strCapPath);
			if ( !fPath.exists() )
			{
				// mkdir creates only the last folder level. If a parent is missing, the write
				// fails with an IOException, which is printed and logged as Failed.
				fPath.mkdir();
			}
			String strFile = strCapPath + File.separator + strTime + ".jpg";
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
		// The file name is returned even when writing failed, so a non-null result does not prove
		// that the file exists.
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
		// The value is handed to the service without a range check, and the record always says
		// Successed.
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
			return 0;
		}
		// The service's value is returned and logged in milliseconds, followed by the usual
		// per-action pause.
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
		// Thrown whatever bStopWhenError is, and without an errorList entry or log record.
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
		// A non-null message is added as an error, so passing any text marks the whole run as
		// failed in the summary.
		if ( message != null )
		{
			errorList.add(message);
		}
		System.out.println("-------------------------------");
		long currentTime = System.currentTimeMillis();
		// Elapsed whole seconds, truncated and at least 1. For example, 1500 ms gives 1, 400 ms
		// gives 0, which is raised to 1, and 61999 ms gives 61.
		int iTime = (int)((currentTime-startTime)/1000);
		if ( iTime == 0 )
		{
			iTime = 1;
		}
		// The verdict depends only on whether errorList has any entries. That includes failures
		// that did not stop the run because bStopWhenError was off.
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
		// Every fixed pause in this class goes through here, so a null service also removes every
		// pause, the constructor's 200 ms included.
		if ( jniService == null )
		{
			return;
		}
		// Zero or negative durations return at once. An interrupt is printed and ends the wait
		// early.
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
		// Type names are compared in lower case, so any casing of one of the eight recognised
		// names matches.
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
			// An unknown type yields an empty class name. The failure goes through checkRunResult,
			// which throws only when bStopWhenError is set.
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
			// Each branch puts the driver's JDBC scheme in front of the user's URL, in some cases
			// changing the URL as it does so.
			strPreConnection = "jdbc:odbc:"+strURL;
		}
		else if ( strTypeTmp.equals("db2") )
		{
			strPreConnection = "jdbc:db2://"+strURL;
		}
		else if ( strTypeTmp.equals("informix") )
		{
			// A fixed server name is appended after the URL. Other server names cannot be set
			// through this method.
			strPreConnection = "jdbc:informix-sqli://"+strURL+":INFORMIXSERVER=myserver";
		}
		else if ( strTypeTmp.equals("mysql") )
		{
			strPreConnection = "jdbc:mysql://"+strURL;
		}
		else if ( strTypeTmp.equals("oracle") )
		{
			// Slashes become colons, so "host:1521/sid" becomes "jdbc:oracle:thin:@host:1521:sid".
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
			strPreConnection = "";
			checkRunResult(-1, cmdId+" "+strType, StringManager.getSringById("TestScript.database type error"));
		}
		return strPreConnection;
	}

	/**
	 * 脚本开始运行函数
	 */
	public static void main(String[] args) {
		// Only constructs an empty instance. It loads no repository and runs no script.
		new TaldeVioScript();
	}
    
    /**
     * 调用存储过程，获取各个输出参数的值。
     * 如：存储过程 {call keyword(?)}  参数：数据库类型（Oracle, SqlServer）、连接串、账号、密码、声明的输出参数类型、输出参数个数
     * 调用方法：String[] strRn = callStoredProcedure("SqlServer", "jdbc:microsoft:sqlserver://localhost:1433;databaseName=DB", "sa", "123456", "{call keyword(?,?)}", new int[]{OracleTypes.INTEGER, OracleTypes.VARCHAR}, 2)
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strStoredProcedure 存储过程
     * @param outParam 定义输出参数类型
     * @param paramNum 参数数量
     * @return 返回的各个输出参数的值
     * @throws TaldeVioException
     */
    public final String[] callStoredProcedure(String strType, String strURL, String strUser, String strPassword, String strStoredProcedure, int[] outParam, int paramNum) throws TaldeVioException
    {
        if (jniService == null) {
            return null;
        }
        
        String cmdId = "callStoredProcedure";
        
        //获取类型信息
        String[] strRn = null;
        // Both helpers run even for an unknown type. A run that does not stop records that error
        // twice, then returns null.
        String strClassForName = getClassForNameOfDatabase(strType, cmdId);
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, cmdId);
        
        if ((strClassForName.length() == 0) || (strPreConnection.length() == 0)) {
            return strRn;
        }
        
        //执行存储过程
        Connection cn = null;
        try
        {
            // Loads the driver class by name so DriverManager can find it. A missing driver jar
            // becomes a failure carrying the ClassNotFoundException text.
            Class.forName(strClassForName);
            cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            CallableStatement cs = cn.prepareCall(strStoredProcedure);

            // Output parameters are registered at positions 1 to paramNum, with types taken from
            // outParam in order. paramNum must not exceed outParam.length, and no input parameters
            // are bound.
            for (int i = 0; i < paramNum; i++) {
                cs.registerOutParameter(i + 1, outParam[i]);
            }

            cs.execute();
            
            strRn = new String[paramNum];
            for (int i = 0; i < paramNum; i++) {
                // Every output is read back as a string, and SQL NULL gives null in that slot.
                strRn[i] = cs.getString(i + 1);
            }
            
            cs.close();
            cn.close();
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" (").append(strStoredProcedure).append(")").toString(), e.toString());
        }
        finally
        {
            // Runs on every path. Closing a connection that is already closed has no effect under
            // JDBC.
            closeConnection(cn);
        }
        
        // null when the call failed without stopping the run. Otherwise the array has paramNum
        // entries.
        return strRn;
    }
    /**
     * 执行指定SQL语句，并返回结果集 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param cmdId 命令ID
     * @return 执行指定SQL语句后获取的查询信息
     * @throws TaldeVioException
     */
    private final String[][] doGetDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String cmdId) throws TaldeVioException
    {
        // The default result is one row holding one empty string, so callers can always read
        // [0][0]. An unknown type, a failed query and an empty result set all return {{""}}.
        String[][] strArr2DRet = new String[1][];
        strArr2DRet[0] = new String[1];
        strArr2DRet[0][0] = "";
        
        LinkedList<String []> resultTable = new LinkedList<String []>();

        //获取类型信息
        String strClassForName = getClassForNameOfDatabase(strType, cmdId);
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, cmdId);
        
        if ( (strClassForName.length() == 0) || (strPreConnection.length() == 0) )
        {
            return strArr2DRet;
        }
        
        //执行SQL语句
        Connection cn = null;
        try
        {
            Class.forName(strClassForName);
            cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            Statement sm = cn.createStatement();
            ResultSet rs = sm.executeQuery(strSQL);
            
            int rowCount = 0;
            // Each row becomes a String array of its column values. SQL NULL stays null, which the
            // check methods treat separately.
            while(rs.next())
            {
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();
                String[] strArr = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    strArr[i] = rs.getString(i + 1);
                }
                resultTable.add(strArr);
                rowCount++;
            }
            
            // An empty result keeps the default, so a query that returns no rows looks the same as
            // one returning a single empty string.
            if (rowCount > 0) {
                //用查询到的各行替换默认结果
                strArr2DRet = new String[rowCount][];
                for (int i = 0; i < rowCount; i++) {
                    strArr2DRet[i] = resultTable.get(i);
                }
            }
            
            rs.close();
            sm.close();
            cn.close();
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder().append(cmdId).append(" (").append(strSQL).append(")").toString(), e.toString());
        }
        finally
        {
            closeConnection(cn);
        }
        
        return strArr2DRet;
    }
    /**
     * 执行指定SQL语句，并返回结果集 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @return 执行指定SQL语句后获取的查询信息
     * @throws TaldeVioException
     */
    public final String[][] getDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL) throws TaldeVioException
    {
        // Returns null only in the no-service run. Failures return the {{""}} default instead.
        if (jniService == null) {
            return null;
        }
        
        return doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "getDatabase");
    }
    /**
     * 检查执行指定SQL语句后获取到的单个值，和期望值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param strExpectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String strExpectation) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");
        
        // Only the first column of the first row is compared, and SQL NULL matches only a null
        // expectation. For example, a count query that yields 3 matches the expectation "3".
        if (strValue[0][0] == null) {
            bRet = (strExpectation == null);
        } else {
            bRet = strValue[0][0].equals(strExpectation);
        }
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, strExpectation, strValue[0][0], bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue[0][0]);
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 检查执行指定SQL语句后获取到的一维数组值，和期望的一维数组值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param expectationArray 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String [] expectationArray) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");

        // Compares the first row only. The lengths must agree before any value is compared, so
        // {a,b} against {a,b,c} fails at once.
        bRet = (strValue[0].length == expectationArray.length);
        if (bRet)
        {
            for (int i = 0; i < expectationArray.length; i++)
            {
                // A null cell matches only a null expected entry. Otherwise the strings must be
                // equal, case included.
                if (strValue[0][i] == null) {
                    if (expectationArray[i] != null) {
                        bRet = false;
                        break;
                    }
                }
                else if (!strValue[0][i].equals(expectationArray[i])) {
                    bRet = false;
                    break;
                }
            }
        }
        
        StringBuilder sbPrintExpect = new StringBuilder();
        StringBuilder sbrPrintValue = new StringBuilder();
        for (int i = 0; i < expectationArray.length; i++) {
            sbPrintExpect.append("(");
            sbPrintExpect.append(expectationArray[i]);
            sbPrintExpect.append(")");
            sbPrintExpect.append("\t");
        }
        for (int i = 0; i < strValue[0].length; i++) {
            sbrPrintValue.append("(");
            sbrPrintValue.append(strValue[0][i]);
            sbrPrintValue.append(")");
            sbrPrintValue.append("\t");
        }
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                    currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 检查执行指定SQL语句后获取到的二维数组值，和期望的二维数组值是否一致 
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @param expectationArray2D 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL, String [][] expectationArray2D) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        String[][] strValue = doGetDatabase(strType, strURL, strUser, strPassword, strSQL, "checkDatabase");

        // Shape is judged by row count and first-row width only. An empty result is the default
        // {{""}}, which is one row of width one.
        bRet = (strValue.length == expectationArray2D.length) ? (strValue[0].length == expectationArray2D[0].length) : false;
        if (bRet)
        {
            for (int i = 0; i < expectationArray2D.length; i++)
            {
                for (int j = 0; j < expectationArray2D[0].length; j++)
                {
                    if (strValue[i][j] == null) {
                        if (expectationArray2D[i][j] != null) {
                            bRet = false;
                            break;
                        }
                    }
                    else if (!strValue[i][j].equals(expectationArray2D[i][j])) {
                        bRet = false;
                        break;
                    }
                }
            }
        }
        
        StringBuilder sbPrintExpect = new StringBuilder();
        StringBuilder sbrPrintValue = new StringBuilder();
        for (int i = 0; i < expectationArray2D.length; i++) {
            for (int j = 0; j < expectationArray2D[0].length; j++) {
                sbPrintExpect.append("(");
                sbPrintExpect.append(expectationArray2D[i][j]);
                sbPrintExpect.append(")");
                sbPrintExpect.append("\t");
            }
            sbPrintExpect.append("\n");
        }
        for (int i = 0; i < strValue.length; i++) {
            for (int j = 0; j < strValue[0].length; j++) {
                sbrPrintValue.append("(");
                sbrPrintValue.append(strValue[i][j]);
                sbrPrintValue.append(")");
                sbrPrintValue.append("\t");
            }
            sbrPrintValue.append("\n");
        }
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkDatabase result template"), strSQL, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                    currentLineNo, strSQL, "checkDatabase", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 执行指定SQL语句，修改数据库。（如：删除、修改、添加等）
     * @param strType 数据库类型
     * @param strURL 连接字符串
     * @param strUser 用户账号
     * @param strPassword 账号密码
     * @param strSQL SQL语句
     * @return 修改后影响的数据记录行数
     * @throws TaldeVioException
     */
    public final int modifyDatabase(String strType, String strURL, String strUser, String strPassword, String strSQL) throws TaldeVioException
    {
        if (jniService == null) {
            return 0;
        }
        
        // -1 stands for a failed update. Otherwise executeUpdate returns the number of affected
        // rows, which is 0 for statements that change none.
        int iRet = -1;

        //获取类型信息
        String strClassForName = getClassForNameOfDatabase(strType, "modifyDatabase");
        String strPreConnection = getPreConnectionOfDatabase(strType, strURL, "modifyDatabase");
        
        // An unknown type is logged here as Failed with -1, on top of the errors the two helpers
        // already reported.
        if ( (strClassForName.length() == 0) || (strPreConnection.length() == 0) )
        {
            if (log != null)
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%d</Remark></Record>",
                                                 currentLineNo, strSQL, "modifyDatabase", "Failed", getTimeString(new Date()), iRet);
                log.addLogRecord(strRecord);
            }

            return iRet;
        }
        
        //执行SQL语句
        Connection cn = null;
        try
        {
            Class.forName(strClassForName);
            cn = DriverManager.getConnection(strPreConnection, strUser, strPassword);
            Statement sm = cn.createStatement();
            iRet = sm.executeUpdate(strSQL);
            sm.close();
            cn.close();
            
            if (log != null)
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%d</Remark></Record>",
                                                 currentLineNo, strSQL, "modifyDatabase", "Successed", getTimeString(new Date()), iRet);
                log.addLogRecord(strRecord);
            }
        }
        catch(ClassNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder("modifyDatabase ").append(strType).toString(), e.toString());
        }
        catch(SQLException e)
        {
            checkRunResult(-1, new StringBuilder("modifyDatabase (").append(strSQL).append(")").toString(), e.toString());
        }
        finally
        {
            closeConnection(cn);
        }
        
        return iRet;
    }
    /**
     * Closes a database connection that a failed call left open, and with it its statement and
     * result set; null or closed already does nothing.
     */
    private static void closeConnection(Connection cn)
    {
        try
        {
            if (cn != null)
            {
                cn.close();
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 读取文件指定行的文本。
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param iCharCount 列的数量
     * @param cmdId 命令ID
     * @return 获取到的文件文本信息
     * @throws TaldeVioException
     */
    private final String doGetFileText(String strType, String strFile, int iLineNumber, int iStartColumn, int iCharCount, String cmdId) throws TaldeVioException
    {
        String strRet = "";
        
        //文件路径修正
        String strFilePath;
        // A path that is not absolute is appended straight to projectPath with no separator
        // added, so projectPath must already end with one.
        if (!new File(strFile).isAbsolute())
            strFilePath = new StringBuilder(String.valueOf(projectPath)).append(strFile).toString();
        else
            strFilePath = strFile;

        //判断参数合理性
        if (iLineNumber < 0) {
            // Negative arguments are refused before the file is opened, each with its own message.
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.line number negative"));
            return strRet;
        }
        if (iStartColumn < 0) {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.start column negative"));
            return strRet;
        }
        if (iCharCount < 0) {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.character count negative"));
            return strRet;
        }

        //获取文件编码格式
        String strTypeTmp = strType.toLowerCase();
        String strCharset = "";
        // Only four encoding names are accepted, in any case. "ansi" is read as GBK.
        if (strTypeTmp.equals("ansi")) {
            strCharset = "gbk";
        } else if (strTypeTmp.equals("unicode")) {
            // "unicode" is a JDK alias of UTF-16, which reads a byte-order mark, so both UTF-16
            // names are read by the same decoder.
            strCharset = "unicode";
        } else if (strTypeTmp.equals("unicode big endian")) {
            strCharset = "unicode";
        } else if (strTypeTmp.equals("utf-8")) {
            strCharset = "utf8";
        } else {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.file format error"));
            return strRet;
        }

        try
        {
            //打开文件并获取指定行的文本
            FileInputStream fis = new FileInputStream(strFilePath);
            InputStreamReader isr = new InputStreamReader(fis, strCharset);
            BufferedReader br = new BufferedReader(isr);
            String strRead = null;
            
            int iLine = 0;
            while (((strRead = br.readLine()) != null) && (iLine != iLineNumber))
                iLine++;
            br.close();
            isr.close();
            fis.close();
            
            //判断文件文本是否获取到
            if (strRead == null) {
                checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.line number out of bounds"));
                return strRet;
            }
            
            // The start column must fall inside the line, so an empty line fails for any column.
            if (iStartColumn >= strRead.length()) {
                checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.start column out of bounds"));
                return strRet;
            }
            
            //获取指定列的文本，即起始列号和列的数量
            int iLen = strRead.length();
            // Columns count chars from zero. In "abcdef", start 2 with count 3 gives "cde", and
            // count 10 is cut to "cdef".
            int iEndColumn = iStartColumn + iCharCount;
            if (iStartColumn >= iLen) {
                strRet = "";
            } else if (iEndColumn > iLen) {
                strRet = strRead.substring(iStartColumn);
            } else {
                strRet = strRead.substring(iStartColumn, iEndColumn);
            }
            
            // Only getFileText logs here. checkFileText writes its own record with the comparison
            // result.
            if ( (log != null) && ("getFileText".equals(cmdId)) )
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
                                                 currentLineNo, strFile, cmdId, strRet, getTimeString(new Date()));
                log.addLogRecord(strRecord);
            }
            return strRet;
        } catch (FileNotFoundException e)
        {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), StringManager.getSringById("TestScript.file not exist"));
        } catch (UnsupportedEncodingException e)
        {
        } catch (IOException e)
        {
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(strFile).toString(), e.toString());
        }
        
        // Reached only after an exception. An unsupported charset returns the empty string with no
        // record and no errorList entry.
        return strRet;
    }
    /**
     * 读取文件指定行的文本。
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param iCharCount 列的数量
     * @return 获取到的文件文本信息
     * @throws TaldeVioException
     */
    public final String getFileText(String strType, String strFile, int iLineNumber, int iStartColumn, int iCharCount) throws TaldeVioException
    {
        if (jniService == null) {
            return null;
        }
        
        return doGetFileText(strType, strFile, iLineNumber, iStartColumn, iCharCount, "getFileText");
    }
    /**
     * 检查读取的文件指定行、指定列文本的值，和期望值是否一致 
     * 只识别四种编码格式: ANSI、UNICODE、UTF-8、UnicodeBigEndian
     * @param strType 文件编码格式
     * @param strFile 目标文件
     * @param iLineNumber 行号
     * @param iStartColumn 起始列号
     * @param strExpectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkFileText(String strType, String strFile, int iLineNumber, int iStartColumn, String strExpectation) throws TaldeVioException
    {
        if (jniService == null) {
            return true;
        }
        
        boolean bRet = false;

        // The expected text's length sets the char count, so expecting "OK" at column 4 reads two
        // chars. A null expectation throws before the file is touched.
        String strValue = doGetFileText(strType, strFile, iLineNumber, iStartColumn, strExpectation.length(), "checkFileText");
        bRet = strValue.equals(strExpectation);

        System.out.println(String.format(StringManager.getSringById("TestScript.checkFileText result template"), strFile, iLineNumber, iStartColumn, strExpectation, strValue, bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, strFile, "checkFileText", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
            log.addLogRecord(strRecord);
        }

        return bRet;
    }
    /**
     * 读取消息对话框中的文本
     * @param name 对象名称
     * @param cmdId 命令ID
     * @return 返回获取到的消息对话框中的文本
     * @throws TaldeVioException
     */
    private final String doGetMessageBox(String name, String cmdId) throws TaldeVioException
    {
        String strRet = "";

        // Selects the dialog as a window in default mode first. If the dialog is missing from the
        // repository, the selection is skipped but the text is still read.
        String strElement = transferWindowToString(cmdId, name);
        if (strElement.length() > 0) {
            checkRunResult(jniService.doRunner("window", strElement, "default"), cmdId, name);
        }
        
        // A fixed 100 ms pause separates selecting the dialog from reading its text.
        sleep(100);
        
        // The text comes from the service as it is, and it is returned even when the selection
        // failed.
        strRet = jniService.getMessageBox();
        
        if ( (log != null) && ("getMessageBox".equals(cmdId)) )
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>",
                                             currentLineNo, name, cmdId, strRet, getTimeString(new Date()));
            log.addLogRecord(strRecord);
        }
        
        sleep(defaultTimeSpan);
        
        return strRet;
    }
    /**
     * 读取消息对话框中的文本
     * @param name 对象名称
     * @return 返回获取到的消息对话框中的文本
     * @throws TaldeVioException
     */
    public final String getMessageBox(String name) throws TaldeVioException
    {
        if (jniService == null) {
            // When there is no jniService, the call only registers a pattern for a ".getMessageBox("
            // call whose first string argument is this name, and returns null.
            objectReplace.addRegex(".\\s*getMessageBox\\s*\\(\\s*\"%s\"", name);
            return null;
        }
        
        return doGetMessageBox(name, "getMessageBox");
    }
    /**
     * 获取指定坐标点处的元素信息。
     * @param x 横坐标
     * @param y 纵坐标
     * @return 返回指定坐标点处的元素信息
     */
    public final String getNameFromPt(int x, int y)
    {
        if (jniService == null) {
            return null;
        }
        
        // Coordinates are screen pixels. The service's answer is returned unchanged, and nothing
        // is logged.
        return jniService.doGetNameFromPt(x, y);
    }
    /**
     * 检查读取的消息对话框中的文本，和期望值是否一致 
     * @param name 对象名称
     * @param expectation 期望的检验结果
     * @return 检验结果
     * @throws TaldeVioException
     */
    public final boolean checkMessageBox(String name, String expectation) throws TaldeVioException
    {
        if (jniService == null) {
            // When there is no jniService, the call only registers a pattern for a
            // ".checkMessageBox(" call whose first string argument is this name, and returns true, so
            // the check counts as passed.
            objectReplace.addRegex(".\\s*checkMessageBox\\s*\\(\\s*\"%s\"", name);
            return true;
        }
        
        boolean bRet = false;

        String strValue = doGetMessageBox(name, "checkMessageBox");
        // Exact, case-sensitive comparison. An empty read matches only an empty expectation.
        bRet = strValue.equals(expectation);
        
        System.out.println(String.format(StringManager.getSringById("TestScript.checkMessageBox result template"), name, expectation, strValue, bRet));
        
        if (log != null)
        {
            String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                             currentLineNo, name, "checkMessageBox", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
            log.addLogRecord(strRecord);
        }
        
        return bRet;
    }
    /**
     * 读取Excel全部内容。
     * @param excelFile Excel文件
     * @param sheetIndex 页索引
     * @param cmdId 命令ID
     * @return 获取到的Excel表格数据
     * @throws TaldeVioException
     */
    private final String[][] doGetExcel(String excelFile, int sheetIndex, String cmdId) throws TaldeVioException
    {
        // This empty table is returned when reading fails, so a failed read has zero rows.
        String[][] strArr2DRet = new String[0][];
        
        //文件路径修正
        String strFilePath;
        if (!new File(excelFile).isAbsolute())
            strFilePath = new StringBuilder(String.valueOf(projectPath)).append(excelFile).toString();
        else
            strFilePath = excelFile;
        
        //读取指定页的全部内容
        try
        {
            // Reads the whole sheet at sheetIndex, passed on as given, into a fresh array.
            strArr2DRet = RawExcelUtil.readWholeFromFile(strFilePath, sheetIndex);
            
            if ( (log != null) && ("getExcelWhole".equals(cmdId)) )
            {
                String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
                                                 currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), strArr2DRet.toString());
                log.addLogRecord(strRecord);
            }
        }
        catch (Exception e)
        {
            // Any exception, including a missing file or a bad sheet index, becomes a failure with
            // the exception text as its remark.
            checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), e.toString());
        }
        
        return strArr2DRet;
    }
    /**
     * 读取Excel全部内容。
     * @param excelFile Excel文件
     * @param sheetIndex 页索引
     * @param cmdId 命令ID
     * @return 获取到的Excel表格数据
     * @throws TaldeVioException
     */
    private final String[][] doGetExcelWhole(String excelFile, int sheetIndex, String cmdId) throws TaldeVioException
    {
        return doGetExcel(excelFile, sheetIndex, cmdId);
    }
	
	private final String[] doGetExcelRow(String excelFile, int sheetIndex, int iRow, String cmdId) throws TaldeVioException {
		String strArrRet[] = new String[0];
		// 检查行数范围
		if(iRow < 0) {
			// Rows are zero-based, and a negative row is refused before the file is read.
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.row number negative"));
		} else {
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			// A failed read leaves the table empty, so any row index is then also reported as out
			// of bounds.
			if(iRow >= strArr2D.length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.row number out of bounds"));
			} else {
				// Returns the row array held in the table that was just read.
				strArrRet = strArr2D[iRow];
				if(log != null && "getExcelRow".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), Arrays.toString(strArrRet));
					log.addLogRecord(strRecord);
				}
			}
		}
		return strArrRet;
	}
	
	private final String[] doGetExcelColumn(String excelFile, int sheetIndex, int iColumn, String cmdId) throws TaldeVioException {
		String strArrRet[] = new String[0];
		// 检查列数的范围
		if(iColumn < 0) {
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.column number negative"));
		} else {			
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			// The first row's width bounds the column index.
			if(iColumn >= strArr2D[0].length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.column number out of bounds"));
			} else {
				// Builds the column by taking index iColumn from every row. For example, column 1
				// of {{a,b},{c,d}} gives {b,d}.
				strArrRet = new String[strArr2D.length];
				for(int i = 0; i < strArr2D.length; i ++) {
					strArrRet[i] = strArr2D[i][iColumn];
				}
				if(log != null && "getExcelColumn".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), Arrays.toString(strArrRet));
					log.addLogRecord(strRecord);
				}
			}
		}
		return strArrRet;
	}
		
	private final String doGetExcelCell(String excelFile, int sheetIndex, int iRow, int iColumn, String cmdId) throws TaldeVioException {
		// null signals failure. A cell that is found returns its stored text.
		String strRet = null;
		// 检查行数的范围
		if(iRow < 0) {
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
					StringManager.getSringById("TestScript.row number negative"));
		} else if(iColumn < 0) {
			// 检查列数的范围
			checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(),
					StringManager.getSringById("TestScript.column number negative"));
		} else {
			String strArr2D[][] = doGetExcel(excelFile, sheetIndex, cmdId);
			if(iRow >= strArr2D.length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.row number out of bounds"));
			} else if(iColumn >= strArr2D[0].length) {
				checkRunResult(-1, new StringBuilder(String.valueOf(cmdId)).append(" ").append(excelFile).toString(), 
						StringManager.getSringById("TestScript.column number out of bounds"));
			} else {
				strRet = strArr2D[iRow][iColumn];
				if(log != null && "getExcelCell".equals(cmdId)) {
					String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
							currentLineNo, excelFile, cmdId, "Successed", getTimeString(new Date()), strRet);
					log.addLogRecord(strRecord);
				}
			}
		}
		return strRet;
	}
	
	/**
	 * 从Excel工作文件获取整张表的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @return Excel文件的内容
	 * @throws TaldeVioException 
	 */
	public final String[][] getExcelWhole(String excelFile, int sheetIndex) throws TaldeVioException {
		// None of the Excel helpers check jniService, so they read files in the no-service run
		// too.
		return doGetExcelWhole(excelFile, sheetIndex, "getExcelWhole");
	}
	
	/**
	 * 从Excel工作文件获取某一行的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @return Excel文件中此行的所有内容
	 * @throws TaldeVioException 
	 */
	public final String[] getExcelRow(String excelFile, int sheetIndex, int iRow) throws TaldeVioException {
		return doGetExcelRow(excelFile, sheetIndex, iRow, "getExcelRow");
	}
	
	/**
	 * 获取某一列的所有单元格的内容
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iColumn 第几列
	 * @return Excel文件中此列的所有内容
	 * @throws TaldeVioException 
	 */
	public final String[] getExcelColumn(String excelFile, int sheetIndex, int iColumn) throws TaldeVioException {
		return doGetExcelColumn(excelFile, sheetIndex, iColumn, "getExcelColumn");
	}
	
	/**
	 * 获取单个单元格的值
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param iColumn 第几列
	 * @return 单元格的内容
	 * @throws TaldeVioException 
	 */
	public final String getExcelCell(String excelFile, int sheetIndex, int iRow, int iColumn) throws TaldeVioException {
		return doGetExcelCell(excelFile, sheetIndex, iRow, iColumn, "getExcelCell");
	}
	
	/**
	 * 判断Excel文件某一单元格的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param iColumn 第几列
	 * @param strExpectation 期望的单元格的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelCell(String excelFile, int sheetIndex, 
			int iRow, int iColumn, String strExpectation) throws TaldeVioException {
		boolean bRet = false;		
		String strValue = doGetExcelCell(excelFile, sheetIndex, iRow, iColumn, "checkExcelCell");
		// A failed read gives null, which counts as a mismatch even against a null expectation.
		if(strValue != null) {
			bRet = strValue.equals(strExpectation);
		}
		// 显示判断结果
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelCell result template"), 
				excelFile, iRow, iColumn, strExpectation, strValue, bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelCell", bRet ? "Successed" : "Failed", getTimeString(new Date()), strValue);
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一行的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iRow 第几行
	 * @param expectationArray 期望的某行的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelRow(String excelFile, int sheetIndex, 
			int iRow, String[] expectationArray) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray[] = doGetExcelRow(excelFile, sheetIndex, iRow, "checkExcelRow");
		// Length first, then an exact element-by-element comparison that stops at the first
		// difference.
		bRet = valueArray.length == expectationArray.length;
		if(bRet) {
			for(int i = 0; i < expectationArray.length; i ++) {
				if(!valueArray[i].equals(expectationArray[i])) {
					bRet = false;
					break;
				}
			}
		}
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		// Both sides print as parenthesised, tab-separated tokens, so {a,b} appears as
		// "(a)\t(b)\t".
		for(int i = 0; i < expectationArray.length; i ++) {
			sbPrintExpect.append("(");
			sbPrintExpect.append(expectationArray[i]);
			sbPrintExpect.append(")");
			sbPrintExpect.append("\t");
		}
		for(int i = 0; i < valueArray.length; i ++) {
			sbrPrintValue.append("(");
			sbrPrintValue.append(valueArray[i]);
			sbrPrintValue.append(")");
			sbrPrintValue.append("\t");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelRow result template"), 
				excelFile, iRow, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelRow", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一列的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param iColumn 第几列
	 * @param expectationArray 期望的某列的内容
	 * @return 是否一致
	 * @throws TaldeVioException
	 */
	public final boolean checkExcelColumn(String excelFile, int sheetIndex, 
			int iColumn, String[] expectationArray) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray[] = doGetExcelColumn(excelFile, sheetIndex, iColumn, "checkExcelColumn");
		// Same rule as checkExcelRow: the lengths first, then exact equality of each cell in
		// order.
		bRet = valueArray.length == expectationArray.length;
		if(bRet) {
			for(int i = 0; i < expectationArray.length; i ++) {
				if(!valueArray[i].equals(expectationArray[i])) {
					bRet = false;
					break;
				}
			}
		}
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		for(int i = 0; i < expectationArray.length; i ++) {
			sbPrintExpect.append("(");
			sbPrintExpect.append(expectationArray[i]);
			sbPrintExpect.append(")");
			sbPrintExpect.append("\t");
		}
		for(int i = 0; i < valueArray.length; i ++) {
			sbrPrintValue.append("(");
			sbrPrintValue.append(valueArray[i]);
			sbrPrintValue.append(")");
			sbrPrintValue.append("\t");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelColumn result template"), 
				excelFile, iColumn, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelColumn", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 判断Excel文件某一页的内容是否和期望一致
	 * @param excelFile Excel文件路径
	 * @param sheetIndex 第几张表
	 * @param expectationArray2D 期望的某页的内容
	 * @return 是否一致
	 * @throws TaldeVioException 
	 */
	public final boolean checkExcelWhole(String excelFile, int sheetIndex,
			String[][] expectationArray2D) throws TaldeVioException {
		boolean bRet = false;		
		String valueArray2D[][] = doGetExcelWhole(excelFile, sheetIndex, "checkExcelWhole");
		// Shape is checked by row count and first-row width only.
		bRet = valueArray2D.length == expectationArray2D.length ? valueArray2D[0].length == expectationArray2D[0].length : false;
		if(bRet) {
			for(int i = 0; i < expectationArray2D.length; i ++) {
				// break leaves only the inner loop. Once bRet is false the outer loop goes on, but
				// nothing sets it back to true.
				for(int j = 0; j < expectationArray2D[0].length; j ++) {
					if(!valueArray2D[i][j].equals(expectationArray2D[i][j])) {
						bRet = false;
						break;
					}
				}
			}
		}
		
		// 显示判断结果
		StringBuilder sbPrintExpect = new StringBuilder();
		StringBuilder sbrPrintValue = new StringBuilder();
		for(int i = 0; i < expectationArray2D.length; i ++) {
			for(int j = 0; j < expectationArray2D[0].length; j ++) {
				sbPrintExpect.append("(");
				sbPrintExpect.append(expectationArray2D[i][j]);
				sbPrintExpect.append(")");
				sbPrintExpect.append("\t");
			}
			sbPrintExpect.append("\n");
		}
		for(int i = 0; i < valueArray2D.length; i ++) {
			for(int j = 0; j < valueArray2D[0].length; j ++) {
				sbrPrintValue.append("(");
				sbrPrintValue.append(valueArray2D[i][j]);
				sbrPrintValue.append(")");
				sbrPrintValue.append("\t");
			}
			sbrPrintValue.append("\n");
		}
		System.out.println(String.format(StringManager.getSringById("TestScript.checkExcelWhole result template"), 
				excelFile, sbPrintExpect.toString(), sbrPrintValue.toString(), bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, excelFile, "checkExcelWhole", bRet ? "Successed" : "Failed", getTimeString(new Date()), sbrPrintValue.toString());
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 写入整页的Excel内容
	 * @param strArr2D Excel文件的内容
	 * @param excelFile Excel文件路径
	 * @return 是否成功
	 */
	public final boolean putExcelWhole(String[][] strArr2D, String excelFile) {
		String strFilePath;
		
		// A path that is not absolute is taken in the project folder
		if(!new File(excelFile).isAbsolute()) {
			strFilePath = new StringBuilder(String.valueOf(projectPath)).append(excelFile).toString();
		} else {
			strFilePath = excelFile;
		}
		
		// Writes the whole array through ExcelSource. There is no jniService check, so the file is
		// written in the no-service run too.
		ExcelSource es = new ExcelSource(strFilePath);
		boolean bRet = es.putExcelWhole(strArr2D);
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
					currentLineNo, excelFile, "putExcelWhole", bRet ? "Successed" : "Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}

	/**
	 * 判断字符串是否匹配正则表达式
	 * @param text 文本字符串
	 * @param regex 正则表达式
	 * @return 是否匹配
	 * @throws TaldeVioException
	 */
	public final boolean checkRegex(String text, String regex) throws TaldeVioException {
		boolean bRet;
		// 检查字符串的合法性
		if(text == null) {
			bRet = false;
		} else {
			// String.matches needs the whole text to match, so "abc" matches "a.c" but not "b". An
			// invalid pattern throws PatternSyntaxException.
			bRet = text.matches(regex);
		}
		
		System.out.println(String.format(StringManager.getSringById("TestScript.checkRegex result template"), text, regex, bRet));
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
					currentLineNo, text, "checkRegex", bRet ? "Successed" : "Failed", getTimeString(new Date()));
			log.addLogRecord(strRecord);
		}
		
		return bRet;
	}
	
	/**
	 * 加载对象
	 * @param windowName 窗体名称
	 * @param controlName 控件名称
	 * @return 对象元素
	 * @throws TaldeVioException 
	 */
	public final ObjectElement loadObjectElement(String windowName,
			String controlName) throws TaldeVioException {	
		
		if(jniService == null) {	//提取对象使用正则
			// Records two patterns: one for the window argument, and one for a control argument
			// that follows this window name.
			objectReplace.addRegex(".\\s*loadObjectElement\\s*\\(\\s*\"%s\"", windowName);
			objectReplace.addRegex(new StringBuilder(".\\s*loadObjectElement\\s*\\(\\s*\"").append(windowName).append("\"\\s*,\\s*\"%s\"").toString(), controlName);
			return null;
		}
		
		Iterator<ObjectElement> itrWindow;
		Iterator<ObjectElement> itrControl;
		ObjectElement oeWindow;
		ObjectElement oeControl;
		String strError = "";	// 错误提示
		
		// An empty or null window name is refused without any search.
		if (windowName != null && windowName.length() > 0) {
			itrWindow = repository.iterator();
			while (itrWindow.hasNext()) {
				oeWindow = itrWindow.next();
				// 查找窗口名称
				if (oeWindow.getFullName().equals(windowName)) {
					// 如果查找控件
					if (controlName != null && controlName.length() != 0) {
						// The matched window is searched only among its direct children. When no
						// control name is given, the window itself is returned. If the child is
						// missing, the search goes on to later windows with the same name.
						itrControl = oeWindow.getSubElementSet().iterator();
						while(itrControl.hasNext()) {
							oeControl = itrControl.next();
							if(oeControl.getFullName().equals(controlName)) {
								if(log != null) {
									String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
											currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Successed", getTimeString(new Date()));
									log.addLogRecord(strRecord);
								}
								// 找到指定的子对象，返回
								return oeControl;
							}
						}
						// 在子对象中没有找到期望的子对象，继续查找其他窗体
						strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", controlName, StringManager.getSringById("TestScript.object not in repository"));
					} else {
						if(log != null) {
							String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark></Remark></Record>", 
									currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Successed", getTimeString(new Date()));
							log.addLogRecord(strRecord);
						}
						// 属于查找窗体，返回
						return oeWindow;
					}
				}
			}
			// 没有找到满足期望的窗体
			strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", windowName, StringManager.getSringById("TestScript.object not in repository"));
			
		} else {
			// 错误的窗体名称
			strError = String.format(StringManager.getSringById("TestScript.error template"), "loadObjectElement", "", StringManager.getSringById("TestScript.window name not empty"));
		}
		
		if(log != null) {
			String strRecord = String.format("<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>", 
					currentLineNo, new StringBuilder(String.valueOf(windowName)).append(" ").append(controlName).toString(), "loadObjectElement", "Failed", getTimeString(new Date()), strError);
			log.addLogRecord(strRecord);
		}
		
		if(strError.length() > 0) {
			errorList.add(strError);
			if(bStopWhenError) {
				// 停止运行
				throw new TaldeVioException(strError);
			}
		}
		// null is the result of every failure when bStopWhenError is off.
		return null;
	}

    /**
     * 图片或者截图比对
     * @param rectX 区域的x坐标
     * @param rectY 区域的y坐标
     * @param rectWidth 区域的宽度
     * @param rectHeight 区域的高度
     * @param strImagePath 进行比对的图片路径
     * @param minScore 分数的阈值
     * @return 结果
     * @throws TaldeVioException
     */
    public final boolean checkImage(int rectX, int rectY, int rectWidth, int rectHeight, String strImagePath, int minScore)throws TaldeVioException{
            // Passes the rectangle, in screen pixels, and the score threshold to the service and
            // returns its verdict unchanged. Nothing is logged.
            return jniService.checkImage(rectX, rectY, rectWidth, rectHeight, strImagePath, minScore);
    }

    public String recWordFromRect(int rectX, int rectY, int rectWidth, int rectHeight) {
            // Returns the service's recognised text unchanged, with no log record and no pause.
            return jniService.recWordFromRect(rectX, rectY, rectWidth, rectHeight) ;
    }

    public String recWordFromImage(String imagePath){
            return jniService.recWordFromImage(imagePath) ;
    }

    public boolean cmpWordFromRect(int rectX, int rectY, int rectWidth, int rectHeight, String compareStr, int conf){
            // compareStr and conf are passed on unchanged, and the service decides the match.
            return jniService.cmpWordFromRect(rectX,rectY,rectWidth,rectHeight,compareStr, conf);
    }

    public boolean cmpWordFromImage(String imagePath,String compareStr,int conf){
            return jniService.cmpWordFromImage(imagePath,compareStr,conf);
    }

    /**
     * 设置识别语言
     */
    public void setLanguage(String language) {
        // The language is stored on the service and is not checked here.
        jniService.setLanguage(language);
    }
	
	/**
	 * 获取配置文件
	 */
	public String readConfig(String key){
		// Reads Config.cfg from the process working directory on every call, with no caching.
		File f = new File(System.getProperty("user.dir") +File.separator+ "Config.cfg");
		if(!f.exists()){
			return null;
		}else{
			org.dom4j.io.SAXReader saxr = new org.dom4j.io.SAXReader();
			try {
				// Refusing DOCTYPE declarations makes a config file that contains one fail to
				// parse, so it reads as missing. If the parser rejects the feature, the exception
				// is printed and reading goes on.
				saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			Document doc;
			try {
				doc = saxr.read(f);
				//取得根节点
				Element root = doc.getRootElement();
				// Only direct children of the root are searched. For example, a recoderOption
				// child holding x yields "x".
				Element ele = root.element(key);
				if(null == ele){
					return null;
				}
				String str = ele.getText();
				// Empty text is reported as null, the same as a missing element.
				if(null == str || str.length() <= 0)
					return null;
				return str;
			} catch (DocumentException e) {
				e.printStackTrace();
				// A parse failure also shows a modal error dialog, which blocks until it is
				// dismissed and needs a display.
				JOptionPane.showMessageDialog(null,e,"error",JOptionPane.ERROR_MESSAGE);
			}
		}
		return null;
	}

	private boolean compareElement(WebElement element,XmlPraseUtil xml){
		// A property limits the match only when its weight is "100" and its recorded value is not
		// empty. For example, recorded id "login" with weight 100 rejects an element whose id is
		// "logon".
		if ((xml.getKeyWeight("id").equals("100"))
				&& !"".equals(xml.getKeyValue("id"))
				&& !xml.getKeyValue("id").equals(
						element.getAttribute("id"))) {
			return false;
		} else {
			if ((xml.getKeyWeight("name").equals("100"))
					&& !"".equals(xml.getKeyValue("name"))) {
				element.getAttribute("name");
				if (!xml.getKeyValue("name").equals(
						element.getAttribute("name"))) {
					return false;
				}
			}
		}
		// type class，innerText
		if ((xml.getKeyWeight("type").equals("100"))
				&& !"".equals(xml.getKeyValue("type"))
				&& !xml.getKeyValue("type").equals(
						element.getAttribute("type"))) {
			return false;
		}
		// Recorded class values that contain a space are not compared.
		if ((xml.getKeyWeight("class").equals("100"))
				&& !(xml.getKeyValue("class")).contains(" ")
				&& !"".equals(xml.getKeyValue("class"))
				&& !xml.getKeyValue("class").equals(
						element.getAttribute("class"))) {
			return false;
		}
		// innerText is compared with the element's visible text from getText.
		if ((xml.getKeyWeight("innerText").equals("100"))
				&& !"".equals(xml.getKeyValue("innerText"))
				&& !xml.getKeyValue("innerText").equals(
						element.getText())) {
			return false;
		}
		return true;
	}

	/*
	 * Control operations (press, set state, select, expand, collapse, table and mouse move)
	 * that are forwarded to the JNI service. Without a JNI service, the named calls only
	 * register a regex with the object replacer.
	 */
	public class TopFrame {
		/**
		 * Element string compared on each left click to spot a repeated click. It starts null, and
		 * the comparison runs only while it is non-null.
		 */
		private String leftClickObject = null;
		/**
		 * 对应录屏点击的x,y 两个point
		 * 
		 * @param name
		 * @param x
		 * @param y
		 * @param type
		 *            左右双键
		 * @throws TaldeVioException
		 */
		public final void clickControl(String name, int x, int y, String type)
				throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*clickControl\\s*\\(\\s*\"%s\"",
						name);
				return;
			}
			boolean isSameClick = false;
			// The click type is checked before any lookup, so a bad type is reported even when the
			// control is missing.
			type = checkMouseType(type, false, "clickControl", name);//窗口的左单 双击
			// The defaults give "x=5 y=5 type=left".
			String strValue = new StringBuilder().append("x=").append(x)
					.append(" y=").append(y).append(" type=").append(type)
					.toString();
			// "ixvavexFuzzyControl" is sent with an empty element string instead of a repository
			// lookup.
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("clickControl", "",
						strValue), "clickControl", name);
				if ((leftClickObject != null) && (type.compareTo("left") == 0)) {
					if (leftClickObject.compareTo("") == 0) {
						isSameClick = true;
						leftClickObject = "";
					}
				}
			} else {
				String strElement = transferControlToString("clickControl",
						name);
				// An empty string means the lookup already reported the failure, so the runner is
				// skipped.
				if (strElement.length() > 0) {
					checkRunResult(jniService.doRunner("clickControl",
							strElement, strValue), "clickControl", name);
					if ((leftClickObject != null) && (type.compareTo("left") == 0)) {
						if (leftClickObject.compareTo(strElement) == 0) {
							isSameClick = true;
							leftClickObject = strElement;
						}
					}		
				}
			}
			// A repeated left click on the same element waits at least 500 ms. A span of 10
			// becomes 500, while a span of 800 stays 800.
			if (isSameClick) {
				sleep(defaultTimeSpan > 500 ? defaultTimeSpan : 500);
			} else {
				sleep(defaultTimeSpan);
			}
		}
		public final void setValue(String name, String strValue)
				throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*setValue\\s*\\(\\s*\"%s\"", name);
				return;
			}
			// The reserved name skips the repository and sends the value with an empty element
			// string.
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("setValue", "", strValue),
						"setValue", name);
			} else {
				String strElement = transferControlToString("setValue", name);
				if (strElement.length() > 0) {
					checkRunResult(jniService.doRunner("setValue",
							strElement, strValue), "setValue", name);
				}
			}
			sleep(defaultTimeSpan);
		}
		public final void setValue(ObjectElement oe, String strValue)
			throws TaldeVioException {
			if (jniService == null) {
				return;
			}
			// The element goes straight to the runner, with no repository lookup and no change to
			// currentWindow.
			checkRunResult(jniService.doRunner("setValue", oe.toXmlString(),strValue),
					"setValue", "ObjectElement");
			sleep(defaultTimeSpan);
		}
		/**
		 * 获取list 的第row行
		 * 
		 * @param name
		 * @param row
		 */
		public final String getListRow(String name, int row)
				throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*getListRow\\s*\\(\\s*\"%s\"", name);
				return null;
			}
			// A failed lookup yields an empty string, which is still sent. row is passed as given,
			// and nothing is logged or checked.
			String strElement = transferControlToString("getListRow", name);
			return jniService.doGetListRow(strElement, row);
		}

		public final void clickControl(String name, int x, int y)
				throws TaldeVioException {
			clickControl(name, x, y, defaultType);
		}

		public final void clickControl(String name) throws TaldeVioException {
			// The defaults are read at call time, so a setX, setY or other default change applies
			// to every later call.
			clickControl(name, defaultX, defaultY, defaultType);
		}
		public final void clickControl(ObjectElement oe, int x, int y, String type)
				throws TaldeVioException {
			if (jniService == null) {
				return;
			}
			boolean isSameClick = false;
			type = checkMouseType(type, false, "clickControl", "ObjectElement");
			String strValue = new StringBuilder().append("x=").append(x)
					.append(" y=").append(y).append(" type=").append(type)
					.toString();
			// The same XML string serves both the runner call and the repeated-click comparison.
			String strElement = oe.toXmlString();
			checkRunResult(jniService.doRunner("clickControl", oe.toXmlString(),
					strValue), "clickControl", "ObjectElement");
			if ((leftClickObject != null) && (type.compareTo("left") == 0)) {
				if (leftClickObject.compareTo(strElement) == 0) {
					isSameClick = true;
					leftClickObject = strElement;
				}
			}
			if (isSameClick) {
				sleep(defaultTimeSpan > 500 ? defaultTimeSpan : 500);
			} else {
				sleep(defaultTimeSpan);
			}
		}

		public final void clickControl(ObjectElement oe, int x, int y)
				throws TaldeVioException {
			clickControl(oe, x, y, defaultType);
		}

		public final void clickControl(ObjectElement oe) throws TaldeVioException {
			clickControl(oe, defaultX, defaultY, defaultType);
		}

		/**
		 * 左右双
		 * 
		 * @param name
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 * @param type
		 * @throws TaldeVioException
		 */
		public final void dragControl(String name, int x1, int y1, int x2,
				int y2, String type) throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*dragControl\\s*\\(\\s*\"%s\"",
						name);
				return;
			}
			// A drag accepts only single-button names.
			type = checkMouseType(type, true, "dragControl", name);
			// The button name goes last, with no key. For example, the defaults and a 50 px move
			// give "x1=5 y1=5 x2=55 y2=5 left".
			String strValue = new StringBuilder().append("x1=").append(x1)
					.append(" y1=").append(y1).append(" x2=").append(x2).append(
							" y2=").append(y2).append(" ").append(type)
					.toString();
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("dragControl", "", strValue),
						"dragControl", name);
			} else {
				// The lookup is tagged clickControl, so a missing control's message and record
				// name clickControl, while a runner failure is reported as dragControl.
				String strElement = transferControlToString("clickControl",
						name);
				if (strElement.length() > 0) {
					checkRunResult(jniService.doRunner("dragControl",
							strElement, strValue), "dragControl", name);
				}
			}
			sleep(defaultTimeSpan);
		}

		public final void dragControl(String name, int x1, int y1, int x2, int y2)
				throws TaldeVioException {
			dragControl(name, x1, y1, x2, y2, defaultType);
		}

		public final void dragControl(ObjectElement oe, int x1, int y1, int x2,
				int y2, String type) throws TaldeVioException {
			if (jniService == null) {
				return;
			}
			type = checkMouseType(type, true, "dragControl", "ObjectElement");
			String strValue = new StringBuilder().append("x1=").append(x1)
					.append(" y1=").append(y1).append(" x2=").append(x2).append(
							" y2=").append(y2).append(" ").append(type)
					.toString();
			checkRunResult(jniService.doRunner("dragControl", oe.toXmlString(), strValue),
					"dragControl", "ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void dragControl(ObjectElement oe, int x1, int y1, int x2,
				int y2) throws TaldeVioException {
			dragControl(oe, x1, y1, x2, y2, defaultType);
		}

		/**
		 * 对控件按键, strValue 为要发送的按键
		 * 
		 * @param name
		 * @param strValue
		 * @param x
		 * @param y
		 * @param type
		 * @throws TaldeVioException
		 */
		public final void pressKey(String name, String strValue, int x, int y,
				String type) throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*pressKey\\s*\\(\\s*\"%s\"", name);
				return;
			}
			type = checkMouseType(type, false, "pressKey", name);
			// Position and type come first, then a semicolon and the keys, for example "x=5 y=5
			// type=left;VK_TAB".
			String strV = new StringBuilder().append("x=").append(x).append(
					" y=").append(y).append(" type=").append(type).append(";")
					.append(strValue).toString();
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("pressKey", "", strV),
						"pressKey", name);
			} else {
				String strElement = transferControlToString("pressKey", name);
				if (strElement.length() > 0) {
					checkRunResult(jniService.doRunner("pressKey",
							strElement, strV), "pressKey", name);
				}
			}
			sleep(defaultTimeSpan);
		}

		public final void pressKey(String name, String strValue, int x, int y)
				throws TaldeVioException {
			pressKey(name, strValue, x, y, defaultType);
		}

		public final void pressKey(String name, String strValue)
				throws TaldeVioException {
			pressKey(name, strValue, defaultX, defaultY, defaultType);
		}
		
		public final void pressKey(ObjectElement oe, String strValue, int x, int y,
				String type) throws TaldeVioException {
			if (jniService == null) {
				return;
			}
			type = checkMouseType(type, false, "pressKey", "ObjectElement");
			String strV = new StringBuilder().append("x=").append(x).append(
					" y=").append(y).append(" type=").append(type).append(";")
					.append(strValue).toString();
			checkRunResult(jniService.doRunner("pressKey", oe.toXmlString(), strV),
					"pressKey", "ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void pressKey(ObjectElement oe, String strValue, int x, int y)
				throws TaldeVioException {
			pressKey(oe, strValue, x, y, defaultType);
		}

		public final void pressKey(ObjectElement oe, String strValue)
				throws TaldeVioException {
			pressKey(oe, strValue, defaultX, defaultY, defaultType);
		}

		public final void pressString(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*pressString\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"pressString",name);
			// Same layout as pressKey, with text instead of key names: "x=5 y=5 type=left;hello".
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("pressString","",strV),"pressString",name);
			}
			else{
				String strElement=transferControlToString("pressString",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("pressString",strElement,strV),"pressString",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void pressString(String name,String strValue,int x,int y)throws TaldeVioException
		{
			pressString(name,strValue,x,y,defaultType);
		}
		public final void pressString(String name,String strValue)throws TaldeVioException
		{
			pressString(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void pressString(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"pressString","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("pressString",oe.toXmlString(),strV),"pressString","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void pressString(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			pressString(oe,strValue,x,y,defaultType);
		}
		
		public final void pressString(ObjectElement oe,String strValue)throws TaldeVioException
		{
			pressString(oe,strValue,defaultX,defaultY,defaultType);
		}
		
		public final void setState(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*setState\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"setState",name);
			// The state must be "true" or "false", in any case. It is sent lower-cased after the
			// semicolon.
			strValue = checkBooleanType(strValue,"setState",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("setState","",strV),
					"setState",name);
			}
			else{
				String strElement=transferControlToString("setState",name);
				if(strElement.length()>0){			
					checkRunResult(jniService.doRunner("setState",strElement,strV),"setState",name);
				}
			}
			sleep(defaultTimeSpan);
		}
		public final void setState(String name,String strValue,int x,int y)throws TaldeVioException
		{
			setState(name,strValue,x,y,defaultType);
		}
		public final void setState(String name,String strValue)throws TaldeVioException
		{
			setState(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void setState(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"setState","ObjectElement");
			strValue = checkBooleanType(strValue,"setState","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("setState",oe.toXmlString(),strV),"setState","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void setState(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			setState(oe,strValue,x,y,defaultType);
		}
		
		public final void setState(ObjectElement oe,String strValue)throws TaldeVioException
		{
			setState(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final void select(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*select\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"select",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("select","",strV),"select",name);
			}
			else{
				String strElement=transferControlToString("select",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("select",strElement,strV),"select",name);
			}
			sleep(defaultTimeSpan);
		}

		public final void select(String name,String strValue,int x,int y)throws TaldeVioException
		{
			select(name,strValue,x,y,defaultType);
		}

		public final void select(String name,String strValue)throws TaldeVioException
		{
			select(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void select(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"select","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("select",oe.toXmlString(),strV),"select","ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void select(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			select(oe,strValue,x,y,defaultType);
		}

		public final void select(ObjectElement oe,String strValue)throws TaldeVioException
		{
			select(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final void selectState(String name,String strPath,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*selectState\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"selectState",name);
			strValue = checkBooleanType(strValue,"selectState",name);
			// The layout is position, then state, a colon and the path, for example "x=5 y=5
			// type=left;true:" followed by strPath.
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).append(":").
			append(strPath).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("selectState","",strV),"selectState",name);
			}
			else{
				String strElement=transferControlToString("selectState",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("selectState",strElement,strV),"selectState",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void selectState(String name,String strPath,String strValue,int x,int y)throws TaldeVioException
		{
			selectState(name,strPath,strValue,x,y,defaultType);
		}
		public final void selectState(String name,String strPath,String strValue)throws TaldeVioException
		{
			selectState(name,strPath,strValue,defaultX,defaultY,defaultType);
		}

		public final void selectState(ObjectElement oe,String strPath,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"selectState","ObjectElement");
			strValue = checkBooleanType(strValue,"selectState","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).append(":").
			append(strPath).toString();
			checkRunResult(jniService.doRunner("selectState",oe.toXmlString(),strV),"selectState","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void selectState(ObjectElement oe,String strPath,String strValue,int x,int y)throws TaldeVioException
		{
			selectState(oe,strPath,strValue,x,y,defaultType);
		}
		
		public final void selectState(ObjectElement oe,String strPath,String strValue)throws TaldeVioException
		{
			selectState(oe,strPath,strValue,defaultX,defaultY,defaultType);
		}


		public final void expand(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*expand\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"expand",name);
			// The value follows the semicolon as it is. The runner interprets it together with the
			// recorded element.
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("expand","",strV),"expand",name);
			}
			else{
				String strElement=transferControlToString("expand",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("expand",strElement,strV),"expand",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void expand(String name,String strValue,int x,int y)throws TaldeVioException
		{
			expand(name,strValue,x,y,defaultType);
		}
		public final void expand(String name,String strValue)throws TaldeVioException
		{
			expand(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void expand(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"expand","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("expand",oe.toXmlString(),strV),"expand","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void expand(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			expand(oe,strValue,x,y,defaultType);
		}
		
		public final void expand(ObjectElement oe,String strValue)throws TaldeVioException
		{
			expand(oe,strValue,defaultX,defaultY,defaultType);
		}

		
		public final void collapse(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*collapse\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"collapse",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("collapse","",strV),"collapse",name);
			}
			else{
				String strElement=transferControlToString("collapse",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("collapse",strElement,strV),"collapse",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void collapse(String name,String strValue,int x,int y
		)throws TaldeVioException
		{
			collapse(name,strValue,x,y,defaultType);
		}
		public final void collapse(String name,String strValue)throws TaldeVioException
		{
			collapse(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void collapse(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"collapse","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("collapse",oe.toXmlString(),strV),"collapse","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void collapse(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			collapse(oe,strValue,x,y,defaultType);
		}
		public final void collapse(ObjectElement oe,String strValue)throws TaldeVioException
		{
			collapse(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final FuzzyControl table(String name,int row,int col)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*table\\s*\\(\\s*\"%s\"",name);
				return fuzzyControl;
			}
			// Row and column go in the x and y slots with type none, so row 2, column 3 gives "x=2
			// y=3 type=none;none".
			String strV = new StringBuilder("x=").
						append(row).append(" y=").append(col).append(" type=none;none").toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("table","",strV),"table",name);
			}
			else{
				String strElement=transferControlToString("table",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("table",strElement,strV),"table",name);
			}
			sleep(defaultTimeSpan);
			return fuzzyControl;
		}
		

		public final FuzzyControl table(ObjectElement oe,int row,int col)throws TaldeVioException
		{
			if(jniService==null)return fuzzyControl;
			String strV = new StringBuilder("x=").
						append(row).append(" y=").append(col).append(" type=none;none").toString();
			checkRunResult(jniService.doRunner("table",oe.toXmlString(),strV),"table","ObjectElement");
			sleep(defaultTimeSpan);
			return fuzzyControl;
		}
		


		public final void mouseMove(String name,int x,int y)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",name);
				return;
			}
			// Reuses the clickControl runner command with type none, and errors are reported under
			// mouseMove.
			String strValue = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=none").toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("clickControl","",strValue),"mouseMove",name);
			}
			else{
				String strElement=transferControlToString("mouseMove",name);
				if(strElement.length()>0){
					checkRunResult(jniService.doRunner("clickControl",strElement,strValue),"mouseMove",name);
				}
			}
			sleep(defaultTimeSpan);
		}

		public final void mouseMove(String name)throws TaldeVioException
		{
			mouseMove(name,defaultX,defaultY);
		}

		public final void mouseMove(ObjectElement oe,int x,int y)throws TaldeVioException
		{
			if(jniService==null)return;
			String strValue = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=none").toString();
			checkRunResult(jniService.doRunner("clickControl",oe.toXmlString(),strValue),"mouseMove","ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void mouseMove(ObjectElement oe)throws TaldeVioException
		{
			mouseMove(oe,defaultX,defaultY);
		}

		public final void mouseMove(String name,String strValue,int x,int y)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",name);
				return;
			}
			String strV = new StringBuilder("x=").
						append(x).append(" y=").append(y).append(" type=none").append(";").
						append(strValue).toString();
			// When a value is given, the move goes through the select runner command instead of
			// clickControl.
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("select","",strV),"mouseMove",name);
			}
			else{
				String strElement=transferControlToString("mouseMove",name);
				if(strElement.length()>0){
					checkRunResult(jniService.doRunner("select",strElement,strV),"mouseMove",name);
				}
			}
			sleep(defaultTimeSpan);
		}

        public final void mouseMove(String name,String strValue) throws TaldeVioException{
        	mouseMove(name, strValue,defaultX,defaultY);
        }
        public final void mouseMove(ObjectElement oe,String strValue, int x, int y) throws TaldeVioException{
            if(jniService == null){ return; }
            String strV = "x=" + x + " y=" + y + " type=none"+";"+strValue ;
            checkRunResult(jniService.doRunner("select",oe.toXmlString(),strV),"mouseMove","ObjectElement");
			sleep(defaultTimeSpan);
        }
        public final void mouseMove(ObjectElement oe,String strValue) throws TaldeVioException{
            mouseMove(oe, strValue,defaultX,defaultY);
        }        

        //获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息,intercept先保存到配置中
        public final String getRectText(String name, int x1, int y1, int x2, int y2,String intercept) throws TaldeVioException{
            // The intercept value is stored in the shared config and written to file before the
            // service check, so it is saved even in the no-service run.
            Manager_Config.putString("intercept", intercept);
            Manager_Config.writeToFile();
            if(jniService == null){
                objectReplace.addRegex(".\\s*getRectText\\s*\\(\\s*\"%s\"", name);
                return null;
            }
            return doGetRectText(name, x1, y1, x2, y2,"getRectText");
        }
        public final String getRectText(String name, int x1, int y1, int x2, int y2) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*getRectText\\s*\\(\\s*\"%s\"", name);
                return null;
            }
            return doGetRectText(name, x1, y1, x2, y2,"getRectText");
        }
        
        public final String getRectText(ObjectElement oe, int x1, int y1, int x2, int y2) throws TaldeVioException{
            if(jniService == null){ return null; }
            return doGetRectText(oe, x1, y1, x2, y2,"getRectText");
        }
        //用户用户获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息，可用于日志输出,只不返回值是boolean型
        public final boolean checkRectText(String name, int x1, int y1, int x2, int y2, String expectation) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*checkRectText\\s*\\(\\s*\"%s\"", name);
                return true;
            }
            boolean bRet = false;
            String text = "";                      
            text = doGetRectText(name, x1, y1, x2, y2,"checkRectText");            
            // An empty read counts as a mismatch unless the expectation is empty too. A null
            // expectation never matches.
            bRet = text.equals(expectation);
            System.out.println(String.format(StringManager.getSringById("TestScript.checkRectText result template"),
                    					name, x1, y1, x2, y2, expectation, text, bRet));            
           	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark>%s</Remark></Record>", currentLineNo, name, "checkRectText",
        				bRet? "Successed" : "Failed", getTimeString(new Date()), text);            	
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }
        
        public final boolean checkRectText(ObjectElement oe, int x1, int y1, int x2, int y2, String expectation) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                return true;
            }
            boolean bRet = false;
            String text = "" ;         
            text = doGetRectText(oe, x1, y1, x2, y2,"checkRectText");            
            bRet = text.equals(expectation);
            System.out.println(String.format(StringManager.getSringById("TestScript.checkRectText result template"),
                    					"ObjectElement", x1, y1, x2, y2, expectation, text, bRet));          
           	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark>%s</Remark></Record>", currentLineNo, oe.getFullName(), "checkRectText",
        				bRet? "Successed" : "Failed", getTimeString(new Date()), text);
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }      
        
        public final String getProperty(String name,String key) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*getProperty\\s*\\(\\s*\"%s\"", name);
                return null;
            }
        	return doGetProperty(name, key, "getProperty");        	
        }
        public final String getProperty(ObjectElement oe,String key) throws TaldeVioException{
            if(jniService == null){ return null; }
        	return doGetProperty(oe, key, "getProperty");        	
        }
        //获取控件的指定属性并与期望值比较，可用于日志输出,返回值是boolean型
        public final boolean checkProperty(String name,String key, String expectation) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*checkProperty\\s*\\(\\s*\"%s\"", name);
                return true;
            }
            boolean bRet = false;
            String prop = "";                      
            prop = doGetProperty(name, key, "checkProperty");           
            // Exact comparison. A failed lookup returns an empty property, which matches only an
            // empty expectation.
            bRet = prop.equals(expectation);
            System.out.println(String.format(StringManager.getSringById("TestScript.checkProperty result template"),
                    					name, key, expectation, prop, bRet));
           	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark>%s</Remark></Record>", currentLineNo, name, "checkProperty",
        				bRet? "Successed" : "Failed", getTimeString(new Date()), prop);            	
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }
        
        public final boolean checkProperty(ObjectElement oe,String key, String expectation) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                return true;
            }
            boolean bRet = false;
            String prop = "" ;          
            prop = doGetProperty(oe, key, "checkProperty");            
            bRet = prop.equals(expectation);
            System.out.println(String.format(StringManager.getSringById("TestScript.checkProperty result template"),
                    					"ObjectElement", key, expectation, prop, bRet));            
           	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark>%s</Remark></Record>", currentLineNo, oe.getFullName(), "checkProperty",
        				bRet? "Successed" : "Failed", getTimeString(new Date()), prop);
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }        
        
        public final boolean controlExist(String name) {
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*controlExist\\s*\\(\\s*\"%s\"", name);
                return true;
            }

            boolean bRet = false;
            // An TaldeVioException from the lookup is only printed. The control then counts as
            // absent, and a Failed record is still logged.
            try {
                String strElement = transferControlToString("controlExist",name);
               
                if (strElement.length() > 0) {             
                    // A non-empty property string from the service is taken as proof that the
                    // control exists.
                    bRet = (jniService.getElementProperty(strElement).length() > 0);
                }
            } catch (TaldeVioException ae) {
                ae.printStackTrace();
            }           
          	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark></Remark></Record>", currentLineNo, name, "controlExist",
        				bRet? "Successed" : "Failed", getTimeString(new Date()));
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }
        
        public final boolean controlExist(ObjectElement oe) {
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                return true;
            }           
            // Presence means the service returned a non-empty property string for the element.
            boolean bRet = (jniService.getElementProperty(oe.toXmlString()).length() > 0);
            
          	// 保存运行结果
            if (log != null) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark></Remark></Record>", currentLineNo, oe.getFullName(), "controlExist",
        				bRet? "Successed" : "Failed", getTimeString(new Date()));
            	log.addLogRecord(strRecord);
            }
            return bRet;
        }
        
        private final String doGetProperty(String name,String key, String cmdId) throws TaldeVioException{
        	String strRet = "";
            if (name.equals("ixvavexFuzzyControl")) {//特殊处理（代理命令FuzzyControl）
                // Reserved-name properties are requested with an empty element string.
                String strProp = jniService.getElementProperty("");
                if (strProp.length() > 0) {
                    // The returned property XML is parsed into a temporary ObjectElement so that
                    // the key's value can be picked out.
                    ObjectElement oe = new ObjectElement(strProp);
                    strRet = oe.getPropertyValue(key);                    
                }else{
    				// An empty property string is reported as -2, object not found.
    				checkRunResult(-2, cmdId, name);
                }
            }
            else {
                String strElement = transferControlToString(cmdId,name);
               
                if (strElement.length() > 0) {
                    String strProp = jniService.getElementProperty(strElement);
                    if (strProp.length() > 0) {
                        ObjectElement oe = new ObjectElement(strProp);
                        strRet = oe.getPropertyValue(key);                      
                    }else{
        				checkRunResult(-2, cmdId, name);
                    }
                }
            }
            // Only getProperty logs here. checkProperty writes its own comparison record.
            if (log != null && ("getProperty").equals(cmdId)) {
            	String strRecord = String.format(
        				"<Record><LineNo>%d</LineNo><Object>%s</Object><Detail>%s</Detail><Result>%s</Result>" +
        				"<Time>%s</Time><Remark></Remark></Record>", currentLineNo, name+" "+key, cmdId,
        				strRet, getTimeString(new Date()));
            	log.addLogRecord(strRecord);
            }
			sleep(defaultTimeSpan);
            return strRet;
        }
        
        private final String doGetProperty(ObjectElement oe,String key, String cmdId) throws TaldeVioException{
        	String strRet = "";
            String strProp = jniService.getElementProperty(oe.toXmlString());
            if (strProp.length() > 0) {
                ObjectElement oeTmp = new ObjectElement(strProp);
                strRet = oeTmp.getPropertyValue(key);
            }else{
				checkRunResult(-2, cmdId, "ObjectElement");
            }   
			sleep(defaultTimeSpan);
            return strRet;
        }
        private final String doGetRectText(String name, int x1, int y1, int x2, int y2,String cmdId) throws TaldeVioException{
        	String strRet = "";
            if(name.equals("ixvavexFuzzyControl")){//特殊处理（代理命令FuzzyControl）
                // Text is read only after the service confirms the element, with one span pause
                // before the read and another after it.
                if (jniService.getElementProperty("").length() > 0) {
        			sleep(defaultTimeSpan);
                	// The corners are sent as "x1 y1 x2 y2", for example "0 0 100 20".
                	String strValue = x1+" "+y1+" "+x2+" "+y2;
                    strRet = jniService.getRectText("",strValue);                    
                }
            }
            else{
                String strElement = transferControlToString(cmdId,name);
                if (strElement.length() > 0 && (jniService.getElementProperty(strElement).length() > 0)) {                
        			sleep(defaultTimeSpan);
                	String strValue = x1+" "+y1+" "+x2+" "+y2;
                    strRet = jniService.getRectText(strElement,strValue);
                }
            }
			sleep(defaultTimeSpan);
            return strRet;
        }
        private final String doGetRectText(ObjectElement oe, int x1, int y1, int x2, int y2,String cmdId) throws TaldeVioException{
        	String strRet = "";
            String strXml = oe.toXmlString();
            if (jniService.getElementProperty(strXml).length() > 0) {          
    			sleep(defaultTimeSpan);
            	String strValue = x1+" "+y1+" "+x2+" "+y2;
            	strRet = jniService.getRectText(strXml,strValue);
            }
			sleep(defaultTimeSpan);
            return strRet;
        }
        //按标签名和内部文本定位IE控件，返回模糊控件代理
        public final FuzzyControl ieControl(String tagName, String innerText, int x, int y) throws TaldeVioException{
        	if(jniService == null){
        		return fuzzyControl;
        	}
       		// The tag and text are joined as the logged name, for example "INPUT : Search". The
       		// returned FuzzyControl acts through the reserved name.
       		checkRunResult( jniService.ieControl(tagName, innerText,x,y),"ieControl",tagName + " : " + innerText);        	
        	return fuzzyControl;
        }
        public final FuzzyControl ieControl(String tagName, String innerText) throws TaldeVioException{
        	return ieControl(tagName,innerText,defaultX,defaultY);        	
        }
	}

    //透明的代理
    public class FuzzyControl
    {
        public final void setValue(String strValue) throws TaldeVioException{
        	// Each FuzzyControl call forwards to the shared topFrame with the reserved name, so
        	// all validation, logging and pauses happen there.
        	topFrame.setValue("ixvavexFuzzyControl", strValue);
        }
        
        public final void clickControl(int x, int y,String type) throws TaldeVioException{
        	topFrame.clickControl("ixvavexFuzzyControl", x, y, type);
        }
        public final void clickControl(int x, int y) throws TaldeVioException{
            // defaultType, defaultX and defaultY are read from the outer instance at call time.
            clickControl(x,y,defaultType);       	
        }       
        public final void clickControl() throws TaldeVioException{
        	clickControl(defaultX,defaultY,defaultType);       	
        }
        public final void dragControl(int x1, int y1, int x2, int y2, String type) throws TaldeVioException{
            topFrame.dragControl("ixvavexFuzzyControl", x1, y1, x2, y2, type);        	
        }
        public final void dragControl(int x1, int y1, int x2, int y2) throws TaldeVioException{
             dragControl(x1,y1,x2,y2,defaultType);       	
        }
        public final void pressKey(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.pressKey("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void pressKey(String strValue,int x, int y) throws TaldeVioException{
            pressKey(strValue,x,y,defaultType);       	
        }
        public final void pressKey(String strValue) throws TaldeVioException{
            pressKey(strValue,defaultX, defaultY, defaultType);       	
        }        
        public final void pressString(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.pressString("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void pressString(String strValue,int x, int y) throws TaldeVioException{
            pressString(strValue,x,y,defaultType);       	
        }
        public final void pressString(String strValue) throws TaldeVioException{
            pressString(strValue,defaultX, defaultY, defaultType);       	
        } 
        public final void setState(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.setState("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void setState(String strValue,int x, int y) throws TaldeVioException{
            setState(strValue,x,y,defaultType);       	
        }
        public final void setState(String strValue) throws TaldeVioException{
            setState(strValue,defaultX, defaultY, defaultType);       	
        }         
        public final void select(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.select("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void select(String strValue,int x, int y) throws TaldeVioException{
            select(strValue,x,y,defaultType);       	
        }        
        public final void select(String strValue) throws TaldeVioException{
            select(strValue,defaultX, defaultY, defaultType);       	
        }
        public final void selectState(String strPath,String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.selectState("ixvavexFuzzyControl",  strPath,strValue,x, y,type);        	
        } 
        public final void selectState(String strPath, String strValue,int x, int y) throws TaldeVioException{
        	selectState(strPath,strValue,x, y,defaultType);        	
        }
        public final void selectState(String strPath,String strValue) throws TaldeVioException{
        	selectState(strPath,strValue,defaultX,defaultY,defaultType);        	
        }        
        //弹出子框菜单的时候
        public final void expand(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.expand("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void expand(String strValue,int x, int y) throws TaldeVioException{
        	expand(strValue,x,y,defaultType);        	
        }
        public final void expand(String strValue) throws TaldeVioException{
        	expand(strValue,defaultX,defaultY,defaultType);        	
        }
        //退出子框菜单的时候
        public final void collapse(String strValue,int x, int y, String type) throws TaldeVioException{
            topFrame.collapse("ixvavexFuzzyControl", strValue, x, y, type);        	
        }
        public final void collapse(String strValue,int x, int y) throws TaldeVioException{
        	collapse(strValue,x,y,defaultType);        	
        }       
        public final void collapse(String strValue) throws TaldeVioException{
        	collapse(strValue,defaultX,defaultY,defaultType);        	
        }
        
        public final void mouseMove(int x, int y) throws TaldeVioException{
        	topFrame.mouseMove("ixvavexFuzzyControl", x,y);
        }
        public final void mouseMove() throws TaldeVioException{
        	mouseMove(defaultX,defaultY);
        }
        public final void mouseMove(String strValue, int x, int y) throws TaldeVioException{
        	topFrame.mouseMove("ixvavexFuzzyControl", strValue,x,y);
        }
        public final void mouseMove(String strValue) throws TaldeVioException{
        	mouseMove(strValue,defaultX,defaultY);
        }        
        //获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息
        public final String getRectText(int x1, int y1, int x2, int y2) throws TaldeVioException{
        	return topFrame.getRectText("ixvavexFuzzyControl",x1, y1, x2, y2);
        }
        //用户用户获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息，可用于日志输出,只不返回值是boolean型
        public final boolean checkRectText(int x1, int y1, int x2, int y2, String expectation) throws TaldeVioException{
             return topFrame.checkRectText("ixvavexFuzzyControl", x1, y1, x2, y2,expectation);
        }
 
        public final String getProperty(String key) throws TaldeVioException{
        	return topFrame.getProperty("ixvavexFuzzyControl",key);
        }
        //获取控件的指定属性并与期望值比较，可用于日志输出,返回值是boolean型
        public final boolean checkProperty(String key, String expectation) throws TaldeVioException{
             return topFrame.checkProperty("ixvavexFuzzyControl",key, expectation);
        }
    }

	//类型定义
	public class BrowserFram {		
	    
		/** 默认构造函数 */
		public BrowserFram() {
			// Obtains a driver only when the recoderOption config entry equals the literal
			// compared here and a service exists. Otherwise driver stays as it was.
			if ("谷歌浏览器".equals(readConfig("recoderOption")) && jniService != null) {
				driver = ARChromeDriver.getInstance();
			}
		}
		
		//获取表格数据
		public class TableControl {
			public final String getCellValue(int x, int y) throws TaldeVioException {
				// Throws before any lookup when no table() call has set xpath.
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				// Indices are zero-based. x=0, y=2 appends "/tr[1]/td[3]" to the table's XPath, so
				// only rows that are direct children of that node match.
				String str = String.format("/tr[%d]/td[%d]",x+1,y+1);
				// A missing cell makes findElement throw Selenium's NoSuchElementException, which
				// leaves this method uncaught.
				webElement = driver.findElement(By.xpath(xpath+str));
				if (webElement == null) {
					throw new TaldeVioException("对象寻找失败");
				}
				else {
					return webElement.getText();
				}
			}
			public final String[] getColumn(int index) throws TaldeVioException {
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				String strXpath = "";
				String[] arrayColumn;
				// Every tr below the table counts as a row, nested ones included. A row without
				// that td cell throws NoSuchElementException.
				webElement = driver.findElement(By.xpath(xpath));
				List<WebElement> rows = webElement.findElements(By.tagName("tr"));
				int size = rows.size();
				arrayColumn = new String[size];
				for (int i=0; i<size; i++) {
					// index is zero-based; index 2 selects td[3] of each row, read within that row.
					strXpath = String.format("td[%d]",index+1);
					WebElement tdElement = rows.get(i).findElement(By.xpath(strXpath));
					arrayColumn[i] = tdElement.getText();
				}
				return arrayColumn;
			}
			public final String[] getRow(int index) throws TaldeVioException {
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				String[] arrayRow;
				webElement = driver.findElement(By.xpath(xpath));
				List<WebElement> rows = webElement.findElements(By.tagName("tr"));
				// index is zero-based over all tr descendants. An index past the end throws
				// IndexOutOfBoundsException.
				List<WebElement> cells = rows.get(index).findElements(By.tagName("td"));
				int size = cells.size();
				arrayRow = new String[size];
				for (int i=0; i<size; i++) {
					WebElement tdElement = cells.get(i);
					arrayRow[i] = tdElement.getText();
				}
				return arrayRow;
			}
			
			
			public final String[][] getWhole() throws TaldeVioException {
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				webElement = driver.findElement(By.xpath(xpath));
				List<WebElement> rows = webElement.findElements(By.tagName("tr"));
				// Each row gets as many entries as its own td cells, so a header row of th cells
				// gives an empty row.
				List<WebElement> cells;
				String[][] arrayRow = new String[rows.size()][];
				for (int i = 0; i < rows.size(); i++) {
					cells = rows.get(i).findElements(By.tagName("td"));
					arrayRow[i] = new String[cells.size()];
					for (int j = 0; j < cells.size(); j++) {
						arrayRow[i][j] = cells.get(j).getText();
					}
				}
				return arrayRow;
			}
			
			/**
			 * 点击表格的一行
			 */
			public final void clickRow(int index) throws TaldeVioException{
				try {
					if (xpath.equals("")) {
						throw new TaldeVioException("执行失败");
					}
					
					String strXpath = "";
					// The "//" step matches tr elements at any depth under the table XPath, and
					// the first in document order is clicked. Index 0 gives "//tr[1]".
					strXpath = String.format("//tr[%d]",index+1);
					// A row that is not found leaves no element from table() to fall back on.
					webElement = null;
					webElement = driver.findElement(By.xpath(xpath+strXpath));
					// Waits up to 10 s for visibility and then for clickability. A timeout is a
					// WebDriverException, so it takes the fallback below.
					new WebDriverWait(driver, 10).until(ExpectedConditions.visibilityOf(webElement));
					new WebDriverWait(driver, 10).until(ExpectedConditions.elementToBeClickable(webElement));
					if (webElement.isDisplayed()) {
						webElement.click();
						// Code 1 is neither -1 nor -2, so checkRunResult logs the click as
						// Successed.
						checkRunResult(1,"clickControl","table");
					}				
				} catch (WebDriverException e) {
					// A row that was found but could not be clicked falls back to a JavaScript
					// click. The result is then reported as success.
					if(null == webElement){
						e.printStackTrace();
						checkRunResult(-1,"clickControl","table");
						throw new TaldeVioException("找不到对象");
					}else{
						//找到了元素仍不能点击，使用javascript点击
						((RemoteWebDriver)driver).executeScript("arguments[0].click();", webElement);	
						checkRunResult(1,"clickControl","table");
					}	
				}
			}
			
			/**
			 * Set by BrowserFram.table from the element's xPath value. It stays empty until then,
			 * and the methods above refuse that.
			 */
			public String xpath = "";
		}
		
		/**
		 * 点击控件后如果是打开一个新窗口,进行页面切换
		 */
		private void doBlank(String strElement) {
			try {
				XmlPraseUtil prase = new XmlPraseUtil(strElement);		
				// Only elements recorded with a blank value of "_blank" trigger the window switch.
				String blank = prase.getKeyValue("blank");
				if(blank.equals("_blank")){
					// A fixed 3 s wait comes before the handles are read, so the new window can
					// appear in the set.
					sleep(3000);
					String current_handle = driver.getWindowHandle();
					Set<String> handles = driver.getWindowHandles();
					int i=0;
					// This switches to the handle that follows the current one in the set's
					// iteration order, or to the first one when the current one is last.
					for (String it : handles) {
						if (it.equals(current_handle)){
							driver.switchTo().window(handles.toArray()[(i+1) % handles.size()].toString());//切换到新打开的页面
							break;
						}							
						i++;
					}
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		
		public final String getText(String name) throws TaldeVioException, InterruptedException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*getText\\s*\\(\\s*\"%s\"",name);
				return null;
			}
			else {
				// A 10 s implicit wait covers the lookup. It drops to 1 s only on success, so
				// after a failed lookup later finds keep waiting up to 10 s.
				driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
				String strElement = transferControlToString("getText", name);
				webElement = browserFindElement(strElement);
				if (webElement == null) {
					checkRunResult(-2,"getText",name);
					return null;
				}
				else {
					driver.manage().timeouts().implicitlyWait(1, TimeUnit.SECONDS);
					return webElement.getText();
				}
			}
		}
		
		public final void clickControl(String name) throws TaldeVioException, InterruptedException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*clickControl\\s*\\(\\s*\"%s\"", name);
			}
			else {
				driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
				String strElement = transferControlToString("clickControl", name);
				try {
					webElement = browserFindElement(strElement);
					if (webElement == null) {
						checkRunResult(-2,"clickControl",name);
					}
					else {
						new WebDriverWait(driver, 10).until(ExpectedConditions.visibilityOf(webElement));
						new WebDriverWait(driver, 10).until(ExpectedConditions.elementToBeClickable(webElement));
						// A hidden element is neither clicked nor reported.
						if (webElement.isDisplayed()) {
							webElement.click();		
							// doBlank runs after the click, so a link that opens a new window is
							// followed.
							doBlank(strElement);
							checkRunResult(1,"clickControl",name);
						}				
					}
				}
				catch (StaleElementReferenceException e) {
					// StaleElementReferenceException is a WebDriverException, so this handler must
					// come before the general one. The whole lookup and click are then repeated.
					System.out.println("CLICK CONTROL BY JAVASCRIPT");
					clickControl(name);
				}catch (WebDriverException e) {
					// A Selenium failure during the lookup leaves webElement null and is reported
					// as not found. An element that was found but cannot be clicked is clicked
					// through JavaScript instead.
					if(null == webElement){
						e.printStackTrace();
						checkRunResult(-2,"clickControl",name);
					}else{
						//找到了元素仍不能点击，使用javascript点击
						((RemoteWebDriver)driver).executeScript("arguments[0].click();", webElement);
						doBlank(strElement);
						checkRunResult(1,"clickControl",name);
					}	
				}catch (DocumentException e) {
					checkRunResult(-1,"clickControl",name);
					e.printStackTrace();
				}							
			}
				
		}
		
		public final void setValue(String name, String value) throws TaldeVioException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*setValue\\s*\\(\\s*\"%s\"", name);
				return;
			}
			else {
					String strElement = transferControlToString("setValue", name);		
					try {
						driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);							
						webElement = browserFindElement(strElement);
						if (webElement == null) {
							checkRunResult(-2,"setValue",name);
							return;
						}
						else {
							new WebDriverWait(driver,10).until(ExpectedConditions.visibilityOf(webElement));	
							//readonly属性权重为100时，去除readonly属性
							
							XmlPraseUtil prase = new XmlPraseUtil(strElement);
							// When readOnly is recorded as "readonly" with weight 100, the
							// attribute is removed by script and the field is not cleared.
							// Otherwise a text input is cleared, so the typed value replaces any
							// default.
							String readOnlyValue = prase.getKeyValue("readOnly");
							String readOnlyWeight = prase.getKeyWeight("readOnly");
							if(readOnlyValue.equals("readonly") && readOnlyWeight.equals("100")){
									((RemoteWebDriver)driver).executeScript("arguments[0].removeAttribute('readonly');", webElement); 
							}else{
								//去除默认值（仅对于文本框）
									if(webElement.getAttribute("type").equals("text")){
										webElement.clear();
									}
							}
							
								
			
							
							if(webElement.isDisplayed()){
								// Keys go only to a displayed element. A hidden one still ends
								// with a success record.
								webElement.sendKeys(value);
							}
						}
					
				} catch (DocumentException e) {
					checkRunResult(-1,"setValue",name);
					e.printStackTrace();
					return;
				} catch (WebDriverException e) {						
					//找不到元素或者value值写不进去
					if(e instanceof StaleElementReferenceException){
						setValue( name, value);
					}
					else {
						e.printStackTrace();
						checkRunResult(-1,"setValue",name);
						return;
					}
				}
					
			}
			// Code 1 logs success on every path that gets this far.
			checkRunResult(1,"setValue",name);
		}
		
		/**
		 * 修改单选框/复选框check状态
		 * @param name
		 * @param check
		 * true 选中为true
		 * false 选中为false
		 * @throws TaldeVioException
		 * @throws DocumentException 
		 */
		public final void setState(String name,String check) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*setState\\s*\\(\\s*\"%s\"", name);
				return;
			}
			else {
				String strElement = transferControlToString("setState", name);
				webElement = browserFindElement(strElement);
				if (webElement == null) {
					checkRunResult(-2,"setState",name);
					return;
				}
				else {
					new WebDriverWait(driver, 10).until(ExpectedConditions.visibilityOf(webElement));
					if (webElement != null) {
						// Clicks only when the current state differs from the one wanted, so
						// calling it twice with "true" leaves the box checked.
						if (check.equals("false")){
							if (webElement.isSelected()){
								webElement.click();
							}
						}
						else if (check.equals("true")) {
							if (!webElement.isSelected()){
								webElement.click();
							}
						}
						else {
							// Anything other than lower-case "true" or "false" logs a failure and
							// then throws, even without bStopWhenError.
							checkRunResult(-1,"setState",name);
							throw new TaldeVioException("参数错误");
						}
					}
				}
			}
			checkRunResult(1,"setState",name);
		}
		
		/**
		 * 下拉框选择
		 * @param name
		 * @param option
		 * @throws TaldeVioException
		 * @throws DocumentException 
		 */
		public final void select(String name,String option) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*select\\s*\\(\\s*\"%s\"", name);
				return;
			}
			else {
				String strElement = transferControlToString("select", name);
				webElement = browserFindElement(strElement);
				if (webElement == null) {					
					checkRunResult(-2,"select",name);
					return;
				}else {
					if (webElement != null) {
						Select select = new Select(webElement);
						// Chooses by exact visible text. Selenium throws NoSuchElementException
						// when no option has that text.
						select.selectByVisibleText(option);
					}	
				}			
			}
			checkRunResult(1,"select",name);
		}
		
		public final TableControl table(String name) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*table\\s*\\(\\s*\"%s\"",name);
			}
			else {
				String strElement = transferControlToString("table", name);				
				XmlPraseUtil prase = new XmlPraseUtil(strElement);
				webElement = browserFindElement(strElement);
				if (webElement == null) {
					checkRunResult(-2,"table",name);
					return null;
				}
				else {
					// The table's XPath comes from the element's xPath value, not from how the
					// element was found. TableControl methods resolve cells from it later.
					tableControl.xpath = prase.getKeyValue("xPath");
				}
			}
			return tableControl;
		}
		
		public final boolean checkProperty(String name, String property, String value) throws TaldeVioException, DocumentException {
			boolean bRet;
			String actualValue;
			if (jniService == null) {
				objectReplace.addRegex(".\\s*checkProperty\\s*\\(\\s*\"%s\"",name);
				return true;
			}
			else {
				actualValue = getProperty(name,property);
				// Tag names compare case-insensitively; every other property must match exactly.
				// A missing control or attribute (null) does not match.
				if (property.equalsIgnoreCase("tagName")) {
					bRet = value.equalsIgnoreCase(actualValue);
				}
				else {
					bRet = value.equals(actualValue);
				}
			}
			System.out.println(String.format(StringManager.getSringById("TestScript.checkProperty result template"),name,property,value,actualValue,bRet));
			if (log != null) {
				String strRecord = String.format
						("<Record><LineNo>%d</LineNo><Object>%s</Object>" +
								"<Detail>%s</Detail><Result>%s</Result><Time>%s</Time><Remark>%s</Remark></Record>",
						currentLineNo,name,"checkProperty",(bRet ? "Successed" : "Failed"),
						getTimeString(new Date()),actualValue);
				log.addLogRecord(strRecord);
			}
			return bRet;
		}
		
		public final String getProperty(String name, String property) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*getProperty\\s*\\(\\s*\"%s\"",name);
				return null;
			}
			else {
				String strElement = transferControlToString("getProperty", name);
				webElement = browserFindElement(strElement);
				if(webElement == null){
					checkRunResult(-2,"getProperty",name);
					return null;
				}else {
					new WebDriverWait(driver,10).until(ExpectedConditions.visibilityOf(webElement));	
					// Only the names listed here are known. Any other name throws without a log
					// record.
					if (property.equals("value")) {
						return webElement.getAttribute("value");
					}
					else if (property.equals("type")) {
						return webElement.getAttribute("type");
					}
					else if (property.equals("location")) {
						// Location is Selenium's Point text, for example "(10, 20)".
						return webElement.getLocation().toString();
					}
					else if (property.equals("class")) {
						return webElement.getAttribute("class");
					}
					else if (property.equals("height")) {
						return String.valueOf(webElement.getSize().height);
					}
					else if (property.equals("width")) {
						return String.valueOf(webElement.getSize().width);
					}
					else if (property.equals("id")) {
						return webElement.getAttribute("id");
					}
					else if (property.equals("name")) {
						return webElement.getAttribute("name");
					}
					else if (property.equals("type")) {
						return webElement.getAttribute("type");
					}
					else if (property.equals("tagName")) {
						return webElement.getTagName().toString();
					}
					else if (property.equals("innerText") || property.equals("linkText")) {
						return webElement.getText().toString();
					}
					else {
						throw new TaldeVioException("输入参数错误");
					}	
				}			
			}
		}
		
		public final boolean isSelected(String name) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*isSelected\\s*\\(\\s*\"%s\"",name);
			}
			else {
				String strElement = transferControlToString("isSelected", name);
				webElement = browserFindElement(strElement);
				if (webElement == null) {
					checkRunResult(-2,"isSelected",name);
					return false;
				}
				else {
					return webElement.isSelected();
				}
			}
			// Reached only in the no-service run, where selection is assumed.
			return true;
		}
		
		/**
		 * 判断控件是否存在且可见
		 * @param control
		 * @return
		 */
		public final boolean controlExist(String control) {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*controlExist\\s*\\(\\s*\"%s\"",control);
			}
			else {
				try {
					// A 1 s implicit wait keeps the probe short, and it stays at 1 s for later
					// finds.
					driver.manage().timeouts().implicitlyWait(1, TimeUnit.SECONDS);
					webElement = browserFindElement(transferControlToString("controlExist", control));
					if(null == webElement){
						return false;
					}
				} catch (TaldeVioException e) {
					// A control the lookup can't resolve does not exist.
					e.printStackTrace();
					return false;
				} catch (DocumentException e) {
					e.printStackTrace();
					return false;
				}catch (NoSuchElementException e) {
					return false;
				}
				// A control that is present but hidden counts as absent.
				if(webElement.isDisplayed())
					return true;
				else
					return false;
			}
			return true;
		}
		
		/**
		 * 鼠标移动到控件上
		 * @param control
		 * @throws TaldeVioException
		 * @throws DocumentException
		 */
		public final void mouseMove(String control) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",control);
			}
			else {
				webElement = browserFindElement(transferControlToString("mouseMove", control));
				if(webElement == null){
					checkRunResult(-2,"mouseMove",control);
				}else{
					new WebDriverWait(driver,10).until(ExpectedConditions.visibilityOf(webElement));	
					Actions action = new Actions(driver);
					action.moveToElement(webElement).build().perform();					
				}
			}
		}
		
		/**
		 * 鼠标移动到控件内的指定位置并单击或双击
		 * @param control
		 * @throws TaldeVioException
		 * @throws DocumentException
		 */
		public final void mouseMove(String control , int x , int y , String mousetype) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",control);
			}
			else {
				webElement = browserFindElement(transferControlToString("mouseMove", control));
				if(webElement == null){
					checkRunResult(-2,"mouseMove",control);
				}else{
					new WebDriverWait(driver,10).until(ExpectedConditions.visibilityOf(webElement));
					// Offsets are checked only against the element's width and height. For
					// example, x=120 on an element 100 px wide throws before any move.
					if(x > webElement.getSize().width || y > webElement.getSize().height){
						throw new TaldeVioException("高度和宽度参数不正确");
					}else{
						Actions action = new Actions(driver);
						// Only "left" and "doubleLeft" are accepted, matched case-sensitively,
						// unlike the lower-case names used by checkMouseType.
						if(mousetype.equals("left")){
							action.moveToElement(webElement, x, y).click().build().perform();
						}else if(mousetype.equals("doubleLeft")){
							action.moveToElement(webElement, x, y).doubleClick().build().perform();
						}else{
							throw new TaldeVioException(StringManager.getSringById("error.click.type"));
						}
					}				
				}
			}
		}

		/** 浏览器窗口中的表格控件 */
		private TableControl tableControl = new TableControl();
		/** 当前的控件对象 */
		public WebElement webElement = null;	
		
		public final void mouseMove(String control,String mousetype) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",
						control);
				return;
			}
			webElement = browserFindElement(transferControlToString("mouseMove", control));
			if(webElement==null){
				checkRunResult(-2, "mouseMove", control);
				return;
			}
			WebDriverWait wait=new WebDriverWait(driver, 10);
			wait.until(ExpectedConditions.visibilityOf(webElement));
			Actions action = new Actions(driver);
			if(mousetype.equals("left"))
			{
				action.moveToElement(webElement).click().build().perform();
			}
			else if(mousetype.equals("doubleLeft"))
			{
				action.moveToElement(webElement).doubleClick().build().perform();
			}
			else
			{
				throw new TaldeVioException(StringManager.getSringById("error.click.type"));
			}

		}
		
		public final void dragControl(String control,int x,int y) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*dragControl\\s*\\(\\s*\"%s\"",
						control);
				return;
			}
			webElement = browserFindElement(transferControlToString("dragControl", control));
			if(webElement==null){
				checkRunResult(-2, "dragControl", control);
				return;
			}
			WebDriverWait wait=new WebDriverWait(driver, 10);
			wait.until(ExpectedConditions.visibilityOf(webElement));
			Actions action = new Actions(driver);
			// Drags by a pixel offset from the element, so x=100, y=0 moves it 100 px to the
			// right.
			action.dragAndDropBy(webElement, x, y).perform();
		}
		
		public final void pressString(String control,String value) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*pressString\\s*\\(\\s*\"%s\"",
						control);
				return;
			}
			webElement = browserFindElement(transferControlToString("pressString", control));
			if(webElement==null){
				checkRunResult(-2, "pressString", control);
				return;
			}
			WebDriverWait wait=new WebDriverWait(driver, 10);
			wait.until(ExpectedConditions.visibilityOf(webElement));
			Actions action = new Actions(driver);
			// The move and the click are queued on the same builder, so perform runs the move, the
			// click and then the keys, in that order.
			action.moveToElement(webElement).click();
			action.sendKeys(value).build().perform();
		}
		
		private WebElement browserFindElement(String strElement) throws TaldeVioException, DocumentException {
			// The shared webElement is cleared first, so a failed lookup never leaves the previous
			// control in it.
			this.webElement = null;
			boolean find = false;
			// Each lookup first waits one defaultTimeSpan.
			sleep(defaultTimeSpan);
			WebElement webElement = null;
			List<WebElement> elements=null;
			XmlPraseUtil prase = new XmlPraseUtil(strElement);
			
			String frameid = prase.getKeyValue("iframeId");
			// Every lookup starts in the top document; a recorded frame path is entered from there.
			driver.switchTo().defaultContent();
			if (frameid != null) {
				// Only a JSON array is acted on. Entries are applied from the last to the first,
				// each entering a frame by id, else by name, else by index. So
				// [{"id":"inner"},{"id":"outer"}] enters outer and then inner.
				if (frameid.startsWith("[")) {
					try {
						JSONArray jsonarr = new JSONArray(frameid);
						for (int i = jsonarr.length() - 1; i >= 0; i--) {
							JSONObject obj = new JSONObject(jsonarr.get(i)
									.toString());
							if (!obj.getString("id").equals("")) {
								driver.switchTo().frame(obj.getString("id"));
							} else if (!obj.getString("name").equals("")) {
								driver.switchTo().frame(obj.getString("name"));
							} else {
								driver.switchTo().frame(obj.getInt("index"));
							}
						}
					} catch (JSONException e) {
						// A malformed frame list is printed, and the search goes on in whatever
						// frame was reached.
						System.err.println(e.getMessage());
						e.printStackTrace();
					}
				}

			}
			// 每种方式只有找到唯一元素时才结束查找，否则继续下一种方式
			search: {
				// A stage fires only when its strategy finds exactly one element. The id,
				// innerText and linkText stages then stop the search, whether or not
				// compareElement accepts that element.
				if (!"".equals(prase.getKeyValue("id"))
						&& !(prase.getKeyWeight("id")).equals("0")
						&& (elements = driver.findElements(By.id(prase
								.getKeyValue("id")))).size() == 1) {// 以id查找
					webElement = elements.get(0);
					if (compareElement(webElement, prase)) {
						find = true;
					}
					break search;
				}
				if (!"".equals(prase.getKeyValue("innerText")) && !prase.getKeyWeight("innerText").equals("0")) {//以innerText查找
					// Anchor tags are found by partial link text, so recorded text "Log" also
					// finds a single link that reads "Login".
					if(prase.getKeyValue("tagName").equalsIgnoreCase("A")){//find a tag
						elements = driver.findElements(By.partialLinkText(prase.getKeyValue("innerText")));
						if (elements.size() == 1) {
							webElement = elements.get(0);
							if (compareElement(webElement, prase)) {
								find = true;
							}
							break search;
						}
					}else{
						// XPath has no escape: a text with an apostrophe is quoted with double quotes.
						String xpath = String.format(
								prase.getKeyValue("innerText").contains("'") ? "//%s[text()=\"%s\"]" : "//%s[text()='%s']",
								prase.getKeyValue("tagName"), prase.getKeyValue("innerText"));
						elements = driver.findElements(By.xpath(xpath));
						if(elements.size() == 1){
							webElement = elements.get(0);
							if (compareElement(webElement, prase)) {
								find = true;
							}
							break search;
						}
					}
				}
				if (!"".equals(prase.getKeyValue("linkText")) && !prase.getKeyWeight("linkText").equals("0")
						&& (elements = driver.findElements(By.partialLinkText(prase.getKeyValue("linkText")))).size() == 1) {//以linkText查找
					webElement = elements.get(0);
					if (compareElement(webElement, prase)) {
						find = true;
					}
					break search;
				}
				// Unlike the stages above, an xPath hit that fails compareElement falls through to
				// the combined search.
				if (!"".equals(prase.getKeyValue("xPath"))
						&& !prase.getKeyWeight("xPath").equals("0")) {// 以xPath
					List<WebElement> x_elements = driver.findElements(By.xpath(prase
							.getKeyValue("xPath")));
					if (x_elements.size() == 1) {
						webElement = x_elements.get(0);
						if (compareElement(webElement, prase)) {
							find = true;
							break search;
						}
					}
				}
				//以多个属性查找
				StringBuffer selenium_xpath = new StringBuffer();
				// Builds one XPath from the tag and every usable attribute. For example, tag
				// input, id q and type text give //input[@id='q'][@type='text'].
				selenium_xpath.append("//");
				selenium_xpath.append(prase.getKeyValue("tagName"));// 以标签名为xpath起始
				if (!"".equals(prase.getKeyValue("id"))
						&& !prase.getKeyWeight("id").equals("0")) {// 加入id条件
					String temp = String.format("[@id='%s']", prase
							.getKeyValue("id"));
					selenium_xpath.append(temp);
				}
				if (!"".equals(prase.getKeyValue("name"))
						&& !prase.getKeyWeight("name").equals("0")) {// 加入name条件
					String temp = String.format("[@name='%s']", prase
							.getKeyValue("name"));

					selenium_xpath.append(temp);
				}
				// Class values that contain a space are left out of the XPath.
				if (!"".equals(prase.getKeyValue("class"))
						&& !(prase.getKeyValue("class")).contains(" ")
						&& !prase.getKeyWeight("class").equals("0")) {// 加入class条件
					String temp = String.format("[@class='%s']", prase
							.getKeyValue("class"));
					selenium_xpath.append(temp);
				}
				if (!"".equals(prase.getKeyValue("type"))
						&& !prase.getKeyWeight("type").equals("0")) {// 加入type条件
					String temp = String.format("[@type='%s']", prase
							.getKeyValue("type"));
					selenium_xpath.append(temp);
				}
				if (!"".equals(prase.getKeyValue("innerText")) && !prase.getKeyWeight("innerText").equals("0")) {// 加入innerText条件
					String temp = String.format("[text()='%s']", prase
							.getKeyValue("innerText"));
					selenium_xpath.append(temp);
				}
				elements = driver.findElements(By.xpath(selenium_xpath
						.toString()));
				if (elements.size() == 1) {// 依据元素唯一特征定位，屏蔽其它条件
					webElement = elements.get(0);
					if (compareElement(webElement, prase)) {
						find = true;
					}
				} else {// 否则以home path查找
					// homepath is tried only when the combined XPath does not find exactly one
					// element. findElement throws NoSuchElementException when it matches nothing,
					// and that exception reaches the callers.
					if (!"".equals(prase.getKeyValue("homepath"))
							&& !prase.getKeyWeight("homepath")
									.equals("0")) {// 用路径定位
						webElement = driver
								.findElement(By
										.xpath(prase
												.getKeyValue("homepath")));
						if (webElement == null) {
							find = false;
						} else {
							if (compareElement(webElement, prase)) {
								find = true;
							}
						}

					}
				}
			}
			if(find){
				return webElement;
			}
			// null means the element was not found or did not match. Most callers report it as -2.
			return null;
		}
	
	}
}
