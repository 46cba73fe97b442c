/*
 * Writes a script into a new temporary project folder, runs it through BshUtil.run with System.out
 * redirected into a buffer, and also serves as the Log_Info sink that collects log records and the
 * summary. A test makes one instance, may add files with write, and then calls run. output and
 * summary are replaced on each run, while log keeps appending across runs of the same instance.
 */
package com.ixvavex.taldevio.bsh;

import com.ixvavex.taldevio.run.Log_Info;
import com.ixvavex.util.StringManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test help: a project folder with one script, run through BshUtil.run as Run does; keeps what
 * the run printed and logged.
 */
class ScriptRun implements Log_Info {
	final File project;
	final StringBuilder log = new StringBuilder();
	String summary = "";
	String output = "";

	ScriptRun() throws IOException {
		// The English language file is loaded so that errorLine and the tests' StringManager
		// lookups return en_US texts.
		StringManager.loadXmlFile("language/en_US.xml");
		project = Files.createTempDirectory("project").toFile();
	}

	/**
	 * Writes UTF-8 text, replacing any file of the same name in the project folder.
	 */
	File write(String name, String text) throws IOException {
		File file = new File(project, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Runs text as test.bsh from the zero-based line startLine.
	 */
	ScriptRun run(String text, int startLine, boolean errorStop, Log_Info logInfo) throws IOException {
		write("test.bsh", text);
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The buffer stream flushes on each println. The original System.out is restored in
		// finally even if the run throws, and the captured text is then echoed so it still reaches
		// the console.
		System.setOut(new PrintStream(bytes, true));
		try {
			// The project path gets a trailing separator before the script name; only startLine,
			// logInfo and errorStop change between calls.
			BshUtil.run(project.getPath() + File.separator, "test.bsh", startLine, null, logInfo, false, errorStop,
					false, 0, 1000);
		} finally {
			System.setOut(out);
		}
		output = bytes.toString();
		System.out.print(output);
		return this;
	}

	ScriptRun run(String text, boolean errorStop) throws IOException {
		return run(text, 0, errorStop, this);
	}

	/**
	 * Fills the language file's error-line pattern with a script line number, giving the text a
	 * failing run prints.
	 */
	String errorLine(int line) {
		return String.format(StringManager.getSringById("TestScript.error line number"), line);
	}

	/**
	 * Each record is put on its own line, so assertions can search the whole log as one string.
	 */
	public void addLogRecord(String recordXml) {
		log.append(recordXml).append('\n');
	}

	/**
	 * Left empty; these tests never check the script path.
	 */
	public void setScriptFile(String path) {
	}

	public void setSummary(String summaryXml) {
		summary = summaryXml;
	}
}
