package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.browser.TestBrowser;
import com.ixvavex.taldevio.run.Log_Info;
import com.ixvavex.util.StringManager;
import com.ixvavex.xml.bean.DuXMLDoc;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The log of one script run: collects the records and the summary, saves them as a .logd file
 * (<code>&lt;Log script="" video=""&gt;&lt;Record&gt;...&lt;Summary&gt;&lt;/Log&gt;</code>), writes
 * them as HTML and opens the log viewer.
 */
public class LogInfoImpl implements Log_Info {
	private String scriptFile = "";
	private String videoFile = "";
	private StringBuilder records = new StringBuilder();
	private String summary = "";

	/**
	 * WebKitGTK starts on one thread of a process only: every log viewer runs on this one, one
	 * after another.
	 */
	private static Thread viewer;
	private static final ExecutorService viewerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			viewer = new Thread(r);
			viewer.setDaemon(true);
			return viewer;
		}
	});

	/**
	 * Keeps one record; a value the runner wrapped as
	 * <code>&lt;![CDATA[&lt;![CDATA[v]SPLIT]&gt;]]&gt;</code> becomes <code>&lt;![CDATA[v]]&gt;</code>.
	 */
	public void addLogRecord(String recordXml) {
		records.append(recordXml.replace("<![CDATA[<![CDATA[", "<![CDATA[").replace("]SPLIT]>]]>", "]]>"));
	}

	public void setScriptFile(String path) {
		scriptFile = path;
	}

	public void setSummary(String summaryXml) {
		summary = summaryXml;
	}

	public void setVideoFile(String file) {
		videoFile = file;
	}

	/**
	 * Saves the log as &lt;script&gt;.logd beside the script and shows it in the log viewer; a log
	 * without summary shows the blank page.
	 */
	public void showLogDlg() {
		String logFile = "";
		if (summary.length() > 0) {
			logFile = scriptFile.substring(0, scriptFile.length() - 4) + ".logd";
			saveToFile(logFile);
		}
		TestBrowser browser = TestBrowser.getInstance(this);
		browser.logFile = logFile;
		browser.existsVedio = videoFile;
		// an open viewer holds the thread in its event loop: its shells are closed through its
		// display, so this log shows at once
		final Display display = Display.findDisplay(viewer);
		if (display != null) {
			try {
				display.asyncExec(new Runnable() {
					public void run() {
						for (Shell shell : display.getShells()) {
							shell.dispose();
						}
					}
				});
			} catch (SWTException e) {
				// the viewer closed meanwhile
			}
		}
		viewerThread.execute(browser);
	}

	/**
	 * Reads a .logd file and writes it as HTML to temporaryHtml.html in the working directory.
	 *
	 * @return whether the log has a video
	 */
	public boolean loadFromFile(String logd) {
		records = new StringBuilder();
		summary = "";
		videoFile = "";
		try {
			Document doc = new SAXReader().read(new File(logd));
			Element root = doc.getRootElement();
			scriptFile = root.attributeValue("script");
			videoFile = root.attributeValue("video");
			for (Object o : root.elements("Record")) {
				records.append(((Element) o).asXML());
			}
			if (root.element("Summary") != null) {
				summary = root.element("Summary").asXML();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		saveAsHtml(System.getProperty("user.dir") + File.separator + "temporaryHtml.html");
		return videoFile.length() > 0;
	}

	public void saveToFile(String file) {
		write(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Log script=\"" + escape(scriptFile)
				+ "\" video=\"" + escape(videoFile) + "\">\n" + records + "\n" + summary + "\n</Log>\n");
	}

	public void saveAsHtml(String file) {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"UTF-8\"><title>")
				.append(escape(StringManager.getSringById("system.script.logInfo")))
				.append("</title></head><body>\n<h3>").append(escape(scriptFile)).append("</h3>\n");
		if (summary.length() > 0) {
			Summary s = new DuXMLDoc().SummaryxmlElements(summary);
			html.append("<p>").append(escape(s.getContext())).append(": ").append(escape(s.getStart()))
					.append(" - ").append(escape(s.getOver())).append(" (").append(s.getUsedtime())
					.append(" s)</p>\n");
		}
		html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n"
				+ "<tr><th>LineNo</th><th>Object</th><th>Detail</th><th>Result</th><th>Time</th><th>Remark</th></tr>\n");
		for (Record r : new DuXMLDoc().RecordxmlElements(records.toString())) {
			html.append("<tr><td>").append(r.getLineNo()).append("</td><td>").append(escape(r.getObj()))
					.append("</td><td>").append(escape(r.getDetail())).append("</td><td>")
					.append(escape(r.getResult())).append("</td><td>").append(escape(r.getTime()))
					.append("</td><td>").append(escape(r.getRemark())).append("</td></tr>\n");
		}
		html.append("</table></body></html>\n");
		write(file, html.toString());
	}

	/**
	 * Plays the run's video with ffplay.
	 */
	public void playVideo() {
		try {
			new ProcessBuilder("ffplay", "-autoexit", videoFile).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void write(String file, String text) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			out.write(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
