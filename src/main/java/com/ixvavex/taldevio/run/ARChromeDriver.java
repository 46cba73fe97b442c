package com.ixvavex.taldevio.run;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * The one Chrome browser of the program: Debian's chromium driven by /usr/bin/chromedriver, with
 * the recorder extension from stubs/chrome-recorder when that folder exists.
 */
public class ARChromeDriver extends ChromeDriver {

	public static ARChromeDriver instance = null;

	private ARChromeDriver(ChromeOptions options) {
		super(options);
	}

	public static ARChromeDriver getInstance() {
		if (instance == null) {
			System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
			ChromeOptions options = new ChromeOptions();
			options.setBinary("/usr/bin/chromium");
			options.addArguments("--no-sandbox", "--disable-gpu", "--disable-background-networking",
					"--disable-component-update", "--no-first-run", "--disable-sync");
			try {
				options.addArguments("--user-data-dir="
						+ Files.createTempDirectory("taldevio-chrome").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			File recorder = new File(System.getProperty("user.dir"), "stubs" + File.separator
					+ "chrome-recorder");
			if (recorder.exists()) {
				options.addArguments("--load-extension=" + recorder.getAbsolutePath());
			}
			instance = new ARChromeDriver(options);
		}
		return instance;
	}

	/**
	 * Closes the browser and its driver; the next getInstance starts a new one.
	 */
	public static void exitDriver() {
		if (instance != null) {
			instance.quit();
			instance = null;
		}
	}
}
