/*
 * Click listener that opens a system settings screen from the error view of an
 * AvoBaseFrameActivity.
 */
package com.zentezo.framework.widget;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zentezo.framework.activity.AvoBaseFrameActivity;

final class SettingsIntentClickListener implements View.OnClickListener {

	SettingsIntentClickListener(AvoBaseFrameActivity activity2) {
		activity=activity2;
	}

	final AvoBaseFrameActivity activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// The SDK string is parsed to an int. On API 14 and up the intent becomes the general
		// settings action with the default category; on older levels it stays on wireless
		// settings.
		if(Integer.parseInt(android.os.Build.VERSION.SDK)>=14)//4.0
		{
			intent.setAction(Settings.ACTION_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		activity.startActivity(intent);
	}
}
