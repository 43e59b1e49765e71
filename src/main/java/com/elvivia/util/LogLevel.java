/*
 * isLoggable passes priorities at or above LOG_LEVEL; VERBOSE, the lowest, passes all.
 */
package com.elvivia.util;

/**
 * The lowest android.util.Log priority that is logged.
 */
public class LogLevel {

	public static int LOG_LEVEL = android.util.Log.VERBOSE;

	public static boolean isLoggable(int level) {
		return level >= LOG_LEVEL;
	}
}
