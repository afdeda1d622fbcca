package com.zentezo.newspaper;

/**
 * Checks off the UI thread whether the app is still in front and stores it in pendingRefresh.
 */
class DataLoaderThread extends Thread {

    final BFFragmentActivity activity;

    DataLoaderThread(BFFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingRefresh = this.activity.isAppInForeground();
    }
}
