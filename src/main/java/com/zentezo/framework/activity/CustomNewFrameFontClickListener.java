/*
 * Handles the font size and background items of the CustomNewFrameActivity settings popup. Each
 * item stores its choice through AppConfig, updates the activity's selection, applies it and then
 * dismisses popupWindow. View ids it does not know do nothing.
 */
package com.zentezo.framework.activity;

import android.view.View;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

/**
 * 设置字体大小和背景的菜单项监听器
 */
class CustomNewFrameFontClickListener implements View.OnClickListener {
	final CustomNewFrameActivity activity;
	CustomNewFrameFontClickListener(CustomNewFrameActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFontSmall:
			// 将字号配置写入本地配置文件
			AppConfig.putPreference(v.getContext(), "FONT_SIZE", "0");
			// The same index goes to both calls, so the highlighted item and the applied size
			// match the FONT_SIZE value just stored.
			activity.selectFontSize(0);
			activity.onFontSizeSelected(0);
			activity.popupWindow.dismiss();
			break;
		case R.id.tvFontMiddle:
			// 将字号配置写入本地配置文件
			AppConfig.putPreference(v.getContext(), "FONT_SIZE", "1");
			activity.selectFontSize(1);
			activity.onFontSizeSelected(1);
			activity.popupWindow.dismiss();
			break;
		case R.id.tvFontBig:
			// 将字号配置写入本地配置文件
			AppConfig.putPreference(v.getContext(),"FONT_SIZE", "2");
			activity.selectFontSize(2);
			activity.onFontSizeSelected(2);
			activity.popupWindow.dismiss();
			break;
		case R.id.tvBgWhite:
			// Background items store PREF_NIGHT_MODE as the strings "False" or "True" and then
			// call onPageLoaded rather than a font callback.
			AppConfig.putPreference(v.getContext(),"PREF_NIGHT_MODE", "False");
			activity.selectBackground(0);
			activity.onPageLoaded();
			activity.popupWindow.dismiss();
			break;
		case R.id.tvBgBlack:
			AppConfig.putPreference(v.getContext(),"PREF_NIGHT_MODE", "True");
			activity.selectBackground(1);
			activity.onPageLoaded();
			activity.popupWindow.dismiss();
			break;

		default:
			break;
		}

	}
}
