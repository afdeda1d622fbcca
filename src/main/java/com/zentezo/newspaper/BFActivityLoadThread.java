package com.zentezo.newspaper;

/**
 * When started, runs isAppInForeground on its own thread and stores the result in pendingRefresh.
 */
class BFActivityLoadThread extends Thread {
	final BFActivity activity;

	BFActivityLoadThread(BFActivity context) {
		activity = context;
	}

	@Override
	public void run() {
		activity.pendingRefresh = activity.isAppInForeground();

	}
}
