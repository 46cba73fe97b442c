package com.ixvavex.taldevio.run;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.XmlPraseUtil;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.xml.sax.SAXException;

public class TaldeVioScript {
	//类型定义
	public class BrowserFram {		
	    
		/** 默认构造函数 */
		public BrowserFram() {
			// The driver is replaced by the ARChromeDriver instance only when Config.cfg names the
			// Chrome browser and jniService is set. Otherwise driver keeps whatever value the
			// outer object holds.
			if ("谷歌浏览器".equals(readConfig("recoderOption")) && jniService != null) {
				driver = ARChromeDriver.getInstance();
			}
		}
		
		//获取表格数据
		public class TableControl {
			/**
			 * x and y are zero-based, while XPath positions start at 1, so (0,0) reads
			 * "/tr[1]/td[1]" appended to the table xpath. An empty xpath means table() has not
			 * resolved a table yet.
			 */
			public final String getCellValue(int x, int y) throws TaldeVioException {
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				String str = String.format("/tr[%d]/td[%d]",x+1,y+1);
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
				webElement = driver.findElement(By.xpath(xpath));
				List<WebElement> orderTable = webElement.findElements(By.tagName("tr"));
				int size = orderTable.size();
				arrayColumn = new String[size];
				for (int i=0; i<size; i++) {
					// index is zero-based; index 2 selects td[3] of each row.
					strXpath = String.format("//tr[%d]/td[%d]",i+1,index+1);
					WebElement tdElement = orderTable.get(i).findElement(By.xpath(strXpath));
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
				List<WebElement> orderTable = webElement.findElements(By.tagName("tr"));
				// index is zero-based into the tr rows under the table; index 0 is the first row.
				List<WebElement> orderTableTd = orderTable.get(index).findElements(By.tagName("td"));
				int size = orderTableTd.size();
				arrayRow = new String[size];
				for (int i=0; i<size; i++) {
					WebElement tdElement = orderTableTd.get(i);
					arrayRow[i] = tdElement.getText();
				}
				return arrayRow;
			}
			
			
			public final String[][] getWhole() throws TaldeVioException {
				if (xpath.equals("")) {
					throw new TaldeVioException("执行失败");
				}
				webElement = driver.findElement(By.xpath(xpath));
				List<WebElement> orderTable = webElement.findElements(By.tagName("tr"));
				// The array width comes from the first row's cell count, so shorter rows leave
				// null entries. A table with no tr rows throws from get(0).
				List<WebElement> orderTableTd = orderTable.get(0).findElements(By.tagName("td"));
				String[][] arrayRow = new String[orderTable.size()][orderTableTd.size()];
				for (int i = 0; i < orderTable.size(); i++) {
					orderTableTd = orderTable.get(i).findElements(By.tagName("td"));
					for (int j = 0; j < orderTableTd.size(); j++) {
						arrayRow[i][j] = orderTableTd.get(j).getText();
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
					// index 0 selects tr[1], appended to the stored table xpath.
					strXpath = String.format("//tr[%d]",index+1);
					webElement = driver.findElement(By.xpath(xpath+strXpath));
					new WebDriverWait(driver, 10).until(ExpectedConditions.visibilityOf(webElement));
					new WebDriverWait(driver, 10).until(ExpectedConditions.elementToBeClickable(webElement));
					if (webElement.isDisplayed()) {
						webElement.click();
						checkRunResult(1,"clickControl","table");
					}				
				} catch (WebDriverException e) {
					// Any other WebDriverException while an element is held falls back to a
					// JavaScript click. The result is then reported as success.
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
			
			public String xpath = "";
		}
		
		/**
		 * 点击控件后如果是打开一个新窗口,进行页面切换
		 */
		private void doBlank(String strElement) {
			try {
				XmlPraseUtil prase = new XmlPraseUtil(strElement);		
				String blank = prase.getKeyValue("blank");
				// A window switch happens only for controls recorded with a "_blank" target.
				if(blank.equals("_blank")){
					// The 3 second pause lets the new window register before the handles are read.
					sleep(3000);
					String current_handle = driver.getWindowHandle();
					Set<String> handles = driver.getWindowHandles();
					int i=0;
					// This switches to the handle that follows the current one in the set's
					// iteration order.
					for (String it : handles) {
						if (it.equals(current_handle)){
							driver.switchTo().window(handles.toArray()[i+1].toString());//切换到新打开的页面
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
				// With jniService null nothing touches the browser. The call only registers a
				// pattern matching this method and control name with objectReplace. It returns
				// null.
				objectReplace.addRegex(".\\s*getText\\s*\\(\\s*\"%s\"",name);
				return null;
			}
			else {
				// The implicit wait is 10 seconds for the lookup and goes back to 1 second once
				// the element is found.
				driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
				String strElement = transferControlToString("getText", name);
				webElement = browserFindElement(strElement);
				if (webElement == null) {
					// Result codes used throughout are -2 for a control not found, -1 for a parse
					// or argument error, and 1 for success.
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
						if (webElement.isDisplayed()) {
							webElement.click();		
							doBlank(strElement);
							checkRunResult(1,"clickControl",name);
						}				
					}
				}
				catch (StaleElementReferenceException e) {
					// A stale reference is handled by calling clickControl again, which looks the
					// control up afresh.
					System.out.println("CLICK CONTROL BY JAVASCRIPT");
					clickControl(name);
				}catch (WebDriverException e) {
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
							String readOnlyValue = prase.getKeyValue("readOnly");
							String readOnlyWeight = prase.getKeyWeight("readOnly");
							// readonly is stripped only when the recorded value is "readonly" with
							// weight "100". Otherwise a text input is cleared so the typed value
							// replaces any default.
							if(readOnlyValue.equals("readonly") && readOnlyWeight.equals("100")){
									((RemoteWebDriver)driver).executeScript("arguments[0].removeAttribute('readonly');", webElement); 
							}else{
								//去除默认值（仅对于文本框）
									if(webElement.getAttribute("type").equals("text")){
										webElement.clear();
									}
							}
							
								
			
							
							if(webElement.isDisplayed()){
								webElement.sendKeys(value);
							}
						}
					
				} catch (DocumentException e) {
					checkRunResult(-1,"setValue",name);
					e.printStackTrace();
				} catch (WebDriverException e) {						
					//找不到元素或者value值写不进去
					if(e instanceof StaleElementReferenceException){
						// A stale element is retried by re-entering setValue, which repeats the
						// lookup.
						setValue( name, value);
					}
				}
					
			}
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
						// check must be the string "true" or "false". The element is clicked only
						// when its state differs, so repeating a call leaves the state unchanged.
						// Any other string reports -1 and throws.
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
						// The option is matched by its visible text, not its value attribute.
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
					// Only the xPath key is kept, in the single shared tableControl. Each table()
					// call overwrites it for every earlier returned reference.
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
				if (property.equalsIgnoreCase("tagName")) {
					bRet = actualValue.equalsIgnoreCase(value);
				}
				else {
					bRet = actualValue.equals(value);
				}
			}
			System.out.println(String.format(StringManager.getSringById("TestScript.checkProperty result template"),name,property,value,actualValue,bRet));
			if (log != null) {
				// actualValue goes into Remark, and the outcome goes into Result as Successed or
				// Failed.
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
					// Only the names tested below are accepted; any other property throws.
					if (property.equals("value")) {
						return webElement.getAttribute("value");
					}
					else if (property.equals("type")) {
						return webElement.getAttribute("type");
					}
					else if (property.equals("location")) {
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
			// In pattern-registering mode the answer is always true.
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
					// A 1 second implicit wait keeps the absence check short. A missing element
					// returns false, and so does a found but hidden one.
					driver.manage().timeouts().implicitlyWait(1, TimeUnit.SECONDS);
					webElement = browserFindElement(transferControlToString("controlExist", control));
					if(null == webElement){
						return false;
					}
				} catch (TaldeVioException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}catch (NoSuchElementException e) {
					return false;
				}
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
					// Offsets are checked against the element's size; a value equal to the width
					// or height is still accepted.
					if(x > webElement.getSize().width || y > webElement.getSize().height){
						throw new TaldeVioException("高度和宽度参数不正确");
					}else{
						Actions action = new Actions(driver);
						// mousetype must be "left" or "doubleLeft"; anything else throws.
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
	
	}
	
	/**
	 * 获取配置文件
	 */
	public String readConfig(String key){
		// Config.cfg is read from the working directory. A missing file, missing key or empty text
		// each yield null.
		File f = new File(System.getProperty("user.dir") +File.separator+ "Config.cfg");
		if(!f.exists()){
			return null;
		}else{
			org.dom4j.io.SAXReader saxr = new org.dom4j.io.SAXReader();
			try {
				// Disallowing DOCTYPE declarations keeps the parser from resolving external
				// entities. If the feature cannot be set, parsing continues without it.
				saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			Document doc;
			try {
				doc = saxr.read(f);
				//取得根节点
				Element root = doc.getRootElement();
				Element ele = root.element(key);
				if(null == ele){
					return null;
				}
				String str = ele.getText();
				if(null == str || str.length() <= 0)
					return null;
				return str;
			} catch (DocumentException e) {
				e.printStackTrace();
				// A malformed config is shown in an error dialog, and the method returns null.
				JOptionPane.showMessageDialog(null,e,"error",JOptionPane.ERROR_MESSAGE);
			}
		}
		return null;
	}
	

	/**
	 * A null jniService puts every BrowserFram action into pattern-registering mode.
	 */
	private JniService jniService;
	public WebDriver driver = null;

	
	private ObjectReplaceInterface objectReplace = null;
	private Log_Info log = null;
	
	/**
	 * currentLineNo is written into the LineNo field of log records.
	 */
	private int currentLineNo = 0; //当前脚本行号

	
	}
