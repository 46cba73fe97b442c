package com.ixvavex.taldevio.run;

/**
 * A script command failed; thrown to stop the script when stop-on-error is on.
 */
public class TaldeVioException extends Exception {

	private static final long serialVersionUID = 1L;

	public TaldeVioException(String message) {
		super(message);
	}
}
