package com.ixvavex.taldevio.gui;

/**
 * The summary of a run log: start and end time, seconds used, and the result text.
 */
public class Summary {
	private String start = "";
	private String over = "";
	private int usedtime;
	private String context = "";

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public int getUsedtime() {
		return usedtime;
	}

	public void setUsedtime(int usedtime) {
		this.usedtime = usedtime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
