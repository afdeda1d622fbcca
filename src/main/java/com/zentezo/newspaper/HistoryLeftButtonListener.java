/*
 * Click handler for the history window title bar. The view tagged "mLeftButton" runs
 * launchPushIfNeeded and then closes the activity with a slide-right exit animation. Other tags
 * are ignored.
 */
package com.zentezo.newspaper;

import android.view.View;

class HistoryLeftButtonListener implements View.OnClickListener {

    final DailyWindowHistoryActivity activity;

    HistoryLeftButtonListener(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        String str = (String) paramView.getTag();
        if ("mLeftButton".equals(str)) {
            this.activity.launchPushIfNeeded();
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        if ("mRightButton".equals(str)) {
        }
    }
}
