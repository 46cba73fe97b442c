/*
 * Runs scripts through ScriptRun and checks the printed output, the log records and the run
 * summary. Most runs use ScriptRun itself as the log sink. Some pass a LogInfoImpl instead, and
 * then the test also checks the test.logd file, the HTML page the viewer writes and the saved HTML
 * log. The four-argument run is used where a test needs a start line or that sink; the
 * two-argument run covers the rest. Expected messages are fetched from StringManager, so they
 * follow the en_US file ScriptRun loads.
 */
package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Scripts run through BshUtil.run as Run does: plain Java and timers, file, Excel, parameter
 * and regex keywords, callScript, stopRunning, and the error paths.
 */
public class BshUtilTest {

	/**
	 * Reads the whole file as UTF-8 text.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void plainScriptIsLoggedAndShown() throws Exception {
		ScriptRun run = new ScriptRun();
		LogInfoImpl logInfo = new LogInfoImpl();
		// The script prints sum=6 (1+2+3) and wraps a sleep in beginTime and endTime on the same
		// name t, on script lines five and seven.
		run.run("ar.setTimeSpan(10);\n"
				+ "int sum = 0;\n"
				+ "for (int i = 1; i <= 3; i++) sum += i;\n"
				+ "System.out.println(\"sum=\" + sum);\n"
				+ "ar.beginTime(\"t\");\n"
				+ "ar.sleep(20);\n"
				+ "ar.endTime(\"t\");\n", 0, true, logInfo);
		assertTrue(run.output.contains("sum=6"));
		assertTrue(run.output.contains(StringManager.getSringById("TestScript.run succeeded")));

		// showLogDlg writes temporaryHtml.html into the working directory; the old copy is deleted
		// first so that shown waits for this run's page and not a stale one.
		File html = new File(System.getProperty("user.dir"), "temporaryHtml.html");
		html.delete();
		logInfo.showLogDlg();
		// The LogInfoImpl sink leaves test.logd in the project folder with the name quoted as 't'
		// and a Summary element.
		String logd = read(new File(run.project, "test.logd"));
		assertTrue(logd.contains("<LineNo>5</LineNo><Object>'t'</Object><Detail>beginTime</Detail>"));
		assertTrue(logd.contains("<LineNo>7</LineNo><Object>'t'</Object><Detail>endTime</Detail>"));
		assertTrue(logd.contains("<Summary"));
		// the viewer writes the page it shows
		assertTrue(shown(html).contains("<td>7</td><td>'t'</td><td>endTime</td>"));

		// the next run's log replaces the one that is still open
		LogInfoImpl next = new LogInfoImpl();
		run.run("ar.beginTime(\"u\");\n", 0, true, next);
		// Deleted again so that shown waits for the second run's page.
		html.delete();
		next.showLogDlg();
		// The page shows the second run's single record, which means the new log replaced the one
		// still open in the viewer.
		assertTrue(shown(html).contains("<td>1</td><td>'u'</td><td>beginTime</td>"));
	}

	/** The page the log viewer wrote, once it is whole. */
	private static String shown(File html) throws Exception {
		// Polls every 200 ms, up to 100 times (about 20 seconds), until the text has a closing
		// html tag. A missing file counts as empty. After the last try the partial text is
		// returned, so the caller's contains assertion fails.
		String page = "";
		for (int i = 0; i < 100 && !page.contains("</html>"); i++) {
			Thread.sleep(200);
			page = html.exists() ? read(html) : "";
		}
		return page;
	}

	@Test
	public void currentRunStartsAtTheCaretLine() throws Exception {
		ScriptRun run = new ScriptRun();
		// startLine 1 is zero-based, so the run begins at the second script line and skips the
		// println. Logged line numbers count from one. A second beginTime on the name t, which is
		// already begun, is logged as Failed on line three.
		run.run("System.out.println(\"skipped\");\n"
				+ "ar.beginTime(\"t\");\n"
				+ "ar.beginTime(\"t\");\n", 1, true, run);
		assertFalse(run.output.contains("skipped"));
		assertTrue(run.log.toString().contains("<LineNo>2</LineNo><Object>'t'</Object><Detail>beginTime</Detail><Result>Successed"));
		assertTrue(run.log.toString().contains("<LineNo>3</LineNo><Object>'t'</Object><Detail>beginTime</Detail><Result>Failed"));
	}

	@Test
	public void fileExcelParameterAndRegexKeywords() throws Exception {
		ScriptRun run = new ScriptRun();
		File data = run.write("data.txt", "first\nhello world\n");
		run.write("sub.bsh", "System.out.println(\"in sub\");\n");
		// The column check passes book.xls by its absolute path, while the other checks use the
		// bare name; both forms must resolve to the same workbook.
		String book = new File(run.project, "book.xls").getPath();
		// In {{a,b},{c,d}}, sheet 0, row 1, column 0 is c, and column 1 is b, d. params.xls has
		// one row, user bob amy, so list.get(1) gives amy for user.
		run.run("ar.putExcelWhole(new String[][] {{\"a\", \"b\"}, {\"c\", \"d\"}}, \"book.xls\");\n"
				+ "ar.checkExcelCell(\"book.xls\", 0, 1, 0, \"c\");\n"
				+ "ar.checkExcelRow(\"book.xls\", 0, 0, new String[] {\"a\", \"b\"});\n"
				+ "ar.checkExcelColumn(\"" + book + "\", 0, 1, new String[] {\"b\", \"d\"});\n"
				+ "ar.checkExcelWhole(\"book.xls\", 0, new String[][] {{\"a\", \"b\"}, {\"c\", \"d\"}});\n"
				+ "ar.checkFileText(\"utf-8\", \"" + data.getPath() + "\", 1, 6, \"world\");\n"
				+ "ar.checkRegex(\"order-42\", \"order-\\\\d+\");\n"
				+ "ar.putExcelWhole(new String[][] {{\"user\", \"bob\", \"amy\"}}, \"params.xls\");\n"
				+ "list = ar.getParameterDataList(\"params.xls\");\n"
				+ "System.out.println(\"user=\" + list.get(1).getFrom(\"user\"));\n"
				+ "ar.callScript(\"sub.bsh\");\n"
				+ "ar.stopRunning();\n"
				+ "System.out.println(\"after stop\");\n", true);
		assertTrue(run.output.contains("user=amy"));
		assertTrue(run.output.contains("in sub"));
		assertFalse(run.output.contains("after stop"));
		// stopRunning ends the run at script line twelve without printing the error line a failure
		// would print.
		assertFalse(run.output.contains(run.errorLine(12)));
		assertFalse(run.log.toString().contains("Failed"));
		for (int line = 1; line <= 11; line++) {
			if (line != 10)
				assertTrue(line + "", run.log.toString().contains("<LineNo>" + line + "</LineNo>"));
		}
	}

	@Test
	public void failingCheckStopsOnlyWhenErrorStopIsOn() throws Exception {
		// missing.txt does not exist in the working folder, so the check on script line two fails.
		String script = "System.out.println(\"before\");\n"
				+ "ar.checkFileText(\"utf-8\", \"missing.txt\", 0, 0, \"x\");\n"
				+ "System.out.println(\"after\");\n";
		// With errorStop on, the failing check prints its error line and the run stops before
		// after.
		ScriptRun stop = new ScriptRun().run(script, true);
		assertTrue(stop.output.contains(stop.errorLine(2)));
		assertFalse(stop.output.contains("after"));
		assertTrue(stop.log.toString().contains("<LineNo>2</LineNo>"));
		assertTrue(stop.log.toString().contains("<Result>Failed</Result>"));

		LogInfoImpl logInfo = new LogInfoImpl();
		// With errorStop off, the run goes on to print after. The LogInfoImpl sink then saves the
		// records as HTML, where the check shows as keyword plus file with Failed, and the summary
		// reports the run failed.
		ScriptRun goOn = new ScriptRun().run(script, 0, false, logInfo);
		assertTrue(goOn.output.contains("after"));
		File html = new File(goOn.project, "test.html");
		logInfo.saveAsHtml(html.getPath());
		String page = read(html);
		assertTrue(page.contains("<td>checkFileText missing.txt</td><td>Failed</td>"));
		assertTrue(page.contains(StringManager.getSringById("TestScript.run failed")));
	}

	@Test
	public void syntaxErrorEndsTheRun() throws Exception {
		// The second script line is not valid Java, so the run reports a syntax error and the
		// summary handed to setSummary says the run failed.
		ScriptRun run = new ScriptRun().run("System.out.println(\"x\");\nint x = ;\n", true);
		assertTrue(run.output.contains(StringManager.getSringById("syntax error")));
		assertTrue(run.summary.contains(StringManager.getSringById("TestScript.run failed")));
	}

	@Test
	public void unknownObjectIsAnErrorLine() throws Exception {
		// The leading blank line puts the call on script line two, which the error line must name.
		// The failing record is logged for the window keyword with Nope as its object.
		ScriptRun run = new ScriptRun().run("\nar.window(\"Nope\").clickControl(\"OK\");\n", true);
		assertTrue(run.output.contains(run.errorLine(2)));
		assertTrue(run.log.toString().contains("<Object>Nope</Object><Detail>window</Detail><Result>Failed</Result>"));
	}
}
