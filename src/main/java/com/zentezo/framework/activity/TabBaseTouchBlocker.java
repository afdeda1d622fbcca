/*
 * Touch listener for a TabBaseActivity that returns true for all events, consuming every touch on
 * its view.
 */
package com.zentezo.framework.activity;

import android.view.MotionEvent;
import android.view.View;

class TabBaseTouchBlocker implements View.OnTouchListener {
	final TabBaseActivity activity;
	TabBaseTouchBlocker(TabBaseActivity activity){this.activity = activity;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
