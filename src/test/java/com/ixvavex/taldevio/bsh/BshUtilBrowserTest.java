package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.taldevio.run.ARChromeDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

/**
 * Browser keywords through Chromium on a page served from 127.0.0.1; the objects come from the
 * script's repository file.
 */
public class BshUtilBrowserTest {
	private static final String PAGE = "<html><head><title>Shop</title></head><body>"
			+ "<input id='kw' type='text'>"
			+ "<button id='go' onclick=\"document.getElementById('out').innerText='hi '+document.getElementById('kw').value\">Go</button>"
			+ "<button id='ask' onclick=\"alert('sure?');document.getElementById('out').innerText='asked'\">Ask</button>"
			+ "<span id='out'></span>"
			+ "<table id='t'><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>"
			+ "</body></html>";

	private HttpServer server;

	private static String record(String id, String tag, String xPath) {
		return "<ObjectRepository command='clickControl' value=''>"
				+ "<Element><Property key='category' weight='100'>CHROMEWINDOW</Property>"
				+ "<Property key='winClass' weight='100'>Shop</Property></Element>"
				+ "<Element><Property key='category' weight='100'>CHROMECONTROL</Property>"
				+ "<Property key='id' weight='100'>" + id + "</Property>"
				+ "<Property key='tagName' weight='100'>" + tag + "</Property>"
				+ "<Property key='xPath' weight='0'>" + xPath + "</Property></Element></ObjectRepository>";
	}

	@After
	public void tearDown() {
		ARChromeDriver.exitDriver();
		server.stop(0);
	}

	@Test
	public void browserKeywordsOnALocalPage() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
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
		repository.writeToFile(new File(run.project, "test.xml").getPath());

		run.run("ar.openURL(\"http://127.0.0.1:" + server.getAddress().getPort() + "/\");\n"
				+ "ar.browser(\"Shop\").setValue(\"kw\", \"bob\");\n"
				+ "ar.browser(\"Shop\").clickControl(\"go\");\n"
				+ "System.out.println(\"out=\" + ar.browser(\"Shop\").getText(\"out\"));\n"
				+ "System.out.println(\"cell=\" + ar.browser(\"Shop\").table(\"t\").getCellValue(1, 0));\n"
				+ "ar.browser(\"Shop\").clickControl(\"ask\");\n"
				+ "ar.chromeBoxOk();\n"
				+ "System.out.println(\"out=\" + ar.browser(\"Shop\").getText(\"out\"));\n", true);
		assertTrue(run.output.contains("out=hi bob"));
		assertTrue(run.output.contains("cell=c"));
		assertTrue(run.output.contains("out=asked"));
		assertTrue(run.log.toString().contains("<LineNo>3</LineNo>"));
		assertFalse(run.log.toString().contains("Failed"));
	}
}
