/*
 * Finishes the settings screen with the slide-right transition when the view tagged "mLeftButton"
 * is clicked; other tags do nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

class SettingBackListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if ("mLeftButton".equals(tag)) {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }
}
