package com.taldevio.keywordview.utils;

/**
 * Ids for new keyword-view nodes: the current time in milliseconds, raised by one when that is
 * not later than the last id, so no two ids are equal.
 */
public class TimeIdUtils {

	private static long lastId = 0;

	public static synchronized String getIdStr() {
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return String.valueOf(lastId);
	}
}
