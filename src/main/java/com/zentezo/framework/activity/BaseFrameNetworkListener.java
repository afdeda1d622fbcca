/*
 * Reacts to connectivity changes for a BaseFrameActivity through the activity's shared
 * networkChecked flag, and ignores signal strength changes.
 */
package com.zentezo.framework.activity;

import android.net.NetworkInfo;

import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.util.NetworkUtil.NetworkChangeListener;
import com.zentezo.framework.util.NetworkUtil.NetworkInfoHolder;
import com.zentezo.newspaper.download.DownloadManager;

class BaseFrameNetworkListener implements NetworkChangeListener{
	final BaseFrameActivity activity;
	BaseFrameNetworkListener(BaseFrameActivity activity){this.activity = activity;}
	@Override
	public void onNetworkStrengthChanged(NetworkInfoHolder nih,int level){
	}
	@Override
	public void onNetworkChanged(NetworkInfoHolder nih, NetworkInfo info) {
		if(activity.networkMonitor.isConnected()){
			// The flag is set before calling handleNetworkChange, so later connected events while
			// it is true do not call it again.
			if(!activity.networkChecked){
				activity.networkChecked = true;
				// 当前有网络连接
				activity.handleNetworkChange(NetworkUtil.getNetworkInfo(activity));
			}
		}else{
			// A disconnect ends loading and marks all downloads failed only if a connection was
			// handled earlier.
			if(activity.networkChecked){
				activity.onLoadComplete();
				DownloadManager.getInstance().notifyAllFailed();
			}
		}
	}
	
}
