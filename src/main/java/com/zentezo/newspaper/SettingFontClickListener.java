/*
 * Click listener that saves each font-size or background choice as a string preference and updates
 * the matching selection in the activity. Small, middle and big fonts store FONT_SIZE as "0", "1"
 * and "2", with the same indexes. White and black backgrounds store PREF_NIGHT_MODE as "False" and
 * "True", with indexes 0 and 1. Other ids do nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

class SettingFontClickListener implements View.OnClickListener {
	final SettingFontActivity activity;

	SettingFontClickListener(SettingFontActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFontSmall:
			AppConfig.putPreference(v.getContext(), "FONT_SIZE", "0");
			activity.setFontSizeSelection(0);
			break;
		case R.id.tvFontMiddle:
			AppConfig.putPreference(v.getContext(), "FONT_SIZE", "1");
			activity.setFontSizeSelection(1);
			break;
		case R.id.tvFontBig:
			AppConfig.putPreference(v.getContext(), "FONT_SIZE", "2");
			activity.setFontSizeSelection(2);
			break;
		case R.id.tvBgWhite:
			AppConfig.putPreference(v.getContext(), "PREF_NIGHT_MODE", "False");
			activity.setBgSelection(0);
			break;
		case R.id.tvBgBlack:
			AppConfig.putPreference(v.getContext(), "PREF_NIGHT_MODE", "True");
			activity.setBgSelection(1);
			break;
		}
	}
}
