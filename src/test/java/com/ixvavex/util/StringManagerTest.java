/*
 * Loads a small UTF-8 language file, then checks lookup: a present id gives its text.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class StringManagerTest {

	@Test
	public void textOfPresentIdAndIdItselfWhenMissing() throws Exception {
		File f = File.createTempFile("lang", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Language><String id=\"prompt.error\">错误</String></Language>")
				.getBytes(StandardCharsets.UTF_8));
		StringManager.loadXmlFile(f.getPath());
		assertEquals("错误", StringManager.getSringById("prompt.error"));
		// An unknown id comes back unchanged, not empty.
		assertEquals("no.such.id", StringManager.getSringById("no.such.id"));
	}
}
