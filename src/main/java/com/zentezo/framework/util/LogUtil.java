package com.zentezo.framework.util;

/** Logging used by the screens; the same as Logger. */
public class LogUtil {
	public static void d(String tag, String msg) {
		Logger.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
