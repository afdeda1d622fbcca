/*
 * Closes the photo news screen when the view tagged "mLeftButton" is clicked, after running the
 * activity's handlePushIntent and ensureNetworkMonitor steps, and slides it out to the right.
 */
package com.zentezo.newspaper;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final AvoPhotoNewsActivity activity;

    BackButtonListener(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if ("mLeftButton".equals(tag)) {
            this.activity.handlePushIntent();
            this.activity.ensureNetworkMonitor();
            this.activity.finish();
            // Android applies this animation only when it is called right after finish().
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        if ("mRightButton".equals(tag)) {
        }

    }
}
