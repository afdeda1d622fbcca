/*
 * Touch listener that logs each event's action code and the touched view's class name. It then
 * passes the event to the activity's gestureDetector and returns whether it was consumed.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class AvoPhotoTouchListener implements View.OnTouchListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoTouchListener(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("AvoPhotoNewsActivity", "onTouch=" + event.getAction() + "==" + v.getClass().getSimpleName());

		return activity.gestureDetector.onTouchEvent(event);
	}
}
