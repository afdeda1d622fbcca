package com.zentezo.newspaper.model;

import android.content.Context;

/**
 * The switches the settings screens store in the "PHONEPAPER" preferences (AppConfig's file) as
 * "True"/"False"; a switch never set reads as off.
 */
public class Preferences {

	private static boolean isOn(Context context, String name) {
		return "True".equals(context.getSharedPreferences("PHONEPAPER", Context.MODE_PRIVATE).getString(name, ""));
	}

	public static boolean isNightMode(Context context) {
		return isOn(context, "PREF_NIGHT_MODE");
	}

	public static boolean isMainPageEnabled(Context context) {
		return isOn(context, "PREF_MAIN_PAGE_MODE");
	}

	public static boolean isNotifyEnabled(Context context) {
		return isOn(context, "PREF_NOTIFY_MODE");
	}
}
