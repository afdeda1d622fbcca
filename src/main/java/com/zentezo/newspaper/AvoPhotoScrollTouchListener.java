/*
 * Touch listener for the image scroll view that passes each event to the activity's shared
 * gestureDetector and returns the detector's result as the consumed flag.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

class AvoPhotoScrollTouchListener implements View.OnTouchListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoScrollTouchListener(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
