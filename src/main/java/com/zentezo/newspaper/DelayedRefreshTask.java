/*
 * Runnable that sends empty message 1 to the owner activity's handler, but only while
 * pendingCallback is still set.
 */
package com.zentezo.newspaper;

class DelayedRefreshTask implements Runnable {
	final BFResponseHandler owner;

	DelayedRefreshTask(BFResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.pendingCallback != null) {
			owner.activity.handler.sendEmptyMessage(1);
		}
	}
}
