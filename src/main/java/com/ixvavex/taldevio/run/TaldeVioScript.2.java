package com.ixvavex.taldevio.run;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.XmlPraseUtil;
import java.util.List;
import org.dom4j.DocumentException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Script-level actions. TopFrame drives controls through jniService, and BrowserFram drives pages
 * through the Selenium driver. When jniService is null, the name-based calls perform nothing and
 * only register a pattern with objectReplace.
 */
public class TaldeVioScript {
	/**
	 * Defaults used by the shorter overloads: offset 5,5, the "left" button, and a pause of
	 * defaultTimeSpan after each action.
	 */
	private int defaultX = 5;
	private int defaultY = 5;
	private int defaultTimeSpan = 10;
	private String defaultType = "left";
	private JniService jniService;
	public WebDriver driver = null;
	private ObjectReplaceInterface objectReplace = null;
	
	public class TopFrame {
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
			// Without a native service nothing is clicked. The control name is registered with
			// objectReplace as a pattern matching this call in script text, and the method
			// returns.
			if (jniService == null) {
				objectReplace.addRegex(".\\s*clickControl\\s*\\(\\s*\"%s\"",
						name);
				return;
			}
			boolean isSameClick = false;
			type = checkMouseType(type, false, "clickControl", name);//窗口的左单 双击
			// Native argument format, e.g. "x=5 y=5 type=left" for the default offsets and button.
			String strValue = new StringBuilder().append("x=").append(x)
					.append(" y=").append(y).append(" type=").append(type)
					.toString();
			// "ixvavexFuzzyControl" is sent with an empty element string instead of a repository
			// lookup.
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("clickControl", "",
						strValue), "clickControl", name);
				// The pause is lengthened only for a left click on the object held in
				// leftClickObject. With defaultTimeSpan 10, that click waits 500 instead of 10.
				if ((leftClickObject != null) && (type.compareTo("left") == 0)) {
					if (leftClickObject.compareTo("") == 0) {
						isSameClick = true;
						leftClickObject = "";
					}
				}
			} else {
				String strElement = transferControlToString("clickControl",
						name);
				// An empty lookup result skips the native call, but the pause below still runs.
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
			// The ObjectElement overloads do nothing without a native service and register no
			// pattern.
			if (jniService == null) {
				return;
			}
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
			// Returns null when no native service is present.
			if (jniService == null) {
				objectReplace.addRegex(".\\s*getListRow\\s*\\(\\s*\"%s\"", name);
				return null;
			}
			String strElement = transferControlToString("getListRow", name);
			return jniService.doGetListRow(strElement, row);
		}

		public final void clickControl(String name, int x, int y)
				throws TaldeVioException {
			clickControl(name, x, y, defaultType);
		}

		public final void clickControl(String name) throws TaldeVioException {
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
			type = checkMouseType(type, true, "dragControl", name);
			// Unlike clickControl, the button type follows the coordinates without a "type=" key,
			// e.g. "x1=0 y1=0 x2=30 y2=40 left".
			String strValue = new StringBuilder().append("x1=").append(x1)
					.append(" y1=").append(y1).append(" x2=").append(x2).append(
							" y2=").append(y2).append(" ").append(type)
					.toString();
			if (name.equals("ixvavexFuzzyControl")) {
				checkRunResult(jniService.doRunner("dragControl", "", strValue),
						"dragControl", name);
			} else {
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
			// The key text follows a semicolon after the mouse part, e.g. "x=5 y=5 type=left;abc"
			// for the keys abc.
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
	}
	public class BrowserFram{
		public WebElement webElement = null;
		
		public final void mouseMove(String control,String mousetype) throws TaldeVioException, DocumentException {
			if (jniService == null) {
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",
						control);
				return;
			}
			// A null lookup is reported through checkRunResult with -2, and the action is skipped.
			webElement = browserFindElement(transferControlToString("mouseMove", control));
			if(webElement==null){
				checkRunResult(-2, "mouseMove", control);
				return;
			}
			// Waits up to 10 seconds for the element to become visible before acting on it.
			WebDriverWait wait=new WebDriverWait(driver, 10);
			wait.until(ExpectedConditions.visibilityOf(webElement));
			Actions action = new Actions(driver);
			// Only "left" and "doubleLeft" are accepted. Any other type throws after the element
			// has already been found and waited for.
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
			// The click is only queued here. build().perform() on the next line sends the click
			// and then the keys together.
			action.moveToElement(webElement).click();
			action.sendKeys(value).build().perform();
		}
		
		/**
		 * Matches a recorded element description against the live page. Each strategy ends the
		 * search only on exactly one match. The element is returned only if compareElement accepts
		 * it; otherwise the result is null.
		 */
		private WebElement browserFindElement(String strElement) throws TaldeVioException, DocumentException {
			// Clears any element left in the field from an earlier call.
			this.webElement = null;
			boolean find = false;
			// Every lookup first pauses for defaultTimeSpan.
			sleep(defaultTimeSpan);
			WebElement webElement = null;
			List<WebElement> elements=null;
			XmlPraseUtil prase = new XmlPraseUtil(strElement);
			
			String frameid = prase.getKeyValue("iframeId");
			if (frameid != null) {
				if (frameid.startsWith("[")) {
					try {
						JSONArray jsonarr = new JSONArray(frameid);
						// Frames are entered from the last array entry to the first, and each
						// switch is relative to the frame entered before it. With two entries,
						// entry 1 is entered first, then entry 0 inside it.
						for (int i = jsonarr.length() - 1; i >= 0; i--) {
							JSONObject obj = new JSONObject(jsonarr.get(i)
									.toString());
							// Each entry picks its frame by id, then by name when id is empty,
							// then by numeric index when both are empty.
							if (!obj.getString("id").equals("")) {
								driver.switchTo().frame(obj.getString("id"));
							} else if (!obj.getString("name").equals("")) {
								driver.switchTo().frame(obj.getString("name"));
							} else {
								driver.switchTo().frame(obj.getInt("index"));
							}
						}
					} catch (JSONException e) {
						// A malformed iframeId is only logged, and the search then runs in
						// whichever frame was reached.
						System.err.println(e.getMessage());
						e.printStackTrace();
					}
				}

			}
			// 每种方式只有找到唯一元素时才结束查找，否则继续下一种方式
			search: {
				if (!"".equals(prase.getKeyValue("id"))
						&& !(prase.getKeyWeight("id")).equals("0")
						&& (elements = driver.findElements(By.id(prase
								.getKeyValue("id")))).size() == 1) {// 以id查找
					webElement = elements.get(0);
					if (compareElement(webElement, prase)) {
						find = true;
					}
					// A single id match ends the search even when compareElement rejects it, so
					// later strategies are not tried and null is returned.
					break search;
				}
				if (!"".equals(prase.getKeyValue("innerText")) && !prase.getKeyWeight("innerText").equals("0")) {//以innerText查找
					// Links are matched by partial link text. Other tags need an element whose own
					// text equals innerText exactly.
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
						String xpath = String.format(
								"//%s[text()='%s']", prase.getKeyValue("tagName"),
								prase.getKeyValue("innerText"));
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
				// Unlike the id, innerText and linkText steps, a unique xPath match that
				// compareElement rejects does not end the search. It falls through to the
				// combined-attribute XPath below.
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
				// Builds one XPath from every enabled attribute. For example, tagName input, id q,
				// name q and type text give //input[@id='q'][@name='q'][@type='text']. A weight of
				// "0" leaves an attribute out.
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
				// Class values containing a space are left out, both here and in compareElement.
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
				// Only a unique combined match is used. Zero or several matches fall back to
				// homepath, which is tried only when its weight is not "0".
				if (elements.size() == 1) {// 依据元素唯一特征定位，屏蔽其它条件
					webElement = elements.get(0);
					if (compareElement(webElement, prase)) {
						find = true;
					}
				} else {// 否则以home path查找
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
			return null;
		}
	}
	/**
	 * Returns false when any attribute with weight "100" and a non-empty recorded value differs
	 * from the live element. Attributes with other weights or empty values are not checked.
	 */
	private boolean compareElement(WebElement element,XmlPraseUtil xml){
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
		if ((xml.getKeyWeight("class").equals("100"))
				&& !(xml.getKeyValue("class")).contains(" ")
				&& !"".equals(xml.getKeyValue("class"))
				&& !xml.getKeyValue("class").equals(
						element.getAttribute("class"))) {
			return false;
		}
		if ((xml.getKeyWeight("innerText").equals("100"))
				&& !"".equals(xml.getKeyValue("innerText"))
				&& !xml.getKeyValue("innerText").equals(
						element.getText())) {
			return false;
		}
		return true;
	}
}
