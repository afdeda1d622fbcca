/*
 * Opens the system settings so the user can turn on a network: the wireless settings screen, or on
 * API level 14 and later the general settings screen.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.os.Build;
import android.view.View;

class GatewayWirelessClickListener implements View.OnClickListener {
	final GatewayActivity activity;

	GatewayWirelessClickListener(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		// Build.VERSION.SDK is a string, so it is parsed to an int here.
		int sdk = Integer.parseInt(Build.VERSION.SDK);
		if (sdk >= 14) {
			// This replaces the action set in the constructor, so API level 14 and later open the
			// general settings.
			intent.setAction("android.settings.SETTINGS");
			intent.addCategory("android.intent.category.DEFAULT");
		}
		activity.startActivity(intent);

	}
}
