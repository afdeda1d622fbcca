/*
 * Logs each touch event's action and the touched view's type, then hands the event to the
 * activity's gestureDetector.
 */
package com.zentezo.newspaper;

import android.view.MotionEvent;
import android.view.View;

import com.zentezo.framework.util.Logger;

class NewsContentTouchListener implements View.OnTouchListener {
    final NewsContentActivity activity;

    NewsContentTouchListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.d(this.activity.className, "onTouch=" + event.getAction() + "==" + view.getClass().getSimpleName());
        // A true result consumes the event, so the view's own onTouchEvent does not run for it.
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}
