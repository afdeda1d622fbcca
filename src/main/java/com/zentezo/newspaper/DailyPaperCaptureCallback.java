/*
 * Image-load listener for the daily paper screen: once an image finishes loading it reveals the
 * target view and hides the text title it replaces.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;

class DailyPaperCaptureCallback implements ViewImageLoader.ImageLoadListener
{
    final DailyPaperActivity activity;

    DailyPaperCaptureCallback(DailyPaperActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Bitmap transformBitmap(View view, Bitmap bitmap)
    {
        return null;
    }

    @Override
    public void onImageLoaded(View view, boolean succeed)
    {
        // Runs whether or not the load succeeded, since succeed is never checked.
        view.setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.titletext)).setVisibility(View.INVISIBLE);
    }
}
