/*
 * Main-thread handler that ignores the message contents and starts a version update check when the
 * activity's pendingCallback has updateType 1. It creates the activity's loader on first use.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.newspaper.download.VersionUpdateManager;

class BFMessageHandler extends Handler {

    final BFFragmentActivity activity;

    BFMessageHandler(BFFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // pendingCallback must be set before this message arrives. Only updateType 1 starts a
        // check.
        if (activity.pendingCallback.updateType == 1) {
            // The loader lives on the activity, so later messages reuse the same
            // VersionUpdateManager instead of creating another.
            if (activity.loader == null) {
                activity.loader = new VersionUpdateManager(activity);
            }
            if (activity.loader != null) {
                activity.loader.checkUpdate(activity, activity.pendingCallback);
            }
        }
    }
}
