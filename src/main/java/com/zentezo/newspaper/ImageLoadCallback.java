/*
 * Image-load callback for the history window. When a bitmap arrives it records the end time,
 * derives sleepInterval from the load duration and posts the bitmap to handler9 as message 10. The
 * bitmap itself is returned unchanged.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class ImageLoadCallback implements ViewImageLoader.ImageLoadListener {

    final DailyWindowHistoryActivity activity;

    ImageLoadCallback(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(View view, boolean success) {
    }

    @Override
    public Bitmap transformBitmap(View view, Bitmap bitmap) {
        activity.loadEndTime = System.currentTimeMillis();

        // Only main-image loads slower than 600 ms scale the interval, as duration / 80: 1600 ms
        // gives 20, while 400 ms, or any other view, gives 50.
        if (view == activity.mainImage && (activity.loadEndTime - activity.loadStartTime) > 600) {
            activity.sleepInterval = (int) ((activity.loadEndTime - activity.loadStartTime) / 80);
        } else {
            activity.sleepInterval = 50;
        }
        Message msg = new Message();
        msg.what = 10;
        msg.obj = bitmap;
        activity.handler9.sendMessage(msg);
        return bitmap;
    }
}
