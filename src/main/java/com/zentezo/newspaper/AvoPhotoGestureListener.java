/*
 * Gesture listener that turns flings and taps on the photo page into bar toggling and paging. A
 * fast vertical fling shows or hides the bars, and a tap flips barsVisible. A horizontal drag of
 * more than 70 pixels moves newsIndex back or forward and posts message 1 or 2 to progressHandler.
 * Paging runs only when fromFavorite is false and refreshTick is true.
 */
package com.zentezo.newspaper;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentezo.framework.util.Logger;

class AvoPhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoGestureListener(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = true;
		// Negative velocityY is an upward fling. Only flings faster than 1000 pixels per second in
		// either direction toggle the bars; slower ones leave them alone.
		if (velocityY < -1000) {
			activity.hideBars();
		}
		else if (velocityY > 1000) {
			activity.showBars();
		}
		if (!activity.fromFavorite && activity.refreshTick) {
			// This is cleared before the distance test, so even a short fling uses up the one page
			// turn allowed until refreshTick is set again.
			activity.refreshTick = false;
			Logger.debug("AvoPhotoNewsActivity", "value1=" + (e1.getX() - e2.getX()) + ",value2=" + Math.abs(e1.getRawY() - e2.getRawY()));
			// Start x minus end x below -70 means the finger moved right, for example 100 to 200
			// gives -100, so the previous item is shown.
			if (e1.getX() - e2.getX() < -70) {
				Logger.debug("AvoPhotoNewsActivity", "LEFT--->RIGHT");
				if (activity.newsIndex > 0) {
					activity.newsIndex = activity.newsIndex - 1;
					if (activity.newsIndex < 0) {
						activity.newsIndex = 0;
					}
					Message msg = new Message();
					msg.what = 1;
					activity.progressHandler.sendMessage(msg);
				}
			}
			else if (e1.getX() - e2.getX() > 70) {
				Logger.debug("AvoPhotoNewsActivity", "RIGHT--->LEFT");
				activity.photoItems.size();
				if (activity.newsIndex < activity.photoItems.size() - 1) {
					activity.newsIndex = activity.newsIndex + 1;
					if (activity.newsIndex > activity.photoItems.size() - 1) {
						activity.newsIndex = activity.photoItems.size() - 1;
					}
					Message msg = new Message();
					msg.what = 2;
					activity.progressHandler.sendMessage(msg);
				}else{
					// At the last item there is nothing to page to, so
					// AvoWaterFlowPhotoActivity.instance gets handleLoadMore(12) instead.
					AvoWaterFlowPhotoActivity.instance.handleLoadMore(12);
				}
			}
			else {
				result = super.onFling(e1, e2, velocityX, velocityY);
			}
		}
		return result;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (activity.barsVisible) {
			activity.hideBars();
			activity.barsVisible = false;
		}
		else {
			activity.showBars();
			activity.barsVisible = true;
		}
		return super.onSingleTapUp(e);
	}
}
