/*
 * Logs every touch event on the daily window views and hands it to the activity's gesture
 * detector, whose return value decides whether the view keeps receiving the rest of the gesture.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.zentezo.framework.util.Logger;

class DailyWindowTouchListener implements OnTouchListener
{
    final DailyWindowActivity activity;

    DailyWindowTouchListener(DailyWindowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {

        Logger.d("DailyWindowActivity", "onTouch=" + event.getAction() + "==" + view.getClass().getSimpleName());

        return activity.gestureDetector.onTouchEvent(event);
    }
}
