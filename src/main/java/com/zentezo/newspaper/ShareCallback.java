/*
 * Shares the current photo article once its bitmap has loaded. The bitmap is saved under
 * AvoPhotoNewsActivity.cachePath, and a SEND intent is shown in the system chooser. The intent
 * carries the image, the title as subject and a length-limited title-plus-author line.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.newspaper.database.AppConfig;

class ShareCallback extends BitmapBaseParser {
    final AvoPhotoNewsActivity activity;

    ShareCallback(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap, String url, boolean fromCache) {
        // The item at newsIndex supplies source, title and author, so newsIndex must be a valid
        // position in photoItems.
        BlockInfo info = (BlockInfo) this.activity.photoItems.get(this.activity.newsIndex);
        (new File(AvoPhotoNewsActivity.cachePath)).mkdirs();
        String path = AvoPhotoNewsActivity.cachePath + "/share_" + info.source + this.activity.contentId + ".jpg";
        this.activity.saveBitmapToFile(bitmap, path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.SUBJECT", "" + info.title);
        // shorten the title so that title and author fit into the share text limit
        int maxLength = 129 - (("" + info.author).length() + 2);
        String text = info.title + " ";
        if (text.length() >= maxLength) {
            maxLength -= 3;
            text = text.substring(0, maxLength) + "...";
        }

        String shareText = text + info.author + " 来自于【头条新闻】";
        // The suffix is appended only when it exists, is not empty and is not the word "null" in
        // any letter case.
        if (AppConfig.currentPaper != null && AppConfig.currentPaper.shareConfig != null
                && AppConfig.currentPaper.shareConfig.shareSuffix != null
                && !AppConfig.currentPaper.shareConfig.shareSuffix.equalsIgnoreCase("null")
                && AppConfig.currentPaper.shareConfig.shareSuffix.length() > 0) {
            shareText = shareText + AppConfig.currentPaper.shareConfig.shareSuffix;
        }

        intent.putExtra("android.intent.extra.TEXT", shareText);
        intent.setFlags(268435456);
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(path)));
        this.activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
