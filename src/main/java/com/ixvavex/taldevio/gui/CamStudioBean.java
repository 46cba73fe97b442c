package com.ixvavex.taldevio.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records the screen while a script runs, with ffmpeg (x11grab) as the recorder program. The video
 * goes to video/&lt;yyyyMMdd_HHmmss&gt;.avi in the working directory.
 */
public class CamStudioBean {
	private Process process = null;
	private String outFile = "";

	public void startRecord() {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		File dir = new File(System.getProperty("user.dir"), "video");
		dir.mkdirs();
		String file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".avi")
				.getPath();
		try {
			process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "x11grab",
					"-video_size", size.width + "x" + size.height, "-i", System.getenv("DISPLAY"), file)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			outFile = file;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks ffmpeg to end the video ("q") and waits until the file is written.
	 */
	public void stopRecord() {
		if (process == null) {
			return;
		}
		try {
			OutputStream in = process.getOutputStream();
			in.write('q');
			in.close();
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the video file, "" when the recorder did not start
	 */
	public String getOutFile() {
		return outFile;
	}
}
