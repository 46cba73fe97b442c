/*
 * Checks that settings written by the configuration manager are read again at a later start. Each
 * start is simulated by loading the class in a new class loader while user.dir points at a
 * temporary folder. The call helper invokes public static methods by reflection, because the class
 * seen through the new loader is not the one this test was compiled against.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Manager_Config reads Config.cfg once, when its class loads, from user.dir: each step loads
 * the class afresh in its own class loader, as a new start of the program does.
 */
public class ManagerConfigTest {

	private static Class<?> freshConfig(File dir) throws Exception {
		// Rebuilds the test's own class path as URLs, so the new loader can find the class and its
		// dependencies by itself.
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++)
			urls[i] = new File(entries[i]).toURI().toURL();
		String old = System.getProperty("user.dir");
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// The parent is the platform loader, not the application loader. A parent-first lookup
		// through the application loader would return the copy already loaded and skip its static
		// setup.
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		System.setProperty("user.dir", dir.getAbsolutePath());
		Thread.currentThread().setContextClassLoader(loader);
		try {
			// Passing true runs the static initializer here, while user.dir and the context loader
			// are still swapped; the finally block then restores both for the rest of the run.
			return Class.forName("com.ixvavex.util.Manager_Config", true, loader);
		} finally {
			Thread.currentThread().setContextClassLoader(context);
			System.setProperty("user.dir", old);
		}
	}

	private static Object call(Class<?> c, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = c.getMethod(name, types);
		return m.invoke(null, args);
	}

	@Test
	public void writtenSettingsAreReadAtTheNextStart() throws Exception {
		File dir = Files.createTempDirectory("cfg").toFile();
		Class<?> first = freshConfig(dir);
		assertFalse((Boolean) call(first, "isType", new Class<?>[0]));
		assertTrue((Boolean) call(first, "isErrorStop", new Class<?>[0]));
		call(first, "setType", new Class<?>[] { boolean.class }, true);
		call(first, "setErrorStop", new Class<?>[] { boolean.class }, false);
		call(first, "setRunSpeed", new Class<?>[] { int.class }, 300);
		call(first, "putString", new Class<?>[] { String.class, String.class }, "Language", "en_US");
		call(first, "putString", new Class<?>[] { String.class, String.class }, "WorkspacePath", "/tmp/ws/");
		call(first, "putString", new Class<?>[] { String.class, String.class }, "lable", "3,9");
		call(first, "writeToFile", new Class<?>[0]);
		assertTrue(new File(dir, "Config.cfg").isFile());

		Class<?> second = freshConfig(dir);
		assertTrue((Boolean) call(second, "isType", new Class<?>[0]));
		assertFalse((Boolean) call(second, "isErrorStop", new Class<?>[0]));
		assertEquals(300, call(second, "getRunSpeed", new Class<?>[0]));
		assertEquals("/tmp/ws/", call(second, "getString", new Class<?>[] { String.class }, "WorkspacePath"));
		// The boolean set by setType reads back as the string "true" under the key "Type".
		assertEquals("true", call(second, "getString", new Class<?>[] { String.class }, "Type"));
		assertEquals("3,9", call(second, "getString", new Class<?>[] { String.class }, "lable"));
	}
}
