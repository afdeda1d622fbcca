/*
 * Turns a leftward swipe on the title screen into a move to PageLauncherActivity, and hides the
 * guide button first if it is showing.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class BigTitleFlingListener extends GestureDetector.SimpleOnGestureListener {
	final BigTitleActivity activity;

	BigTitleFlingListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.d(BigTitleActivity.TAG, "onFling");
		boolean isHider = false;
		// Only horizontal distance counts: start x minus end x must be above 120 pixels. For
		// example, a swipe from 300 to 150 gives 150 and triggers; rightward swipes do not, and
		// velocity is ignored.
		if (e1.getX() - e2.getX() > 120.0F) {
			if (activity.guildButton.getVisibility() == View.VISIBLE) {
				activity.guildButton.setVisibility(View.GONE);
			}
			Logger.d(BigTitleActivity.TAG, "RIGHT--->LEFT");
			Intent intent = new Intent();
			intent.setClass(activity, PageLauncherActivity.class);
			activity.startActivity(intent);

			activity.overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
			// The fling is reported as handled only when it started the navigation.
			isHider = true;
		}
		return isHider;
	}
}
