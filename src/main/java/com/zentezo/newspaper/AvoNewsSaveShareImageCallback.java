/*
 * Saves a downloaded share image into the activity's cache directory, creating the directory
 * first. The file name is built from the article id and contentId, e.g. id "7" and contentId "c9"
 * give share_7c9.jpg.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;

import java.io.File;

import com.zentezo.framework.loader.BitmapBaseParser;

class AvoNewsSaveShareImageCallback extends BitmapBaseParser
{
    final AvoNewsContentActivity activity;

    AvoNewsSaveShareImageCallback(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void onBitmap(Bitmap bitmap, String url, boolean isCache)
    {
        File f = new File(AvoNewsContentActivity.cacheDir);
        f.mkdirs();
        final String path = AvoNewsContentActivity.cacheDir + "/share_" + activity.currentContent.id + activity.contentId + ".jpg";
        activity.saveShareBitmap(bitmap, path);
    }

}
