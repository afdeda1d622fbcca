/*
 * Feeds touches on the four guide page layouts to the activity's gesture detector.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class GuideTouchListener implements OnTouchListener
{
    final GuideActivity activity;

    GuideTouchListener(GuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (v == activity.guideLayouts[0])
        {
            activity.gestureDetector.onTouchEvent(event);

            // Returning true claims the gesture, so the view also receives the later move and up
            // events the detector needs to see a fling or tap.
            return true;
        }
        else if (v == activity.guideLayouts[1])
        {
            activity.gestureDetector.onTouchEvent(event);

            return true;
        }
        else if (v == activity.guideLayouts[2])
        {
            activity.gestureDetector.onTouchEvent(event);

            return true;
        }
        else if (v == activity.guideLayouts[3])
        {
            activity.gestureDetector.onTouchEvent(event);

            return true;
        }
        // Any other view is not handled, which leaves its events to the default processing.
        return false;
    }
}
