/*
 * Image-load listener for the door page that makes the target view visible once loading ends,
 * whether or not it succeeded; transformBitmap returns null for every image.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;

import com.zentezo.framework.loader.ViewImageLoader;

class DoorPageCaptureCallback implements ViewImageLoader.ImageLoadListener
{
    final DoorPageActivity activity;

    DoorPageCaptureCallback(DoorPageActivity activity)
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
        view.setVisibility(View.VISIBLE);
    }

}
