/*
 * Starts a network reload of the gateway data and switches the screen to its loading view.
 */
package com.zentezo.newspaper;

import android.view.View;

class GatewayRefreshClickListener implements View.OnClickListener {
	final GatewayActivity activity;

	GatewayRefreshClickListener(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadFromNetwork();
		activity.showLoading();
	}
}
