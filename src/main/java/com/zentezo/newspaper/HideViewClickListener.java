package com.zentezo.newspaper;

import android.view.View;

/**
 * OnClickListener that hides the guild button when it is clicked while visible.
 */
class HideViewClickListener implements View.OnClickListener {

    final AvoNewsContentActivity activity;

    HideViewClickListener(AvoNewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only on guildButton and only while it is visible. A second click or another view
        // does nothing.
        if (view == activity.guildButton) {
            if (activity.guildButton.getVisibility() == View.VISIBLE) {
                activity.guildButton.setVisibility(View.GONE);
                return;
            }
        }
    }
}
