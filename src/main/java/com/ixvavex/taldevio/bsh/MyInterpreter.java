package com.ixvavex.taldevio.bsh;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Interpreter that runs a script file from a given line. Lines before it are left empty, so error
 * line numbers stay those of the file, and each "ar." call is sent through ar.logbsh(line) so the
 * log knows its line.
 */
public class MyInterpreter extends Interpreter {

	/**
	 * Runs file from the zero-based line startLine (0 runs it all) in the current namespace.
	 */
	public Object source(String file, int startLine) throws IOException, EvalError {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		StringBuilder script = new StringBuilder();
		String line;
		for (int i = 0; (line = reader.readLine()) != null; i++) {
			if (i >= startLine) {
				script.append(line.replaceAll("(?<![\\w.$])ar\\.", "ar.logbsh(" + (i + 1) + ")."));
			}
			script.append('\n');
		}
		reader.close();
		return eval(new StringReader(script.toString()), getNameSpace(), file);
	}
}
