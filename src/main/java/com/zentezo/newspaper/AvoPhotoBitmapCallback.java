/*
 * Image-load listener that sends each decoded bitmap to the activity's progressHandler as message
 * 10 and returns it unchanged, so the loader keeps its bitmap; the load-finished callback does
 * nothing.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class AvoPhotoBitmapCallback implements ViewImageLoader.ImageLoadListener {
	final AvoPhotoNewsActivity activity;

	AvoPhotoBitmapCallback(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View view, Bitmap bitmap) {
		Message msg = new Message();
		msg.what = 10;
		msg.obj = bitmap;
		activity.progressHandler.sendMessage(msg);
		return bitmap;
	}

	@Override
	public void onImageLoaded(View view, boolean success) {

	}
}
