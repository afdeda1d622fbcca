/*
 * Meets the network change listener contract for the waterfall screen while ignoring every
 * callback.
 */
package com.zentezo.newspaper;

import android.net.NetworkInfo;

/**
 * NetworkChangeListener that ignores network changes
 */
class WaterFlowNetworkListener implements com.zentezo.framework.util.NetworkUtil.NetworkChangeListener {

    final AvoWaterFlowPhotoActivity activity;

    WaterFlowNetworkListener(AvoWaterFlowPhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * State changes leave the activity as it is.
     */
    @Override
    public void onStateChanged(com.zentezo.framework.util.NetworkUtil.NetworkInfoHolder info, int intState) {

    }

    /**
     * A switch of the active network triggers no reload and no message.
     */
    @Override
    public void onNetworkChanged(com.zentezo.framework.util.NetworkUtil.NetworkInfoHolder info, NetworkInfo activeNetInfo) {
    }
}
