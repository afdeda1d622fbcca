/*
 * Touch listener tied to a ListBaseActivity that returns true for every event, consuming it so no
 * touch reaches the view's own handling.
 */
package com.zentezo.framework.activity;

import android.view.MotionEvent;
import android.view.View;

class ListBaseTouchListener implements View.OnTouchListener {
    final ListBaseActivity activity;

    ListBaseTouchListener(ListBaseActivity listBaseactivity) {
        this.activity = listBaseactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
