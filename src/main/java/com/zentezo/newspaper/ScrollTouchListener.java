package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends touches on the scroll view to the activity's gestureDetector.
 */
class ScrollTouchListener implements View.OnTouchListener {

    final AvoPhotoRefreshHandler host;

    ScrollTouchListener(AvoPhotoRefreshHandler host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Its result decides whether the touch is consumed.
        return host.activity.gestureDetector.onTouchEvent(event);
    }
}
