package com.zentezo.framework.util.network;

import android.content.Context;

import com.zentezo.framework.util.NetworkUtil;

/** The connectivity monitor of NetworkUtil under the name some screens import. */
public class NetworkInfoHolder extends NetworkUtil.NetworkInfoHolder {
	public NetworkInfoHolder(Context context) {
		super(context);
	}
}
