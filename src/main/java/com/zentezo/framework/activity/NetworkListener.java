/*
 * Network-change callback for AvoBaseFrameActivity that acts on changes of the activity's
 * connected flag. When the monitor reports a connection while the flag is false, it sets the flag
 * and calls onNetworkChanged with the current network info. When there is no connection while the
 * flag is true, it calls onLoadingStart and tells DownloadManager that every download has failed.
 * Signal-level changes are ignored.
 */
package com.zentezo.framework.activity;

import android.net.NetworkInfo;

import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.download.DownloadManager;

class NetworkListener implements NetworkUtil.NetworkChangeListener {
    final AvoBaseFrameActivity activity;

    NetworkListener(AvoBaseFrameActivity avobaseframeactivity) {
        this.activity = avobaseframeactivity;
    }

    @Override
    public void onSignalLevelChanged(NetworkUtil.NetworkInfoHolder holder, int value) {
        
    }

    @Override
    public void onNetworkInfoChanged(NetworkUtil.NetworkInfoHolder holder, NetworkInfo networkinfo) {
        if (activity.networkMonitor.isConnected()) {
            if (!activity.connected) {
                activity.connected = true;
                activity.onNetworkChanged(NetworkUtil.getNetworkInfo(activity));
            }
        } else if (activity.connected) {
            activity.onLoadingStart();
            DownloadManager.getInstance().notifyAllFailed();
        }
    }
}
