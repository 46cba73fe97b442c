/*
 * Manual driver. main starts Chrome, loads a fixed page and prints its source, then creates a
 * property window and asks the native service to scan a desktop executable at a fixed path.
 * initFrame separately shows the detection frame at 400x300, non-resizable, and ends the JVM when
 * it is closed.
 */
package com.ixvavex.autoDetect.test;

import com.ixvavex.autoDetect.gui.DetectFrame;
import com.ixvavex.autoDetect.gui.SetObjectProperty;
import com.ixvavex.taldevio.jni.JniService;

import javax.swing.WindowConstants;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class Test {
	
	/**
	 * Obtained when the class loads, before main runs.
	 */
	static JniService jni = JniService.getInstance();

	public static void main(String[] args) {

		printPageSource();
		
		new SetObjectProperty();
		jni.scanApplication("D:\\同花顺免费模拟炒股软件\\hexin.exe");
	}
	
	public static void initFrame() {
		
		DetectFrame df = DetectFrame.getInstance();
		
		df.setSize(400,300);
		df.setLocationRelativeTo(null);
		df.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		df.setResizable(false);
		df.setVisible(true);
	}
	
	//https://www.qunar.com/?ex_track=auto_4e23ad93
	//https://www.suning.com
	static String qunarUrl = "https://www.qunar.com/?ex_track=auto_4e23ad93";
	static String suningUrl = "https://www.suning.com";
	
	public static void printPageSource() {
		// The driver binary is resolved relative to the working directory.
		System.setProperty("webdriver.chrome.driver","./driver/chromedriver.exe");
		
		ChromeOptions options = new ChromeOptions();
		
		options.addArguments("--window-size=1980,1000");
		
		WebDriver driver = new ChromeDriver(options);
		
		try {
			driver.get(qunarUrl);
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// Runs even when the page load failed, so the source is printed and the browser quits
			// in every case.
			System.out.println(driver.getPageSource());
			driver.quit();
		}
	}
}
