/*
 * Handles clicks on the download settings screen. Only a view tagged mLeftButton reacts, closing
 * the activity with the right_in and right_out slide animation.
 */
package com.zentezo.newspaper;

import android.view.View;

class DownloadSettingClickListener implements View.OnClickListener {
	final DownloadSettingActivity activity;

	DownloadSettingClickListener(DownloadSettingActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if ("mLeftButton".equals(tag)) {
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}

	}

}
