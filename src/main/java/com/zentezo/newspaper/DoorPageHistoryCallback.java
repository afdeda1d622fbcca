/*
 * Image-load listener for the history screen: transformBitmap returns null instead of a processed
 * bitmap, and onImageLoaded makes the target view visible whether or not loading succeeded.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class DoorPageHistoryCallback implements ViewImageLoader.ImageLoadListener {
	final DoorPageHistoryActivity activity;

	DoorPageHistoryCallback(DoorPageHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View view, Bitmap bitmap) {
		return null;
	}

	@Override
	public void onImageLoaded(View view, boolean loaded) {
		view.setVisibility(View.VISIBLE);
	}
}
