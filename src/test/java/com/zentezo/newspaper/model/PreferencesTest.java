package com.zentezo.newspaper.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentezo.newspaper.database.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The switches read back what the settings screens store through AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void switchesReadWhatTheSettingsStore() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(Preferences.isNightMode(context));
		AppConfig.putPreference(context, "PREF_NIGHT_MODE", "True");
		AppConfig.savePreference(context, "PREF_MAIN_PAGE_MODE", "True");
		AppConfig.putPreference(context, "PREF_NOTIFY_MODE", "False");
		assertTrue(Preferences.isNightMode(context));
		assertTrue(Preferences.isMainPageEnabled(context));
		assertFalse(Preferences.isNotifyEnabled(context));
	}
}
