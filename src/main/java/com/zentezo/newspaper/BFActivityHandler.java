package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.newspaper.download.VersionUpdateManager;

class BFActivityHandler extends Handler {
	final BFActivity activity;

	BFActivityHandler(BFActivity context) {
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only updateType 1 starts an update check. The VersionUpdateManager is created once and then
		// reused.
		if (activity.pendingCallback.updateType == 1) {
			/**
			 * 有版本更新时下载更新包
			 */
			if (activity.loader == null) {
				activity.loader = new VersionUpdateManager(activity);
			}
			if (activity.loader != null) {
				activity.loader.checkUpdate(activity,
						activity.pendingCallback);
			}
		}
	}
}
