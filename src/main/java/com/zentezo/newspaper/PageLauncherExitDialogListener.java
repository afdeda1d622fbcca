/*
 * Answers the home screen's exit dialog. The positive button starts a PreloadThread, clears the
 * shared pending product list, cancels all UrlLoader requests, closes idle connections and
 * finishes the activity. The negative button only dismisses the dialog.
 */
package com.zentezo.newspaper;

import android.content.DialogInterface;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.newspaper.database.AppConfig;

/**
 * 首页按返回键,提示退出
 * 
 */
class PageLauncherExitDialogListener implements DialogInterface.OnClickListener {
	final PageLauncherActivity activity;

	PageLauncherExitDialogListener(PageLauncherActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// An exception from starting the thread is only printed, so shutdown continues.
			try {
				new PreloadThread(this).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (AppConfig.pendingList != null) {
				AppConfig.pendingList.removeAllElements();
			}
			UrlLoader.getInstance(activity).cancelAll();
			UrlLoader.getInstance(activity).closeIdleConnections2();
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}
	}

}
