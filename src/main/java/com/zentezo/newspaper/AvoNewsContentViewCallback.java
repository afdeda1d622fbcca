/*
 * Image-load listener for the content screen. It returns null from transformBitmap and makes the
 * holder view visible after each load attempt.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class AvoNewsContentViewCallback implements ViewImageLoader.ImageLoadListener
{
    final AvoNewsContentActivity activity;

    AvoNewsContentViewCallback(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public Bitmap transformBitmap(View holder, Bitmap bm)
    {
        return null;
    }

    @Override
    public void onImageLoaded(View holder, boolean success)
    {
        // Runs whether or not the load succeeded, so the holder is shown even after a failed load.
        holder.setVisibility(View.VISIBLE);
    }
}
