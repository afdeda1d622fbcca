package com.zentezo.framework.util;

/** Logging used by the downloads; the same as Logger. */
public class TextLogger {
	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
