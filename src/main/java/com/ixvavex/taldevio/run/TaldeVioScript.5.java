package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.XmlPraseUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;
import org.dom4j.DocumentException;
import org.openqa.selenium.Alert;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Runs script steps against objects from the XML repository that belongs to the script. Native
 * actions go through JniService, browser actions through a Selenium WebDriver. Failures are
 * collected in errorList, logged as XML records, and thrown only while bStopWhenError is set.
 */
public class TaldeVioScript
{
    private int        defaultX = 5; // 默认的鼠标的像素坐标，仅横坐标
    private int        defaultY = 5; // 默认的鼠标的像素坐标，仅纵坐标
    private int        defaultTimeSpan = 10;

    private long       startTime;
    private String     projectPath;
    public ParameterData parameterData;
    private IAndroidRunner androidRunner = null;
    public WebDriver   driver           = null;
    private Log_Info log = null;
    public LinkedList<String> listCaptureScreen = new LinkedList<String>();

    /**
     * 返回所有的截图文件路径
     * @return 截图文件路径列表
     */
    public LinkedList<String> getListCaptureScreen() {
        // The getter returns the live list, so callers see later additions and can change it.
        return listCaptureScreen;
    }

    public TaldeVioScript() {}
    
    private ObjectReplaceInterface objectReplace = null;

    public TaldeVioScript(String projPath, String script, ObjectReplaceInterface orp)
    {
        objectReplace = orp;
        projectPath = projPath;
        scriptName = script;
        
        // jniService stays null here. Every public action then only hands a pattern and the object
        // name to objectReplace and returns without running anything.
        parameterData = new ParameterData(new HashMap<>());

        // 获得JNI服务
        jniService = null;

        // 获取repository
        ObjectRepository or = new ObjectRepository();
        // The repository file is the script name with its last four characters replaced by ".xml",
        // e.g. "login.bsh" becomes "login.xml". projectPath is prepended as is, so it must end
        // with a separator, and a script name shorter than four characters throws.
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
        jniService = JniService.getInstance();
        if (jniService == null)
        {
            System.out.println("error : jniService getInstace null");
        }
        JniService.setXmlPath(xmlPath);

        // 获取repository
        ObjectRepository or = new ObjectRepository();
        or.readFromFile(xmlPath);
        repository = or.getElementSet();

        // startTime is taken after the pause and after the repository has been read.
        sleep(200);
        startTime = System.currentTimeMillis();
         topFrame = new TopFrame();
         fuzzyControl = new FuzzyControl();
         browserFram = new BrowserFram();
    }
    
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

    /** Private成员 */
    private JniService                  jniService           = null;
    private TreeSet<ObjectElement>      repository           = null;
    private ObjectElement               currentWindow        = null;
    private LinkedList<String>          errorList            = new LinkedList<String>();
    private boolean                     bLowLog              = false;
    /**
     * Errors stop the script by default. When this is false, callers get empty strings or false
     * back instead of an exception.
     */
    private boolean                     bStopWhenError       = true;
    private boolean                     bCaptureScreenWhenError = false;

    private TopFrame                     topFrame;
    private FuzzyControl                 fuzzyControl;
    private BrowserFram                  browserFram;
    private String                      scriptName;
    private HashMap<String, Long>       mapTime              = new HashMap<String, Long>();
    
    public final TaldeVioScript logbsh(int iLineNo) {
        // Every later log record carries this line number until the next call. Returning this lets
        // a script chain the call in front of the action.
        currentLineNo = iLineNo;
        return this;
    }
    
    private int currentLineNo = 0;
    
    public final void chromeBoxOk() throws InterruptedException
    {
     WebDriverWait wait = new WebDriverWait(driver, 10); 
     try{
   
     // The condition returns null while no alert is open, so WebDriverWait keeps polling for up to
     // 10 seconds. A timeout surfaces as TimeoutException, which the NullPointerException handler
     // below does not catch.
     Alert alert = wait.until(new ExpectedCondition<Alert>() {
         public Alert apply(WebDriver driver) {
         try {
             return driver.switchTo().alert();
           } catch (NoAlertPresentException e) {
             return null;
           }
         }});
       
     alert.accept();
     }catch(NullPointerException f)
     {
         System.out.println("ff2 nullpoint");
     }
    
    }
    
    public final void chromeBoxCancel() throws InterruptedException
    {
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
        // index counts positions in the iteration order of the handle set. An index at or beyond
        // the number of open windows throws ArrayIndexOutOfBoundsException.
        driver.switchTo().window(handles.toArray()[index].toString());
        
    }

    public final boolean beginTime(String strObject)
    {
        // Only one start time is kept per name. A second beginTime logs Failed and keeps the first
        // start. endTime never removes the entry, so each name can be started once per instance.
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
        // An endTime without a prior beginTime logs 0 ms with an error remark and returns 0.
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
            // Elapsed milliseconds are narrowed to int, e.g. a start at 1000 and a current time of
            // 3500 gives 2500. Spans beyond Integer.MAX_VALUE ms (about 24.8 days) wrap.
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
        // Negative spans are clamped, e.g. -5 is stored as 0.
        defaultTimeSpan = timeSpan >= 0 ? timeSpan : 0;
    }

    public final int getTimeSpan()
    {
        return defaultTimeSpan;
    }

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
        // Matching ignores case and the lowercased value is returned. Drags accept only left,
        // right and middle; clicks also accept the double variants and none. When bStopWhenError
        // is false, an invalid value is recorded and still returned. A null type throws
        // NullPointerException.
        String str = strType.toLowerCase();
        String strError = "";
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
        // Accepts "true" or "false" in any case and returns it lowercased. An invalid value is
        // recorded and returned unchanged in lowercase when not stopping.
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
        // Window matching modes allowed here are default, strict, ignorename and ignoreclass,
        // compared without regard to case.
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

        // Only -1 (run failed) and -2 (object not found) count as errors. Any other result,
        // positive ones included, is logged as Successed.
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

        // Each field goes into a CDATA section holding "<![CDATA[value]SPLIT]>". The marker keeps
        // "]]>" from closing the outer section early. For strName "btn" the Object text is
        // "<![CDATA[btn]SPLIT]>", and dropping "SPLIT" from it gives "<![CDATA[btn]]>".
        final String x = "SPLIT";
        if (strError.length() > 0)
        {
            if (log != null)
            {
                String strRecord = String
                        .format("<Record><LineNo>%d</LineNo><Object><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Object><Detail><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Detail><Result>Failed</Result><Time><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Time><Remark><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Remark></Record>", currentLineNo, strName,
                                strAction, getTimeString(new Date()), strError);
                log.addLogRecord(strRecord);
            }
            errorList.add(strError);
            // The order on failure is log record, errorList, optional screenshot, then the throw.
            // This way the screenshot is still taken when bStopWhenError ends the script.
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
                                + x + "]>]]></Object><Detail><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Detail><Result>Successed</Result><Time><![CDATA[<![CDATA[%s]"
                                + x + "]>]]></Time><Remark></Remark></Record>", currentLineNo,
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
        Iterator<ObjectElement> itr = repository.iterator();
        while (itr.hasNext())
        {
            // This lookup has a side effect: the first entry in repository order whose full name
            // matches becomes currentWindow. On a miss, currentWindow is reset to null, so later
            // control lookups fail until another window is chosen.
            currentWindow = itr.next();
            if (currentWindow.getFullName().equals(strName))
            {
                return currentWindow.toXmlString();
            }
        }
        // 没找到对象
        currentWindow = null;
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
        // Only reached when bStopWhenError is false. Callers test for the empty string and skip
        // the runner call.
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
            strError = String
                    .format(StringManager.getSringById("TestScript.error template"), strAction,
                            strName, StringManager.getSringById("TestScript.first setWindow"));
            errorList.add(strError);
            if (bStopWhenError)
                throw new TaldeVioException(strError);
            return "";
        }

        // Only direct sub-elements of currentWindow are searched, then the window itself. Deeper
        // descendants are not matched by name here.
        Iterator<ObjectElement> itr = currentWindow.getSubElementSet().iterator();
        while (itr.hasNext())
        {
            ObjectElement ele = itr.next();
            if (ele.getFullName().equals(strName))
            {
                return ele.toXmlString();
            }
        }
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
            // Without a runner the check reports true, so the script continues down the branch
            // where the window exists.
            objectReplace.addRegex(".\\s*windowExist\\s*\\(\\s*\"%s\"",windowName);
            return true;
        }

        boolean bRet = false;
        try {
            String strElement = transferWindowToString("windowExist", windowName);
            if (strElement.length() > 0)
            {
                // Existence checks always use the Strict window type. Only result 0 means present.
                // Lookup errors are printed rather than thrown, so a missing repository entry
                // yields false.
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
        // This overload returns true without a runner and registers no pattern with objectReplace.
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
                // Menus are looked up among top-level repository entries, the same as windows, and
                // run with an empty type.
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

        // The type is checked before the lookup, so a bad type is reported even for an unknown
        // window.
        windowType = checkWindowType(windowType, "window", strWindowName);
        String strElement = transferWindowToString("window", strWindowName);
        if (strElement.length() > 0)
        {
            int result = jniService.doRunner("window", strElement, windowType);
            checkRunResult(result, "window", strWindowName);
        }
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
        
        String strElement = transferWindowToString("browser", strWindowName);
        XmlPraseUtil xpu = null;
        
        try {
            xpu = new XmlPraseUtil(strElement);
            // Returns to the top-level document so getTitle reads the page title rather than a
            // frame's. The title is compared with the repository's winClass value.
            driver.switchTo().defaultContent();
            String webTitle = driver.getTitle();
            if(!webTitle.equals(xpu.getKeyValue("winClass")))
            {
                // 标题不匹配时遍历所有窗口
	            Set<String> windowHandles = driver.getWindowHandles();
	            Iterator<String> itr = windowHandles.iterator();
	            String handle;
	            // If no window title matches, the driver stays on the last handle visited.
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
            // On a WebDriver failure the session is quit and the shared ARChromeDriver instance
            // cleared, so getInstance builds a new one. A new driver is only obtained when
            // recoderOption matches the given value; the title search then runs once more on it.
            driver.quit();
            ARChromeDriver.instance = null;
            
            if(readConfig("recoderOption").equals("\u8c37\u6b4c\u6d4f\u89c8\u5668"))
            {
                driver = ARChromeDriver.getInstance();
            }
            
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
        String indexScr = String.valueOf(index);
        
        if(driver != null)
        {
            ((RemoteWebDriver) driver).executeScript("window.scrollTo(0, " + indexScr + ");", new Object[0]);
        }
    }
    
    /**
     * 浏览器打开网址
     */
    public final void openURL(String URL) throws InterruptedException
    {
        // Without a runner nothing is opened. Otherwise the driver is created on first use.
        if(jniService == null)
        {
            return;
        }

            try {
                if (driver == null) {
                    driver = ARChromeDriver.getInstance();
                }
                driver.get(URL);
            } catch (WebDriverException e) {
                driver.quit();
                ARChromeDriver.instance = null;
                // A new driver is only obtained when recoderOption equals the chrome option
                // string. Otherwise the retry uses the driver that was just quit.
                if (readConfig("recoderOption").equals(
                        StringManager.getSringById("option.chrome"))) {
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
        // currentWindow is set before the runner call, so later control lookups use oe even when
        // selecting it fails.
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
        // As with window(ObjectElement), oe becomes the lookup scope whether or not the IE call
        // succeeds.
        currentWindow = oe;
        int result = jniService.ieWindow(oe.toXmlString(), tagName, innerText);
        checkRunResult(result, "ieWindow", "ObjectElement");
        sleep(100);
        return topFrame;
    }

}
