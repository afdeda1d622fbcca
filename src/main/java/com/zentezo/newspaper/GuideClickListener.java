/*
 * Click handler that routes any click on its view to the guide activity's enterMainPage.
 */
package com.zentezo.newspaper;

import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enterMainPage();
    }
}
