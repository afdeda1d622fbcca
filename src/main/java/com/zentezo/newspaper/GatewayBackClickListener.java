/*
 * Sends clicks on its view to the activity's onBackPressed, so they act like the system back key.
 */
package com.zentezo.newspaper;

import android.view.View;

class GatewayBackClickListener implements View.OnClickListener {
	final GatewayActivity activity;

	GatewayBackClickListener(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
