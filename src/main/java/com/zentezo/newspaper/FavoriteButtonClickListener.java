/*
 * Handles the favorites screen's buttons by their string tag: the left-button tag closes the
 * screen with a slide-out animation, and the right-button tag does nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

class FavoriteButtonClickListener implements View.OnClickListener {
	final FavoriteActivity activity;

	FavoriteButtonClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String btn = (String) v.getTag();
		if ("mLeftButton".equals(btn)) { // 返回
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if ("mRightButton".equals(btn)) {
		}
	}
}
