package com.zentezo.framework.util.network;

import android.net.NetworkInfo;

import com.zentezo.framework.util.NetworkUtil;

/**
 * A NetworkUtil.NetworkChangeListener whose callbacks take this package's NetworkInfoHolder; the
 * monitor's calls are handed on to them (with null for a holder of the base type).
 */
public interface NetworkStateListener extends NetworkUtil.NetworkChangeListener {
	void onStateChanged(NetworkInfoHolder holder, int state);

	void onNetworkChanged(NetworkInfoHolder holder, NetworkInfo info);

	@Override
	default void onStateChanged(NetworkUtil.NetworkInfoHolder holder, int state) {
		onStateChanged(holder instanceof NetworkInfoHolder ? (NetworkInfoHolder) holder : null, state);
	}

	@Override
	default void onNetworkChanged(NetworkUtil.NetworkInfoHolder holder, NetworkInfo info) {
		onNetworkChanged(holder instanceof NetworkInfoHolder ? (NetworkInfoHolder) holder : null, info);
	}
}
