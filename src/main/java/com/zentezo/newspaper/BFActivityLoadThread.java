package com.zentezo.newspaper;

/**
 * When started, checks on its own thread whether the app is still in front and stores the result
 * in pendingRefresh.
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
