/*
 * A plain holder of four on/off choices and two whole numbers, each read and written through its
 * own getter and setter with no checks, so callers may set them in any order.
 */
package com.ixvavex.taldevio.form;

/**
 * The values PlayBackForm shows when it opens; a negative number means unset.
 */
public class FormState {

	/**
	 * All four flags start false until their setters run.
	 */
	private boolean writingLog;
	private boolean errorToStop;
	private boolean failToScreenshots;
	private boolean playbackToRecording;
	/**
	 * Both numbers start at -1; the setters accept any int, and any negative still reads as unset.
	 */
	private int jsliderValue = -1;
	private int timeInterval = -1;

	public boolean isWritingLog() {
		return writingLog;
	}

	public void setWritingLog(boolean writingLog) {
		this.writingLog = writingLog;
	}

	public boolean isErrorToStop() {
		return errorToStop;
	}

	public void setErrorToStop(boolean errorToStop) {
		this.errorToStop = errorToStop;
	}

	public boolean isFailToScreenshots() {
		return failToScreenshots;
	}

	public void setFailToScreenshots(boolean failToScreenshots) {
		this.failToScreenshots = failToScreenshots;
	}

	public boolean isPlaybackToRecording() {
		return playbackToRecording;
	}

	public void setPlaybackToRecording(boolean playbackToRecording) {
		this.playbackToRecording = playbackToRecording;
	}

	public int getJsliderValue() {
		return jsliderValue;
	}

	public void setJsliderValue(int jsliderValue) {
		this.jsliderValue = jsliderValue;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}
}
