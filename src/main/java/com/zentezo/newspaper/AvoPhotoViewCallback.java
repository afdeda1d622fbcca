/*
 * Image-load listener that makes the target view visible once loading ends, even when the load
 * failed. transformBitmap returns null rather than the bitmap it receives.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class AvoPhotoViewCallback implements ViewImageLoader.ImageLoadListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoViewCallback(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View view, Bitmap bitmap) {
		return null;
	}

	@Override
	public void onImageLoaded(View view, boolean success) {
		view.setVisibility(View.VISIBLE);
	}
}
