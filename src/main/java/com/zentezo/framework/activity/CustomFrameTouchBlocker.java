/*
 * Touch listener for a CustomFrameActivity that returns true for every event, so the view it is
 * attached to consumes all touches.
 */
package com.zentezo.framework.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch事件监听器
 */
class CustomFrameTouchBlocker implements View.OnTouchListener {
	final CustomFrameActivity activity;
	CustomFrameTouchBlocker(CustomFrameActivity activity){this.activity = activity;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
