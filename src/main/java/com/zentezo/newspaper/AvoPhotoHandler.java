/*
 * Main-thread handler that applies photo-page updates posted by the gesture listener and the image
 * callbacks. Every message first hides the loading indicator. Messages 0 to 3 load a page, 10
 * installs a loaded bitmap sized to the window width, 11 moves the seek-bar progress, and 12
 * refreshes the comment badge.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

class AvoPhotoHandler extends Handler {
	final AvoPhotoNewsActivity activity;

	AvoPhotoHandler(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		switch (msg.what) {
		case 0:
			activity.loadPage(0);
			break;
		case 1:
			activity.loadPage(1);
			break;
		case 2:
			activity.loadPage(2);
			break;
		case 3:
			activity.loadPage(3);
		case 10:
			if (null != activity.loadingSeekBar) {
				activity.loadingSeekBar.setVisibility(View.INVISIBLE);
			}
			try {
				if (msg.obj != null && activity.imageView != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					activity.currentBitmap = bitmap;
					// The height keeps the bitmap's aspect ratio at full window width: 800x600 at
					// width 480 gives 480*600/800 = 360. Multiplying before dividing avoids losing
					// precision to integer division.
					int srcWidth = bitmap.getWidth();
					int srcHeight = bitmap.getHeight();
					ViewGroup.LayoutParams layoutParams = activity.imageView.getLayoutParams();
					int screenWidth = activity.windowLayout.getWidth();
					layoutParams.height = screenWidth * srcHeight / srcWidth;
					layoutParams.width = screenWidth;
					activity.imageView.setLayoutParams(layoutParams);
					activity.imageView.setImageBitmap(bitmap);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			break;
		case 11:
			if (null != activity.loadingSeekBar) {
				if (msg.arg1 >= 0 && msg.arg1 <= 95) {
					activity.loadingSeekBar.setProgress(msg.arg1);
				}
			}
			break;
		case 12:
			activity.commentMsg.setText(activity.commentCount);
			if (Integer.valueOf(activity.commentCount) > 0) {
				activity.commentMsg.setVisibility(View.VISIBLE);
			}
			else {
				activity.commentMsg.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
