/*
 * Closes SettingFlowActivity with the right-slide transition when the title bar's left button is
 * tapped. Views with other tags are ignored.
 */
package com.zentezo.newspaper;

import android.view.View;

/**
 * Click handler for back button in SettingFlowActivity title bar.
 */
class SettingFlowBackClickListener implements View.OnClickListener {

    final SettingFlowActivity activity;

    SettingFlowBackClickListener(SettingFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mTag = (String) view.getTag();
        if ("mLeftButton".equals(mTag)) {
            activity.finish();
            // Called after finish() so it replaces the default exit animation.
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return;
        }
    }
}
