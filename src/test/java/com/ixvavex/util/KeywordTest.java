package com.ixvavex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeywordTest {

	@Test
	public void refusesJavaProductAndForbiddenWordsOnly() {
		Keyword.setProductArray(new String[] { "ar", "clickControl" });
		Keyword.setForbiddenArray(new String[] { "LinkedList" });
		assertTrue(Keyword.isJava("class"));
		assertTrue(Keyword.isProduct("clickControl"));
		assertTrue(Keyword.isForbidden("LinkedList"));
		assertFalse(Keyword.isJava("login"));
		assertFalse(Keyword.isProduct("login"));
		assertFalse(Keyword.isForbidden("login"));
		// the words are matched as spelled
		assertFalse(Keyword.isJava("Class"));
	}
}
