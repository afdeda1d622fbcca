/*
 * Image-load listener for the daily window screen: on each loaded bitmap it records the time,
 * picks the activity's sleepMillis delay and forwards the bitmap to handler8 as message code 10.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class DailyWindowCaptureCallback implements ViewImageLoader.ImageLoadListener
{
    final DailyWindowActivity activity;

    DailyWindowCaptureCallback(DailyWindowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Bitmap transformBitmap(View view, Bitmap bitmap)
    {
        activity.lastUpdateTime = System.currentTimeMillis();

        // a slow load of the window image stretches the delay accordingly
        if (view == activity.windowImage)
        {
            // For the window image, the delay is the load time in ms divided by 80, so 1600 ms
            // gives 20 and 8000 ms gives 100; loads of 600 ms or less, and every other view, use
            // 50.
            if ((activity.lastUpdateTime - activity.loadStartTime) > 600)
            {
                activity.sleepMillis = (int) ((activity.lastUpdateTime - activity.loadStartTime) / 80);
            }
            else
            {
                activity.sleepMillis = 50;
            }
        }
        else
        {
            activity.sleepMillis = 50;
        }

        Message m = new Message();
        m.what = 10;
        m.obj = bitmap;
        activity.handler8.sendMessage(m);
        return bitmap;
    }

    @Override
    public void onImageLoaded(View view, boolean succeed)
    {
    }
}
