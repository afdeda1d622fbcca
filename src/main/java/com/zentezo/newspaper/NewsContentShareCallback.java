/*
 * Saves the received bitmap to the same share_ path used for share images, then opens a chooser to
 * send it as an image. The text is the trimmed title, the article URL, a fixed source tag and an
 * optional suffix from the current paper.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.newspaper.database.AppConfig;

import java.io.File;

/**
 * 文章内分享回调
 * 
 */
class NewsContentShareCallback extends BitmapBaseParser {

	final NewsContentActivity activity;

	NewsContentShareCallback(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmap(Bitmap bitmap, String url, boolean fromServer) {
		//保存截图
		new File(NewsContentActivity.cacheDirectory).mkdirs();
		String path = NewsContentActivity.cacheDirectory + "/share_" + activity.currentContent.id + activity.catalogId + ".jpg";
		activity.saveBitmap(bitmap, path);
		//分享
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.currentContent.title + "");
		String shareContent = activity.currentContent.title + " ";
		// The title budget is 129 minus the URL length plus 2. For example, a 40-character URL
		// gives 87, and a title-plus-space of 87 or more characters is cut to 84 with "..." added,
		// so it stays at 87.
		int shareContentLength = 129 - (("" + activity.currentContent.url).length() + 2);
		if (shareContent.length() >= shareContentLength) {
			shareContentLength -= 3;
			shareContent = shareContent.substring(0, shareContentLength) + "...";
		}
		shareContent += activity.currentContent.url + " 来自于【头条新闻】";
		// The suffix is added only when it is non-null, non-empty and not the text "null" in any
		// letter case.
		if (AppConfig.currentPaper != null && AppConfig.currentPaper.shareInfo != null) {
			if (AppConfig.currentPaper.shareInfo.shareSuffix != null
					&& !AppConfig.currentPaper.shareInfo.shareSuffix.equalsIgnoreCase("null")
					&& AppConfig.currentPaper.shareInfo.shareSuffix.length() > 0) {
				shareContent = shareContent + AppConfig.currentPaper.shareInfo.shareSuffix;
			}
		}			
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, "分享"));

	}

}
