/*
 * Passes every touch event on the attached view to the activity's gestureDetector so that fling
 * handling works there; the detector's return value decides whether the event is consumed.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class BigTitleTouchListener implements View.OnTouchListener {
	final BigTitleActivity activity;

	BigTitleTouchListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.d(BigTitleActivity.TAG, "detector.onTouchEvent=" + v.getClass().getSimpleName() + "="
				+ event.getAction());
		return activity.gestureDetector.onTouchEvent(event);
	}
}
