/*
 * Interprets gestures on the article screen while the font popup is closed. A rightward horizontal
 * fling closes the activity, fast vertical flings hide or show the title bar, and a single tap
 * shows it.
 */
package com.zentezo.newspaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentezo.framework.util.Logger;

class AvoNewsGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final AvoNewsContentActivity activity;

    AvoNewsGestureListener(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (activity.fontPopup.isShowing())
        {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        // Each difference is start minus end, so a rightward swipe gives a negative xDifference.
        // For example, going from x 50 to x 300 gives -250, which passes the -120 threshold when
        // the vertical drift stays under 120 pixels.
        float xDifference = e1.getX() - e2.getX();
        float yDifference = e1.getY() - e2.getY();
        if (xDifference < -120 && Math.abs(yDifference) < 120)
        {
            Logger.d(activity.logTag, "LEFT--->RIGHT");
            try
            {
                activity.finish();
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return true;
        }
        else if (velocityY < -1000)
        {
            // An upward fling faster than 1000 pixels per second (negative velocityY) hides the
            // bar, and a downward one above 1000 shows it.
            activity.hideTitleBar();
        }
        else if (velocityY > 1000)
        {
            activity.showTitleBar();
        }
        return super.onFling(e1, e2, velocityX, velocityY);

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        activity.showTitleBar();
        return super.onSingleTapUp(e);
    }

}
