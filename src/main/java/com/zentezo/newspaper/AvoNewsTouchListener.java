/*
 * Forwards touches on the article view to the activity's gesture detector. While the font popup is
 * showing, a touch outside the popup's rectangle dismisses it and is not consumed.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class AvoNewsTouchListener implements View.OnTouchListener
{
    final AvoNewsContentActivity activity;

    AvoNewsTouchListener(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Logger.d(activity.logTag, "onTouch=" + event.getAction() + "==" + v.getClass().getSimpleName());
        if (activity.fontPopup.isShowing())
        {
            int[] location = new int[2];
            activity.popupRootLayout.getLocationOnScreen(location);
            int XOffset = location[0];
            int YOffset = location[1];
            // A point is outside when it lies left of, right of, above or below the popup's
            // rectangle. For example, with the popup at x 100 and width 200, a touch at x 350
            // dismisses it.
            if (event.getX() < XOffset || event.getX() > XOffset + activity.popupRootLayout.getWidth() || event.getY() < YOffset || event.getY() > YOffset + activity.popupRootLayout.getHeight())
            {
                activity.fontPopup.dismiss();
                return false;
            }
            else
            {
                return activity.gestureDetector.onTouchEvent(event);
            }
        }
        return activity.gestureDetector.onTouchEvent(event);
    }
}
