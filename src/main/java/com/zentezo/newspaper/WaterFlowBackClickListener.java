/*
 * Handles the title bar buttons of AvoWaterFlowPhotoActivity. The left button runs checkPushIntent
 * and then closes the screen with the right-slide transition; the right button does nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

/**
 * Click handler for back button in AvoWaterFlowPhotoActivity title bar.
 */
class WaterFlowBackClickListener implements View.OnClickListener {

    final AvoWaterFlowPhotoActivity activity;

    WaterFlowBackClickListener(AvoWaterFlowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mTag = (String) view.getTag();
        if ("mLeftButton".equals(mTag)) {
            // Runs before finish, while the activity is still active.
            activity.checkPushIntent();
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        if ("mRightButton".equals(mTag)) {
        }
    }
}
