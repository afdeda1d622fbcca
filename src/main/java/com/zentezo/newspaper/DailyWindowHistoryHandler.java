/*
 * Applies results to the history screen on the main thread according to the message code. Codes 0,
 * 1 and 2 show the Section in msg.obj, using the code as the display mode. Code 99 shows the
 * catalog titles, 10 shows a loaded cover bitmap and 11 updates the progress bar.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentezo.newspaper.model.Section;

class DailyWindowHistoryHandler extends Handler {
	final DailyWindowHistoryActivity activity;

	DailyWindowHistoryHandler(DailyWindowHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message, including unknown codes, switches the screen to its content first.
		activity.showContent();
		switch (msg.what) {
		case 0:
			activity.currentArticle = (Section) msg.obj;
			activity.showArticle(activity.currentArticle, 0);
			break;
		case 1:
			activity.currentArticle = (Section) msg.obj;
			activity.showArticle(activity.currentArticle, 1);
			break;
		case 2:
			activity.currentArticle = (Section) msg.obj;
			activity.showArticle(activity.currentArticle, 2);
			break;
		case 99:
			if(activity.catalogList!=null)
				activity.showWindowTitle(activity.catalogList);
			break;
		case 10:// 显示封面图片
			if (activity.loadingBar != null)
				activity.loadingBar.setVisibility(View.INVISIBLE);

			try {
				// A null bitmap leaves the image unchanged, but the loading bar is already hidden
				// at this point.
				if (msg.obj != null && activity.mainImage != null) {
					activity.mainImage.setImageBitmap((Bitmap) msg.obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 11:// 显示进度条
			// Only progress from 0 to 95 is applied, so a value such as 100 is ignored; the bar is
			// hidden when code 10 delivers the cover.
			if (activity.loadingBar != null && msg.arg1 >= 0
					&& msg.arg1 <= 95) {
				activity.loadingBar.setProgress(msg.arg1);
			}

			break;
		}
		super.handleMessage(msg);
	}
}
