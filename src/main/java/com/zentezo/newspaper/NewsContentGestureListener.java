/*
 * Closes the article screen on a mostly horizontal rightward fling; every other fling gets the
 * default SimpleOnGestureListener handling.
 */
package com.zentezo.newspaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentezo.framework.util.Logger;

class NewsContentGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NewsContentActivity activity;

    NewsContentGestureListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        boolean handled;
        // a horizontal swipe to the right closes the page
        if (start.getX() - end.getX() < -120.0F && Math.abs(start.getY() - end.getY()) < 120.0F) {
            Logger.d(this.activity.className, "LEFT--->RIGHT");

            try {
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handled = true;
        } else {
            handled = super.onFling(start, end, velocityX, velocityY);
        }

        return handled;
    }
}
