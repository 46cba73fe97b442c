/*
 * Wraps each script in a TaldeVioScript, binds it into a fresh BeanShell interpreter whose
 * namespace imports the tool's packages, and sources the file at projPath + script. runPass only
 * prints errors. The two run methods first set the script object's stop-on-error, screen-capture
 * and timing options, then sort what was thrown: ThreadDeath from the stop button, a
 * TaldeVioException raised inside the script, syntax errors, and I/O errors. Every method builds
 * the same namespace separately.
 */
package com.ixvavex.taldevio.bsh;

import bsh.Interpreter;
import bsh.NameSpace;

import com.ixvavex.taldevio.run.TaldeVioScript;
import com.ixvavex.taldevio.run.IAndroidRunner;
import com.ixvavex.taldevio.run.Log_Info;
import com.ixvavex.taldevio.run.ObjectReplaceInterface;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.StringManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * Runs BeanShell scripts in a namespace named "ixvavex_ar" with the tool's packages imported. The
 * script reaches the runner object through the variable "ar".
 */
public class BshUtil {

	/**
	 * 执行脚本
	 * 
	 * @param projPath
	 *            项目路径
	 * @param script
	 *            脚本
	 * @param replaceHandler
	 *            对象参数处理接口
	 */
	public static void runPass(String projPath, String script,
			ObjectReplaceInterface replaceHandler) {

		// This form takes a replace handler instead of parameter data, and no options are set
		// before sourcing.
		TaldeVioScript ar = new TaldeVioScript(projPath, script,
				replaceHandler);

		Interpreter interpreter = new Interpreter();

		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");
		interpreter.setNameSpace(ns);

		try {

			interpreter.set("ar", ar);
			interpreter.source(projPath + script);
		} catch (bsh.TargetError ex) {
			System.out.println(ex.toString());
		} catch (bsh.EvalError ex) {
			System.out.println(ex.toString());
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
		finally {
			// Runs on every path, so this message is printed even after one of the errors above
			// has been printed.
			System.out.println("修改对象名成功!");
		}
	}

	/**
	 * 脚本执行主方法.
	 */
	public static boolean run(String projPath, String script, ParameterData pd,
			boolean errorStop, boolean captureScreen, int runSpace)
			throws com.ixvavex.taldevio.run.TaldeVioException {
		// Returns false when the run was stopped, had a syntax or I/O error, or threw anything
		// other than TaldeVioException.
		TaldeVioScript ar = new TaldeVioScript(projPath, script, pd);
		
		String message = null;
		// MyInterpreter is used for its two-argument source, which takes a start position; passing
		// 0 here runs from the start.
		MyInterpreter interpreter = new MyInterpreter();

		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");
		interpreter.setNameSpace(ns);
		// Stays true both when the script finishes normally and when it ends with a
		// TaldeVioException, so both outcomes go through overRunning.
		boolean bSucceeded = true;
		int iErrorLine = -1;
		try {
			ar.setStopWhenError(errorStop);
			ar.setCaptureScreenWhenError(captureScreen);
			ar.setTimeSpan(runSpace);

			interpreter.set("ar", ar);
			interpreter.source(projPath + script, 0);
		} catch (bsh.TargetError ex) {
			// The thrown object's class is matched by its fully qualified name as a string.
			String str = ex.getTarget().getClass().getName();
			// 停止按钮按下时触发此异常。
			if (str.equals("java.lang.ThreadDeath")) {
				bSucceeded = false;
				message = StringManager.getSringById("running stopped");
				System.out.println(message);
			} else if (str.equals("com.ixvavex.taldevio.run.TaldeVioException")) {
				// 脚本执行抛错触发此异常
				if (ex.getErrorText().indexOf("stopRunning") < 0) {
					iErrorLine = ex.getErrorLineNumber();
				}
				message = ex.toString();
			} else {
				bSucceeded = false;
				message = ex.toString();
				System.out.println(message);
			}
		} catch (bsh.EvalError ex) {
			bSucceeded = false;
			message = StringManager.getSringById("syntax error") + "\n"
					+ ex.toString();
			System.out.println(message);
		} catch (IOException ex) {
			bSucceeded = false;
			message = ex.toString();
			System.out.println(message);
		}
		finally {
			// overRunning runs only on the success path. When an error line was kept, an
			// TaldeVioException is then thrown from finally instead of returning true.
			if (bSucceeded) {
				// 正常执行
				ar.overRunning(message);
				// 打印错误行号
				if (iErrorLine != -1) {
					// 打印错误行号
					System.out
							.println(String.format(StringManager
									.getSringById("TestScript.error line number"),
									iErrorLine));
					throw new com.ixvavex.taldevio.run.TaldeVioException("");
				} else {
					System.out.println("\n");
				}

			}
		}
		return bSucceeded;
	}
	
	/**
	 * Unlike the boolean overload, this one returns nothing, starts at startPos, and calls
	 * overRunning on the failure path as well; a kept error line is only printed, never rethrown.
	 */
	public static void run(String projPath, String script, int startPos, IAndroidRunner android, 
			Log_Info logInfo, boolean writeLog, boolean errorStop, boolean captureScreen, int runSpace, int timeout) {
		// The script gets an empty parameter map, so no parameters are supplied from here.
		TaldeVioScript ar = new TaldeVioScript(projPath, script, 
				new ParameterData(new HashMap<String, String>()));
		
		String message = null;
		MyInterpreter interpreter = new MyInterpreter();

		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_ar");
		ns.importPackage("com.ixvavex.taldevio.run");
		ns.importClass("com.ixvavex.taldevio.objectrepository.ObjectElement");
		ns.importPackage("com.ixvavex.util");
		ns.importPackage("org.codehaus.xfire.client.Client");
		ns.importPackage("com.sun.org.apache.xerces.internal.dom.DocumentImpl");
		interpreter.setNameSpace(ns);
		boolean bSucceeded = true;
		int iErrorLine = -1;
		try {
			// writeLog chooses between openLowLog and closeLowLog before any script code runs.
			if (writeLog) {
				ar.openLowLog();
			}
			else {
				ar.closeLowLog();
			}
			ar.setStopWhenError(errorStop);
			ar.setCaptureScreenWhenError(captureScreen);
			ar.setTimeSpan(runSpace);
			ar.setSynchronizationTime(timeout);
			
			// Log output from the script goes to the Log_Info passed in by the caller.
			ar.SetLogHandler(logInfo);
			
			interpreter.set("ar", ar);
			System.out.println(script);
			// startPos is passed to MyInterpreter's source, so a run can begin partway into the
			// script instead of at position 0.
			interpreter.source(projPath + script, startPos);
		} catch (bsh.TargetError ex) {
			String str = ex.getTarget().getClass().getName();
			// 停止按钮按下时触发此异常。
			if (str.equals("java.lang.ThreadDeath")) {
				bSucceeded = false;
				message = StringManager.getSringById("running stopped");
				System.out.println(message);
			} else if (str.equals("com.ixvavex.taldevio.run.TaldeVioException")) {
				// 脚本执行抛错触发此异常
				if (ex.getErrorText().indexOf("stopRunning") < 0) {
					iErrorLine = ex.getErrorLineNumber();
				}
				message = ex.toString();
			} else {
				bSucceeded = false;
				message = ex.toString();
				System.out.println(message);
			}
		} catch (bsh.EvalError ex) {
			bSucceeded = false;
			message = StringManager.getSringById("syntax error") + "\n" + ex.toString();
			System.out.println(message);
		} catch (IOException ex) {
			bSucceeded = false;
			message = ex.toString();
			System.out.println(message);
		}
		finally {
			// Both branches call overRunning with the message, which stays null when the script
			// finished without error.
			if (bSucceeded) {
				// 正常执行
				ar.overRunning(message);
				// 打印错误行号
				if (iErrorLine != -1) {
					// 打印错误行号
					System.out.println(String.format(StringManager.getSringById("TestScript.error line number"), iErrorLine));
				}
				System.out.println("\n");

			} else {
				// 抛错执行
				ar.overRunning(message);
			}
		}
	}
}
