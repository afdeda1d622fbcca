/*
 * Click listener for the error view's refresh button; a click calls onRefresh on the stored
 * AvoBaseFrameActivity.
 */
package com.zentezo.framework.widget;

import android.view.View;

import com.zentezo.framework.activity.AvoBaseFrameActivity;

final class BackClickListener implements View.OnClickListener {

	BackClickListener(AvoBaseFrameActivity activity2) {
		activity=activity2;
	}

	final AvoBaseFrameActivity activity;

	@Override
	public void onClick(View v) {
		activity.onRefresh();
	}
}
