/*
 * Drives the guide's four pages, 0 to 3, from flings and taps. A horizontal fling of more than 30
 * px moves one page back or forward through showPage, and going past the last page, or tapping on
 * it, enters the main page.
 */
package com.zentezo.newspaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentezo.framework.util.Logger;

class GuideGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final GuideActivity activity;

    GuideGestureListener(GuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Vertical movement is not checked, so any fling with enough sideways travel turns the
        // page.
        if (e1.getX() - e2.getX() < -30)
        {
            // 上一页
            Logger.d("GuideActivity", "LEFT--->RIGHT");
            // showPage moves from currentPage to the page it is given, so the index is not
            // changed here first.
            int page = activity.currentPage - 1;
            if (page <= 0)
                page = 0;
            activity.showPage(page);
        }
        else if (e1.getX() - e2.getX() > 30)
        {
            // 下一页
            Logger.d("GuideActivity", "RIGHT--->LEFT");
            int page = activity.currentPage + 1;
            // A forward fling on page 3 calls enterMainPage and still shows page 3 instead of an
            // index that does not exist.
            if (page > 3)
            {
                activity.enterMainPage();
                page = 3;
            }
            activity.showPage(page);
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        if (activity.currentPage == 3)
        {
            activity.enterMainPage();
        }

        return super.onSingleTapUp(e);
    }
}
