/*
 * Exposes getCurrentExeObj, which returns null on every call.
 */
package com.ixvavex.autoDetect.action;

public class ScanCerrentExeUtil {
	public String[] getCurrentExeObj(){
		return null;
		
	}
}
