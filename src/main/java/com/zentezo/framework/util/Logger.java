/*
 * Every method ends in one of Log.d, Log.i, Log.v, Log.w or Log.e, and the longer names only
 * forward to the one-letter ones. To change a level's output, change its one-letter method. None
 * of the three flags is read in this class.
 */
package com.zentezo.framework.util;

import org.apache.http.Header;

import android.util.Log;

/**
 * Static logging facade over android.util.Log. The callers use several names for each level.
 */
public class Logger {
	public static boolean DEBUG = true;
	/** Guards the connection logging of the http package. */
	public static boolean enabled = false;
	/** Shows the verbose error text in the error views. */
	public static boolean debugEnabled = false;

	public static void d(String tag, String msg) {
		// String.valueOf makes a null message print as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	/**
	 * Logs msg, then one "Name: value" line per header, all at info level. A null array logs msg
	 * alone.
	 */
	public static void info(String tag, String msg, Header[] headers) {
		i(tag, msg);
		if (headers != null) {
			for (Header header : headers) {
				i(tag, header.getName() + ": " + header.getValue());
			}
		}
	}

	public static void logHeaders(String tag, String msg, Header[] headers) {
		info(tag, msg, headers);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void trace(String tag, String msg) {
		v(tag, msg);
	}

	public static void log(String tag, String msg) {
		v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}
}
