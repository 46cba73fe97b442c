/*
 * Holds the application's settings as one process-wide Properties table plus typed static copies
 * of some run options, seeded with defaults in the static initializer and then overlaid from an
 * XML file named Config.cfg in the working directory. readFromFile runs once at class load and
 * copies each non-empty element of that file into the table, parsing the numeric and boolean run
 * options into their typed fields. writeToFile builds the same element layout from the table and
 * overwrites the file. The typed setters keep field and table in step, so changes made through
 * them are saved by the next writeToFile, and the windowWeightSet element is carried separately as
 * a dom4j subtree.
 */
package com.ixvavex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class Manager_Config {

	/**
	 * Backing store for every setting, kept as strings; getString and putString reach it directly,
	 * and only the keys listed in writeToFile ever reach the file.
	 */
	private static Properties property = new java.util.Properties();

	public static Thread runningAR = null;

	public static String cmd_Project = null;

	public static String[] cmd_ScriptArray = null;

	/**
	 * Follows the FontSize key only when the file supplies a number Integer.parseInt accepts;
	 * putString("FontSize", ...) leaves this field unchanged.
	 */
	public static int fontSize = 12;

	/**
	 * Typed copies of the run options; each has a property key spelled the same, and readFromFile
	 * and the setters update both, while putString on one of those keys changes only the string.
	 */
	private static boolean WriteLog = false;

	private static boolean ErrorStop = true;

	private static boolean CaptureScreen = false;

	/**
	 * RunSpeed and CmdTimeout take any int with no range check; a file value such as 2000 replaces
	 * the default 500 only when it parses.
	 */
	private static int RunSpeed = 500;

	private static int CmdTimeout = 5000;

	private static boolean RunVR = false;

	private static boolean Type = false;

	/**
	 * Detached windowWeightSet subtree, either the built-in defaults or the one read from the
	 * file, written back as a child of the Config root.
	 */
	private static Element windowWeight;

	/**
	 * Builds the default windowWeightSet: six keys weighted 100 and windowId set to 0.
	 */
	private static void initWindowWeightSet() {
		Element root, ele;

		Document doc = DocumentHelper.createDocument();
		root = doc.addElement("windowWeightSet");
		ele = root.addElement("height");
		ele.setText("100");
		ele = root.addElement("name");
		ele.setText("100");
		ele = root.addElement("position");
		ele.setText("100");
		ele = root.addElement("role");
		ele.setText("100");
		ele = root.addElement("width");
		ele.setText("100");
		ele = root.addElement("winClass");
		ele.setText("100");
		ele = root.addElement("windowId");
		ele.setText("0");

		// The clone has no parent, so it can later be attached under the Config root in
		// writeToFile.
		windowWeight = (Element) root.clone();
	}

	static {
		// Defaults are set before readFromFile runs, so any key the file lacks or leaves empty
		// keeps the value given here.
		property.setProperty("ResourcePath", System.getProperty("user.dir")
				+ File.separator + "resource" + File.separator);

		// The file path comes from user.dir at class load, e.g. a working directory /opt/app gives
		// /opt/app/Config.cfg.
		property.setProperty("ConfigFile", System.getProperty("user.dir")
				+ File.separator + "Config.cfg");

		property.setProperty("FontSize", "12");
		property.setProperty("ShowRecordOption", "false");

		// 加入账号 密码
		property.setProperty("KeepAccountPassword", "false");
		property.setProperty("SelectCustomerType", "true");
		fontSize = 12;
		
		property.setProperty("CustomerType", "0");
		property.setProperty("Account", "");
		property.setProperty("Password", "");

		// 加入 是否记录Log 等配置信息到工程文件
		WriteLog = false;
		property.setProperty("WriteLog", "false");
		ErrorStop = true;
		property.setProperty("ErrorStop", "true");
		CaptureScreen = false;
		property.setProperty("CaptureScreen", "false");
		RunSpeed = 500;
		property.setProperty("RunSpeed", "500");
		CmdTimeout = 5000;
		property.setProperty("CmdTimeout", "" + CmdTimeout);
		RunVR = false;
		property.setProperty("RunVR", "false");
		Type = false;
		property.setProperty("Type", "false");
		
		property.setProperty("ServerURL", "192.168.0.1");
		property.setProperty("ServerPort", "22211");
		
		property.setProperty("lable","0,50");
		property.setProperty("recoderOption","桌面应用程序");
		property.setProperty("intercept","ExtTextOutW");
		property.setProperty("QTApplication","");
		property.setProperty("Location","800,200");
		property.setProperty("FontSize","");
		property.setProperty("SplitPane","");

        // Order matters: the window-weight defaults must exist before readFromFile may replace
        // them with the file's subtree.
        initWindowWeightSet();
		readFromFile();
	}

	/**
	 * Returns null for a key never set, such as WorkspacePath when the file has none.
	 */
	static public String getString(String id) {
		return property.getProperty(id);
	}

	static public void putString(String id, String value) {
		property.setProperty(id, value);
	}

	/**
	 * Writes a fixed list of keys into a fresh document and replaces the whole file; keys added
	 * only through putString are not saved.
	 */
	static public void writeToFile() {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("Config");
		Element ele = root.addElement("WorkspacePath");
		// WorkspacePath has no default, so its element is left empty unless a value was read or
		// put.
		if (property.getProperty("WorkspacePath") != null)
			ele.setText(property.getProperty("WorkspacePath"));

		ele = root.addElement("ResourcePath");
		ele.setText(property.getProperty("ResourcePath"));

		//write Server Info
		ele = root.addElement("ServerURL");
		ele.setText(property.getProperty("ServerURL"));

		ele = root.addElement("ServerPort");
		ele.setText(property.getProperty("ServerPort"));	
		
		
		ele = root.addElement("Language");
		ele.setText(property.getProperty("Language"));

		ele = root.addElement("Location");
		ele.setText(property.getProperty("Location"));

		ele = root.addElement("SplitPane");
		ele.setText(property.getProperty("SplitPane"));

		ele = root.addElement("FontSize");
		ele.setText(property.getProperty("FontSize"));

		ele = root.addElement("ShowRecordOption");
		ele.setText(property.getProperty("ShowRecordOption"));

		ele = root.addElement("KeepAccountPassword");
		ele.setText(property.getProperty("KeepAccountPassword"));

		ele = root.addElement("Account");
		ele.setText(property.getProperty("Account"));
		ele = root.addElement("Password");
		ele.setText(property.getProperty("Password"));

		ele = root.addElement("CustomerType");
		ele.setText(property.getProperty("CustomerType"));
		ele = root.addElement("SelectCustomerType");
		ele.setText(property.getProperty("SelectCustomerType"));

		// 加入 是否记录Log 等配置信息到工程文件
		ele = root.addElement("WriteLog");
		ele.setText(property.getProperty("WriteLog"));

		ele = root.addElement("ErrorStop");
		ele.setText(property.getProperty("ErrorStop"));

		ele = root.addElement("CaptureScreen");
		ele.setText(property.getProperty("CaptureScreen"));

		ele = root.addElement("RunSpeed");
		ele.setText(property.getProperty("RunSpeed"));

		ele = root.addElement("CmdTimeout");
		ele.setText(property.getProperty("CmdTimeout"));

		ele = root.addElement("RunVR");
		ele.setText(property.getProperty("RunVR"));

		ele = root.addElement("Type");
		ele.setText(property.getProperty("Type"));
		
		ele = root.addElement("recoderOption");
		ele.setText(property.getProperty("recoderOption"));
		
		ele = root.addElement("lable");
		ele.setText(property.getProperty("lable"));
		
		ele = root.addElement("intercept");
		ele.setText(property.getProperty("intercept"));

		ele = root.addElement("QTApplication");
		ele.setText(property.getProperty("QTApplication"));

		// A clone is added so the stored subtree keeps no parent and can be attached again on the
		// next save.
		if (windowWeight != null) {
			root.add((Element) windowWeight.clone());
		}

		XMLWriter writer = null;

		try {
			// The path is the ConfigFile key, so a putString on that key redirects where settings
			// are saved.
			writer = new XMLWriter(new FileOutputStream(
					property.getProperty("ConfigFile")));
			writer.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// Closing in finally releases the file handle even when write fails; a close error
			// gets its own dialog.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e, "error",
						JOptionPane.ERROR_MESSAGE);
			}// end try
		}// end finally
	}

	@SuppressWarnings("unchecked")
	static private void readFromFile() {
		// Called only from the static initializer, so it reads the path set there.
		File file = new File(property.getProperty("ConfigFile"));

		// 如果配置文件不存在，使用默认配置
		if (file.exists() == false)
			return;

		String text;

		SAXReader saxr = new SAXReader();
		// 不解析外部实体
		try {
			// External entities and DTD loading are switched off; if the parser rejects a feature,
			// the error is printed and parsing goes on with its defaults.
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			// A malformed file throws DocumentException, which skips every read after it but keeps
			// the defaults and any key already copied.
			Document doc = saxr.read(file);
			Element root = doc.getRootElement();

			// Each block below follows one pattern: a missing element or empty text keeps the
			// current value.
			Element ele = root.element("WorkspacePath");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("WorkspacePath", text);
			}

			ele = root.element("ServerURL");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("ServerURL", text);
			}
			
			ele = root.element("ServerPort");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("ServerPort", text);
			}
			
			ele = root.element("ResourcePath");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("ResourcePath", text);
			}

			ele = root.element("Language");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("Language", text);
			}

			ele = root.element("Location");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("Location", text);
			}

			ele = root.element("SplitPane");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0)
					property.setProperty("SplitPane", text);
			}

			ele = root.element("FontSize");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						// fontSize and the FontSize key change together only when the number
						// parses; e.g. "abc" leaves both at their previous values.
						fontSize = Integer.parseInt(text);
						property.setProperty("FontSize", text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("ShowRecordOption");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						// Normalised through Boolean.parseBoolean: "TRUE" is stored as "true" and
						// any text other than true in any case, such as "yes", as "false".
						property.setProperty("ShowRecordOption", Boolean
								.toString(Boolean.parseBoolean(text)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("KeepAccountPassword");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("KeepAccountPassword", Boolean
								.toString(Boolean.parseBoolean(text)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("Account");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("Account", text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("Password");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("Password", text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("CustomerType");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("CustomerType", text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("SelectCustomerType");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("SelectCustomerType", text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			// 加入 是否记录Log 等配置信息到工程文件
			ele = root.element("WriteLog");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("WriteLog", text);
						// The text is stored as written but the flag is set only for an exact
						// lowercase "true", so "TRUE" stays in the table while WriteLog becomes
						// false.
						if (text.compareTo("true") == 0)
							WriteLog = true;
						else
							WriteLog = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("ErrorStop");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("ErrorStop", text);
						if (text.compareTo("true") == 0)
							ErrorStop = true;
						else
							ErrorStop = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("CaptureScreen");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("CaptureScreen", text);
						if (text.compareTo("true") == 0)
							CaptureScreen = true;
						else
							CaptureScreen = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("RunSpeed");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						// The string is stored before parsing, so a value such as "fast" is kept
						// in the table and written back, while RunSpeed keeps its previous number.
						property.setProperty("RunSpeed", text);
						RunSpeed = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("CmdTimeout");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("CmdTimeout", text);
						CmdTimeout = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("RunVR");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					try {
						property.setProperty("RunVR", text);
						if (text.compareTo("true") == 0)
							RunVR = true;
						else
							RunVR = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			ele = root.element("Type");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					property.setProperty("Type", text);
					// Same exact-match rule as the other flags: only "true" turns Type on.
					Type = text.compareTo("true") == 0;
				}
			}

			ele = root.element("recoderOption");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					property.setProperty("recoderOption", text);
				}
			}
			
			ele = root.element("lable");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					property.setProperty("lable", text);
				}
			}
			
			ele = root.element("intercept");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					property.setProperty("intercept", text);
				}
			}

			ele = root.element("QTApplication");
			if (ele != null) {
				text = ele.getText();
				if (text != null && text.length() > 0) {
					property.setProperty("QTApplication", text);
				}
			}
			
			// The whole subtree replaces the defaults as given, so children the file omits stay
			// omitted.
			ele = root.element("windowWeightSet");
			if (ele != null) {
				windowWeight=(Element)ele.clone();
			}

		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 得到是否记录Log
	 *
	 * @return isWriteLog
	 */
	public static boolean isWriteLog() {
		return WriteLog;
	}

	/**
	 * 设置是否记录Log
	 *
	 * @param writeLog
	 *            the isWriteLog to set
	 */
	public static void setWriteLog(boolean writeLog) {
		// Each setter updates its typed field and its string key together, which is how a change
		// reaches the next writeToFile.
		WriteLog = writeLog;
		property.setProperty("WriteLog", WriteLog ? "true" : "false");
	}

	/**
	 * 得到是否出错停止运行
	 *
	 * @return isErrorStop
	 */
	public static boolean isErrorStop() {
		return ErrorStop;
	}

	/**
	 * 设置是否出错停止运行
	 *
	 * @param errorStop
	 *            the isErrorStop to set
	 */
	public static void setErrorStop(boolean errorStop) {
		ErrorStop = errorStop;
		property.setProperty("ErrorStop", ErrorStop ? "true" : "false");
	}

	/**
	 * 得到是否出错抓图
	 *
	 * @return isCaptureScreen
	 */
	public static boolean isCaptureScreen() {
		return CaptureScreen;
	}

	/**
	 * 设置是否出错抓图
	 *
	 * @param captureScreen
	 *            the CaptureScreen to set
	 */
	public static void setCaptureScreen(boolean captureScreen) {
		CaptureScreen = captureScreen;
		property.setProperty("CaptureScreen", CaptureScreen ? "true" : "false");
	}

	/**
	 * 得到运行速度
	 *
	 * @return RunSpeed
	 */
	public static int getRunSpeed() {
		return RunSpeed;
	}

	/**
	 * 设置运行速度
	 *
	 * @param runSpeed
	 *            the RunSpeed to set
	 */
	public static void setRunSpeed(int runSpeed) {
		RunSpeed = runSpeed;
		// Stored as the decimal string, e.g. 750 becomes "750", matching what readFromFile parses
		// back.
		property.setProperty("RunSpeed", new Integer(RunSpeed).toString());
	}

	/**
	 * 得到cmd命令超时时间
	 *
	 * @return cmdTimeout
	 */
	public static int getCmdTimeout() {
		return CmdTimeout;
	}

	/**
	 * 设置cmd命令超时时间
	 *
	 * @param cmdTimeout
	 *            the cmdTimeout to set
	 */
	public static void setCmdTimeout(int cmdTimeout) {
		CmdTimeout = cmdTimeout;
		property.setProperty("CmdTimeout", new Integer(CmdTimeout).toString());
	}

	/**
	 * 得到RunVR配置
	 *
	 * @return RunVR
	 */
	public static boolean isRunVR() {
		return RunVR;
	}

	/**
	 * 设置RunVR配置
	 *
	 * @param runVR
	 *            the isRunVR to set
	 */
	public static void setRunVR(boolean runVR) {
		RunVR = runVR;
		property.setProperty("RunVR", RunVR ? "true" : "false");
	}

	/**
	 * 得到自动检测工具的 Type 开关
	 *
	 * @return Type
	 */
	public static boolean isType() {
		return Type;
	}

	/**
	 * 设置自动检测工具的 Type 开关
	 *
	 * @param type
	 *            the Type to set
	 */
	public static void setType(boolean type) {
		Type = type;
		property.setProperty("Type", Type ? "true" : "false");
	}

	/**
	 * 设置窗口权重配置
	 * 
	 * @param windowWeight
	 */
	public static void setWindowWeight(Element windowWeight) {
		// Keeps the caller's element itself; writeToFile clones it on save, but edits the caller
		// makes afterwards change what is saved.
		Manager_Config.windowWeight = windowWeight;
	}

	/**
	 * 得到窗口权重配置
	 * @return windowWeightSet 节点
	 */
	public static Element getWindowWeight() {
		// Returns the live element, so changes to it show up in the next writeToFile.
		return Manager_Config.windowWeight;
	}
}
