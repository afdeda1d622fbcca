/*
 * Image-load listener for the daily window. When a load finishes, it shows the image view and
 * hides the titletext label, and its transformBitmap returns null.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;

class LoadingViewListener implements ViewImageLoader.ImageLoadListener {

    final DailyWindowActivity activity;


    LoadingViewListener(DailyWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(View view, boolean success) {
        // This runs whether or not the load succeeded, since success is never checked.
        view.setVisibility(View.VISIBLE);
        TextView text = (TextView) activity.findViewById(R.id.titletext);
        text.setVisibility(View.INVISIBLE);
    }

    @Override
    public Bitmap transformBitmap(View view, Bitmap bitmap) {
        return null;
    }
}
