/*
 * Back-button listener for the font settings screen. On the tagged left button it reapplies the
 * activity's brightness value, then closes with the right-slide animation. Clicks on other views
 * are ignored.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

class SettingFontBackListener implements View.OnClickListener {
	final SettingFontActivity activity;

	SettingFontBackListener(SettingFontActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag != null && tag.equals("mLeftButton")) {
			AppConfig.setScreenBrightness(activity, activity.brightness);
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}
}
