/*
 * Writes a two-row table of strings to an .xls file and expects it read back equal, including a
 * non-Latin cell and an empty cell that must keep its place in the row.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class ParameterExcelUtilTest {

	private static LinkedList<String> row(String... cells) {
		return new LinkedList<String>(Arrays.asList(cells));
	}

	@Test
	public void tableWrittenIsReadBack() throws Exception {
		File f = File.createTempFile("param", ".xls");
		f.deleteOnExit();
		LinkedList<LinkedList<String>> table = new LinkedList<LinkedList<String>>();
		table.add(row("user", "bob", "李雷"));
		table.add(row("pwd", "123", ""));
		ParameterExcelUtil.writeToFile(table, f.getPath());
		assertEquals(table, ParameterExcelUtil.readFromFile(f.getPath()));
	}
}
