/*
 * Runs ar scripts through ScriptRun against a page served by a JDK HttpServer on a free port of
 * 127.0.0.1. Each control name in the scripts is resolved through test.xml, written into the run's
 * project from record entries whose window property winClass is Shop, the page title. The first
 * run checks values printed to run.output and that the log holds no failure. The second checks
 * that failing lines are logged as Failed while later lines still run. The third checks
 * controlExist on a name missing from the repository. tearDown exits the driver and stops the
 * server.
 */
package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * Browser keywords through Chromium on a page served from 127.0.0.1; the objects come from the
 * script's repository file.
 */
public class BshUtilBrowserTest {
	/**
	 * kw and go write "hi " plus the typed value into out, and ask raises an alert before writing
	 * "asked". hidden is never displayed, table h has rows of one and two cells, and iframe f
	 * holds inner.
	 */
	private static final String PAGE = "<html><head><title>Shop</title></head><body>"
			+ "<input id='kw' type='text'>"
			+ "<button id='go' onclick=\"document.getElementById('out').innerText='hi '+document.getElementById('kw').value\">Go</button>"
			+ "<button id='ask' onclick=\"alert('sure?');document.getElementById('out').innerText='asked'\">Ask</button>"
			+ "<span id='out'></span><b>it's</b><input id='hidden' type='text' style='display:none'>"
			+ "<table id='u'><tr><td>x</td><td>y</td></tr></table>"
			+ "<table id='t'><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>"
			+ "<table id='h'><tr><td>name</td></tr><tr><td>e</td><td>f</td></tr></table>"
			+ "<iframe name='f' srcdoc=\"<input id='inner' type='text'>\"></iframe>"
			+ "</body></html>";

	private HttpServer server;

	private static String record(String id, String tag, String xPath) {
		return record(id, tag, xPath, "");
	}

	/** A control record; more holds further properties. */
	private static String record(String id, String tag, String xPath, String more) {
		return "<ObjectRepository command='clickControl' value=''>"
				+ "<Element><Property key='category' weight='100'>CHROMEWINDOW</Property>"
				+ "<Property key='winClass' weight='100'>Shop</Property></Element>"
				+ "<Element><Property key='category' weight='100'>CHROMECONTROL</Property>"
				+ "<Property key='id' weight='100'>" + id + "</Property>"
				+ "<Property key='tagName' weight='100'>" + tag + "</Property>"
				+ "<Property key='xPath' weight='0'>" + xPath + "</Property>" + more + "</Element></ObjectRepository>";
	}

	@After
	public void tearDown() {
		// The driver is exited before the server stops.
		ARChromeDriver.exitDriver();
		server.stop(0);
	}

	@Test
	public void browserKeywordsOnALocalPage() throws Exception {
		// Port 0 lets the system choose a free port, which the scripts read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every path gets the same page with status 200 and its exact byte length.
			byte[] body = PAGE.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();

		ScriptRun run = new ScriptRun();
		ObjectRepository repository = new ObjectRepository();
		repository.add(record("kw", "INPUT", ""));
		repository.add(record("go", "BUTTON", ""));
		repository.add(record("ask", "BUTTON", ""));
		repository.add(record("out", "SPAN", ""));
		repository.add(record("t", "TABLE", "//table[@id='t']/tbody"));
		repository.add(record("h", "TABLE", "//table[@id='h']/tbody"));
		repository.add(record("hidden", "INPUT", ""));
		repository.add(record("gone", "SPAN", ""));
		repository.add(record("inner", "INPUT", "", "<Property key='iframeId' weight='0'>[{\"id\":\"\",\"name\":\"f\",\"index\":0}]</Property>"));
		// The page has no element with id "its". The replace lowers that id's weight to 0, so the
		// control must be found by its innerText "it's", which contains an apostrophe.
		repository.add(record("its", "B", "", "<Property key='innerText' weight='100'>it's</Property>").replace("weight='100'>its<", "weight='0'>its<"));
		repository.writeToFile(new File(run.project, "test.xml").getPath());

		// Worked values: getCellValue(1, 0) on t is row 1, column 0, "c". getColumn(1) gives
		// "b,d". h's rows have 1 and 2 cells, so whole[0].length is 1 and whole[1][1] is "f",
		// printing "whole=1f".
		run.run("ar.openURL(\"http://127.0.0.1:" + server.getAddress().getPort() + "/\");\n"
				+ "ar.browser(\"Shop\").setValue(\"kw\", \"bob\");\n"
				+ "ar.browser(\"Shop\").clickControl(\"go\");\n"
				+ "System.out.println(\"out=\" + ar.browser(\"Shop\").getText(\"out\"));\n"
				+ "System.out.println(\"cell=\" + ar.browser(\"Shop\").table(\"t\").getCellValue(1, 0));\n"
				+ "System.out.println(\"column=\" + String.join(\",\", ar.browser(\"Shop\").table(\"t\").getColumn(1)));\n"
				+ "whole = ar.browser(\"Shop\").table(\"h\").getWhole();\n"
				+ "System.out.println(\"whole=\" + whole[0].length + whole[1][1]);\n"
				+ "ar.browser(\"Shop\").setValue(\"inner\", \"in\");\n"
				+ "System.out.println(\"inner=\" + ar.browser(\"Shop\").getProperty(\"inner\", \"value\"));\n"
				+ "System.out.println(\"its=\" + ar.browser(\"Shop\").getText(\"its\"));\n"
				+ "ar.browser(\"Shop\").clickControl(\"ask\");\n"
				+ "ar.chromeBoxOk();\n"
				+ "System.out.println(\"out=\" + ar.browser(\"Shop\").getText(\"out\"));\n", true);
		assertTrue(run.output.contains("out=hi bob"));
		assertTrue(run.output.contains("cell=c"));
		assertTrue(run.output.contains("column=b,d"));
		assertTrue(run.output.contains("whole=1f"));
		assertTrue(run.output.contains("inner=in"));
		assertTrue(run.output.contains("its=it's"));
		assertTrue(run.output.contains("out=asked"));
		assertTrue(run.log.toString().contains("<LineNo>3</LineNo>"));
		assertFalse(run.log.toString().contains("Failed"));

		// a field that never shows and a check of a control not on the page fail, and the run goes
		// on; a row that is not there fails
		String open = "ar.openURL(\"http://127.0.0.1:" + server.getAddress().getPort() + "/\");\n";
		run.run(open + "ar.browser(\"Shop\").setValue(\"hidden\", \"x\");\n"
				+ "ar.browser(\"Shop\").getText(\"go\");\n"
				+ "ar.browser(\"Shop\").checkProperty(\"gone\", \"class\", \"x\");\n"
				+ "ar.browser(\"Shop\").table(\"t\").clickRow(5);\n", false);
		// Each failing line number must be followed by a Failed result before the next </Record>,
		// so the result belongs to that same record.
		for (int line : new int[] { 2, 4, 5 })
			assertTrue(Pattern.compile("<LineNo>" + line + "</LineNo>((?!</Record>).)*<Result>Failed").matcher(run.log).find());

		// a control not in the repository does not exist
		run.run(open + "ar.browser(\"Shop\").getText(\"go\");\n"
				+ "System.out.println(\"exists=\" + ar.browser(\"Shop\").controlExist(\"nothing\"));\n", true);
		assertTrue(run.output.contains("exists=false"));
	}
}
