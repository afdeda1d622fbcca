/*
 * Reacts to network changes on the photo news screen: state-code callbacks do nothing, and every
 * network change makes the activity reload its large image through updateBigImage.
 */
package com.zentezo.newspaper;

import android.net.NetworkInfo;

import com.zentezo.framework.util.network.NetworkInfoHolder;
import com.zentezo.framework.util.network.NetworkStateListener;

class NetworkChangeListener implements NetworkStateListener {
    final AvoPhotoNewsActivity activity;

    NetworkChangeListener(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(NetworkInfoHolder holder, int state) {
    }

    @Override
    public void onNetworkChanged(NetworkInfoHolder holder, NetworkInfo info) {
        this.activity.updateBigImage();
    }
}
