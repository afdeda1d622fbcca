package com.zentezo.framework.util;

/** Logging used by the data layer; the same as Logger. */
public class AppLog {
	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}
}
