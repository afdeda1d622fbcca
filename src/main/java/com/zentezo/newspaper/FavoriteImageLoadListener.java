/*
 * Makes the image view visible when loading finishes, whether it succeeded or not; transformBitmap
 * returns null for every bitmap.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class FavoriteImageLoadListener implements ViewImageLoader.ImageLoadListener {
	final FavoriteActivity activity;

	FavoriteImageLoadListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View view, Bitmap bm) {
		return null;
	}

	@Override
	public void onImageLoaded(View view, boolean succ) {
		view.setVisibility(View.VISIBLE);
	}
}
