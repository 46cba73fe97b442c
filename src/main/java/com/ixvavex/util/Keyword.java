package com.ixvavex.util;

import java.util.Arrays;

/**
 * Words a script, folder or project may not be named: Java reserved words, the product's own
 * keywords and the forbidden words, the last two given at start.
 */
public class Keyword {

	/** Java reserved words, also coloured by ColoredStyledEditorKit. */
	static final String[] javaArray = { "abstract", "assert", "boolean", "break", "byte", "case",
			"catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum",
			"extends", "false", "final", "finally", "float", "for", "goto", "if", "implements",
			"import", "instanceof", "int", "interface", "long", "native", "new", "null", "package",
			"private", "protected", "public", "return", "short", "static", "strictfp", "super",
			"switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void",
			"volatile", "while" };

	private static String[] productArray = new String[0];

	private static String[] forbiddenArray = new String[0];

	public static void setProductArray(String[] array) {
		productArray = array;
	}

	public static void setForbiddenArray(String[] array) {
		forbiddenArray = array;
	}

	public static boolean isJava(String word) {
		return Arrays.asList(javaArray).contains(word);
	}

	public static boolean isProduct(String word) {
		return Arrays.asList(productArray).contains(word);
	}

	public static boolean isForbidden(String word) {
		return Arrays.asList(forbiddenArray).contains(word);
	}
}
