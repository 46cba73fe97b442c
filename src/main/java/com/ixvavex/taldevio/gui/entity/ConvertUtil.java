package com.ixvavex.taldevio.gui.entity;

/**
 * String test used when a log is read.
 */
public class ConvertUtil {

	/**
	 * @return true when str is neither null nor empty
	 */
	public boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
