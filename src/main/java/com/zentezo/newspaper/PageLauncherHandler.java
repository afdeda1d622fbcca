/*
 * Receives refresh messages for the home product list: what 1 calls runBackgroundLoad when
 * AppConfig.pendingList exists, and other values are ignored. Exceptions are printed, not
 * rethrown.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;

/**
 * 产品列表刷新处理
 */
class PageLauncherHandler extends Handler {
	final PageLauncherActivity activity;

	PageLauncherHandler(PageLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			// 刷新首页
			case 1:
				Logger.trace("time", "refresh Product start2...");
				// PageLauncherProductParser sets pendingList before it sends what 1.
				if (AppConfig.pendingList != null) {
					activity.runBackgroundLoad();
				}
				Logger.trace("time", "refresh Product done!");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(message);
	}

}
