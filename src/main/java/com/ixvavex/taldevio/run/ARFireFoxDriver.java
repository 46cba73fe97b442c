package com.ixvavex.taldevio.run;

import org.openqa.selenium.firefox.FirefoxDriver;

/**
 * The one Firefox browser of the program. No geckodriver is installed here, so its start ends in
 * the driver's own error, which the callers show.
 */
public class ARFireFoxDriver extends FirefoxDriver {

	private static ARFireFoxDriver instance = null;

	public static ARFireFoxDriver getInstance() {
		if (instance == null) {
			instance = new ARFireFoxDriver();
		}
		return instance;
	}
}
