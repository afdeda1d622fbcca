/*
 * Click listener for the error view's refresh button; a click calls onRetry on the stored
 * BaseFrameActivity.
 */
package com.zentezo.framework.widget;

import android.view.View;

import com.zentezo.framework.activity.BaseFrameActivity;

final class RefreshClickListener implements View.OnClickListener {

	RefreshClickListener(BaseFrameActivity activity2) {
		activity=activity2;
	}

	final BaseFrameActivity activity;

	@Override
	public void onClick(View v) {
		activity.onRetry();
	}
}
