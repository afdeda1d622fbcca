/*
 * Touch listener that logs each touch action with the view's class name and passes the event to
 * the history activity's gestureDetector. Returning the detector's result means the view consumes
 * only the touches the detector handled.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class HistoryTouchListener implements View.OnTouchListener {

    final DailyWindowHistoryActivity activity;

    HistoryTouchListener(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Logger.d("DailyWindowHistoryActivity", "onTouch=" + paramMotionEvent.getAction() + "==" + paramView.getClass().getSimpleName());
        return activity.gestureDetector.onTouchEvent(paramMotionEvent);
    }
}
