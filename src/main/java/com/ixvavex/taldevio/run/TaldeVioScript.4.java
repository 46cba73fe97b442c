package com.ixvavex.taldevio.run;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;
import java.util.Date;

/**
 * Script runtime for the object-based commands. A null jniService marks a range-find run, in which
 * commands only record call patterns or return fixed results.
 */
public class TaldeVioScript
{
    private TopFrame topFrame;
    private FuzzyControl fuzzyControl;

    /**
     * Commands addressed by repository name or by ObjectElement. Name-based commands registered in
     * range-find mode return null or true.
     */
    public class TopFrame
    {
        public final void mouseMove(String name,String strValue) throws TaldeVioException{
        	mouseMove(name, strValue,defaultX,defaultY);
        }
        public final void mouseMove(ObjectElement oe,String strValue, int x, int y) throws TaldeVioException{
            if(jniService == null){ return; }
            // The native value string is "x=… y=… type=none;" followed by the caller's value. With
            // the defaults and value "abc" it is "x=5 y=5 type=none;abc".
            String strV = "x=" + x + " y=" + y + " type=none"+";"+strValue ;
            String strN=oe.toXmlString();
            checkRunResult(jniService.doRunner("select",strN,strV),"mouseMove","ObjectElement");
			sleep(defaultTimeSpan);
        }
        public final void mouseMove(ObjectElement oe,String strValue) throws TaldeVioException{
            mouseMove(oe, strValue,defaultX,defaultY);
        }        

        //获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息,intercept先保存到配置中
        public final String getRectText(String name, int x1, int y1, int x2, int y2,String intercept) throws TaldeVioException{
            // The intercept value is saved to the config file before the jniService check, so a
            // range-find run stores it too. The five-argument overload leaves the stored value
            // unchanged.
            Manager_Config.putString("intercept", intercept);
            Manager_Config.writeToFile();
            if(jniService == null){
                // In a range-find run nothing is executed. The call pattern and the control name
                // are recorded with objectReplace, and null is returned.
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
            return doGetRectText(oe, x1, y1, x2, y2,"getRectText");
        }
        //用户用户获取指定区域(x1 y1为左上角，x2 y2为右下角)的文字信息，可用于日志输出,只不返回值是boolean型
        public final boolean checkRectText(String name, int x1, int y1, int x2, int y2, String expectation) throws TaldeVioException{
            // jniService为无时代表虚拟点击执行（范围查找）运行
            if(jniService == null){
                objectReplace.addRegex(".\\s*checkRectText\\s*\\(\\s*\"%s\"", name);
                // A range-find run always reports success, so script branches on this result take
                // the true path.
                return true;
            }
            boolean bRet = false;
            String text = "";                      
            text = doGetRectText(name, x1, y1, x2, y2,"checkRectText");            
            // doGetRectText returns "" rather than null when the control or its text is not found,
            // so this comparison cannot throw. A null expectation always compares false.
            bRet = text.equals(expectation);
            System.out.println(String.format(StringManager.getSringById("TestScript.checkRectText result template"),
                    					name, x1, y1, x2, y2, expectation, text, bRet));            
           	// 保存运行结果
            if (log != null) {
            	// Name and text are formatted into the record as they are. Result is "Successed"
            	// or "Failed", and Remark holds the text actually read.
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
                // An ObjectElement call needs no name substitution, so a range-find run returns
                // true without recording a pattern.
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
               
                // An empty element string leaves bRet false without asking the native side.
                if (strElement.length() > 0) {             
                    bRet = (jniService.getElementProperty(strElement).length() > 0);
                }
            } catch (TaldeVioException ae) {
                ae.printStackTrace();
            }           
          	// 保存运行结果
            if (log != null) {
            	// The Remark element stays empty here because only presence is checked.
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
            // Unlike the name overload, this call is outside a try block. The control exists only
            // when the native property string is non-empty.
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
            // The proxy name used by FuzzyControl is not resolved through transferControlToString.
            // An empty element string goes to the native side instead, so every proxy call targets
            // whatever that side holds for an empty element.
            if (name.equals("ixvavexFuzzyControl")) {//特殊处理（代理命令FuzzyControl）
                String strProp = jniService.getElementProperty("");
                if (strProp.length() > 0) {
                    ObjectElement oe = new ObjectElement(strProp);
                    strRet = oe.getPropertyValue(key);                    
                }else{
    				// An empty property string is passed to checkRunResult with code -2 and the
    				// command id, so the failure is reported under getProperty or checkProperty.
    				checkRunResult(-2, cmdId, name);
                }
            }
            else {
                String strElement = transferControlToString(cmdId,name);
               
                // When transferControlToString yields an empty string, "" is returned without
                // calling checkRunResult. Only an empty property string reaches it.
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
            // Only getProperty writes its record here. checkProperty writes its own record in the
            // caller, so one call never produces two records.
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
            // There is no name lookup here. The element's own XML is sent as is, and an empty
            // reply is reported with code -2 under the name "ObjectElement".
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
                if (jniService.getElementProperty("").length() > 0) {
        			sleep(defaultTimeSpan);
                	// The rectangle is sent as four space-separated numbers, left-top then
                	// right-bottom. For example (10, 20, 300, 40) becomes "10 20 300 40".
                	String strValue = x1+" "+y1+" "+x2+" "+y2;
                    strRet = jniService.getRectText("",strValue);                    
                }
            }
            else{
                String strElement = transferControlToString(cmdId,name);
                // Text is read only when the element string and its native property string are
                // both non-empty. Otherwise "" is returned after the trailing sleep.
                if (strElement.length() > 0 && (jniService.getElementProperty(strElement).length() > 0)) {                
        			// On the success path the method sleeps twice, before and after the native
        			// read. With defaultTimeSpan 10 that makes two sleep(10) calls per read.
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
       		// Whatever the native result, the same shared fuzzyControl instance is returned. A
       		// range-find run returns it without any native call.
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
        	topFrame.setValue("ixvavexFuzzyControl", strValue);
        }
        
        public final void clickControl(int x, int y,String type) throws TaldeVioException{
        	topFrame.clickControl("ixvavexFuzzyControl", x, y, type);
        }
        public final void clickControl(int x, int y) throws TaldeVioException{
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
    
    private ObjectReplaceInterface objectReplace = null;
    private Log_Info log = null;
    private int currentLineNo = 0;   
    /**
     * Defaults for the overloads that take no point: offset (5, 5) inside the control.
     */
    private int defaultX = 5;
    private int defaultY = 5;
    /**
     * Pause passed to sleep after native calls.
     */
    private int defaultTimeSpan = 10;
    /**
     * Default click type for the FuzzyControl overloads that omit it.
     */
    private String defaultType = "left";
    // jniService为无时代表虚拟点击执行（范围查找）运行
    private JniService jniService;
}
