/*
 * Starts HotNewsService for any broadcast it receives, without checking the action.
 */
package com.zentezo.newspaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerUpReceiver extends BroadcastReceiver  {
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, HotNewsService.class));

	}
}
