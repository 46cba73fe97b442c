/*
 * Checked exception that carries only a message string.
 */
package com.ixvavex.util;

public class ParameterException extends Exception{

	private static final long serialVersionUID = 1L;

	public ParameterException(String message){
		super(message);
	}
}
