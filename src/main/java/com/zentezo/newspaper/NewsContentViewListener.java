/*
 * Image-load callback for article views: transformBitmap returns null every time, and
 * onImageLoaded sets visibility 0, which is View.VISIBLE, whether or not loading succeeded.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

/**
 * 
 * 加载文章内容图片回调处理 暂不处理
 * 
 */
class NewsContentViewListener implements ViewImageLoader.ImageLoadListener {

	final NewsContentActivity activity;

	NewsContentViewListener(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View resView, Bitmap orgBitmap) {
		return null;
	}

	@Override
	public void onImageLoaded(View resView, boolean isSuccess) {
		resView.setVisibility(0);
	}
}
