/*
 * When run, sends message 1 to the activity handler, but only if pendingCallback is still set at
 * that moment, so clearing it before the run cancels the refresh.
 */
package com.zentezo.newspaper;

class DelayedRefreshRunnable implements Runnable{
	final BFActivityResponseCallback owner;
	DelayedRefreshRunnable(BFActivityResponseCallback owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		
		if(owner.activity.pendingCallback != null){
			owner.activity.handler.sendEmptyMessage(1);
		}
		 
	}

}
