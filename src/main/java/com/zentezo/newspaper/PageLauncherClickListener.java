/*
 * Handles the home screen's two bottom buttons by identity. The first always opens favorites; the
 * second opens settings only outside edit mode, and in edit mode shows a toast telling the user to
 * press back first.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 首页收藏与设置按钮点击回调
 * 
 */
class PageLauncherClickListener implements View.OnClickListener {
	final PageLauncherActivity activity;

	PageLauncherClickListener(PageLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.bottomButton1) { //收藏
			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(), FavoriteActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}

		if (v == activity.bottomButton2) { //设置
			if (activity.isEditMode()) {
				Toast.makeText(activity, "请先点击返回键退出编辑模式", 0).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(activity.getApplicationContext(), SettingActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	}
}
