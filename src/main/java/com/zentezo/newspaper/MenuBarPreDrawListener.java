/*
 * Runs just before the door page's title menu is drawn. On the first pass while activity.loading
 * is false, it hides the left and right menu arrows if the buttons' total width is less than the
 * screen width. It then sets loading to true, so later passes do nothing.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class MenuBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final DoorPageHandler2 handler;
    final LinearLayout layout;

    MenuBarPreDrawListener(DoorPageHandler2 handler, LinearLayout layout)
    {
        this.handler = handler;
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw()
    {
        if (!handler.activity.loading)
        {
            // hide the scroll arrows when the menu fits on the screen
            if (layout.getMeasuredWidth() < ScreenMetrics.screenWidth)
            {
                ((ImageButton) handler.activity.findViewById(R.id.menubar_left)).setVisibility(View.INVISIBLE);
                ((ImageButton) handler.activity.findViewById(R.id.menubar_right)).setVisibility(View.INVISIBLE);
            }

            handler.activity.loading = true;
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
