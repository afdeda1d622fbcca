/*
 * Finishes the door-page history screen with the slide-right transition when the view tagged
 * "mLeftButton" is clicked; other tags change nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

class DoorPageBackListener implements View.OnClickListener {
    final DoorPageHistoryActivity activity;

    DoorPageBackListener(DoorPageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if ("mLeftButton".equals(tag)) {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        if ("mRightButton".equals(tag)) {
        }

    }
}
