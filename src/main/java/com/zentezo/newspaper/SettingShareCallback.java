/*
 * Saves the share image as a .jpg file under SettingActivity.cachePath once its bitmap arrives,
 * then opens the system chooser for a SEND intent. The intent carries the image, a fixed subject
 * and the current paper's share text.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.newspaper.database.AppConfig;

class SettingShareCallback extends BitmapBaseParser {
    final SettingActivity activity;

    SettingShareCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap, String url, boolean fromCache) {
        (new File(SettingActivity.cachePath)).mkdirs();
        // The file name comes from the share config's imagePrefix and imageId.
        // AppConfig.currentPaper and its shareConfig must therefore be set before this callback
        // fires.
        String path = SettingActivity.cachePath + "/share_" + AppConfig.currentPaper.shareConfig.imagePrefix
                + AppConfig.currentPaper.shareConfig.imageId + ".jpg";
        this.activity.saveBitmap(bitmap, path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.SUBJECT", "头条新闻客户端");
        intent.putExtra("android.intent.extra.TEXT", AppConfig.currentPaper.shareConfig.shareText);
        intent.setFlags(268435456);
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(path)));
        this.activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
