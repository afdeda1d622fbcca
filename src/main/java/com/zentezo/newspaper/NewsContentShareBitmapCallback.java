/*
 * Saves a loaded share image as cacheDirectory + "/share_" + content id + catalogId + ".jpg",
 * creating the directory first. Unlike NewsContentShareCallback, it opens no share chooser.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;

import com.zentezo.framework.loader.BitmapBaseParser;

import java.io.File;

/**
 * 文章分享图片保存回调
 * 
 */
class NewsContentShareBitmapCallback extends BitmapBaseParser {
	final NewsContentActivity activity;

	NewsContentShareBitmapCallback(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmap(Bitmap bitmap, String url, boolean fromServer) {
		new File(NewsContentActivity.cacheDirectory).mkdirs();
		String path = NewsContentActivity.cacheDirectory + "/share_" + activity.currentContent.id + activity.catalogId + ".jpg";
		activity.saveBitmap(bitmap, path);
	}
}
