package com.zentezo.newspaper;

/**
 * Loads the pending refresh off the UI thread and stores it on the activity.
 */
class DataLoaderThread extends Thread {

    final BFFragmentActivity activity;

    DataLoaderThread(BFFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingRefresh = activity.isAppInForeground();
    }
}
