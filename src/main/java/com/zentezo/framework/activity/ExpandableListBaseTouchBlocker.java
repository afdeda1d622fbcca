/*
 * Touch listener for an ExpandableListBaseActivity that returns true for every event, so the
 * view's own touch handling never runs.
 */
package com.zentezo.framework.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 屏蔽所有Touch事件
 */
class ExpandableListBaseTouchBlocker implements View.OnTouchListener {
	final ExpandableListBaseActivity activity;
	ExpandableListBaseTouchBlocker(ExpandableListBaseActivity activity){this.activity = activity;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}	
}
