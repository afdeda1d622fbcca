/*
 * Touch listener that consumes every touch event by returning true, so the view it is attached to
 * swallows all touches.
 */
package com.zentezo.framework.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 阻止触摸事件
 * 
 */
class CustomFrameTouchListener implements View.OnTouchListener
{

	final AvoCustomFrameActivity activity;

	CustomFrameTouchListener(AvoCustomFrameActivity avocustomframeactivity)
	{
		this.activity = avocustomframeactivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{

		return true;
	}
}
