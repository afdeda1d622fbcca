/*
 * Passes each touch on its view to the activity's shared gestureDetector and returns the
 * detector's answer as the consumed flag.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

class AvoPhotoTouchForwarder implements View.OnTouchListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoTouchForwarder(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
