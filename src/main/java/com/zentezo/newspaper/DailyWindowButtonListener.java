/*
 * Click handler for the daily window title bar. A view tagged "mLeftButton" unregisters and closes
 * the activity with a slide-right transition, and other tags do nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

class DailyWindowButtonListener implements View.OnClickListener {

    final DailyWindowActivity activity;

    DailyWindowButtonListener(DailyWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        String str = (String) paramView.getTag();
        if ("mLeftButton".equals(str)) {
            activity.unregisterActivity();
            activity.finish();
            // This comes right after finish() so that the closing uses these animations.
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        if ("mRightButton".equals(str)) {
        }
    }
}
