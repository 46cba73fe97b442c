package com.ixvavex.taldevio.run;

/**
 * Collects, while a script is scanned without running, the object names it uses: regexFormat
 * formatted with name matches the call that names the object.
 */
public interface ObjectReplaceInterface {

	void addRegex(String regexFormat, String name);
}
