/*
 * Network listener for DailyWindowActivity that reloads the big image on every network info
 * change. State-change callbacks are ignored.
 */
package com.zentezo.newspaper;

import android.net.NetworkInfo;

import com.zentezo.framework.util.NetworkUtil;

class DailyWindowNetworkListener implements NetworkUtil.NetworkChangeListener {

    final DailyWindowActivity activity;

    DailyWindowNetworkListener(DailyWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkStateChanged(NetworkUtil.NetworkInfoHolder info, int type) {
    }

    @Override
    public void onNetworkInfoChanged(NetworkUtil.NetworkInfoHolder info, NetworkInfo newInfo) {
        // newInfo is not inspected, so any info change triggers the reload.
        activity.updateBigImage();
    }
}
