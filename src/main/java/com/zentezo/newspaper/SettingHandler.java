/*
 * Toggles the check-update text on the settings screen: what 1 hides it with GONE, what 2 shows
 * it, and any other code is ignored.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.activity.checkUpdateText.setVisibility(View.GONE);
                break;
            case 2:
                this.activity.checkUpdateText.setVisibility(View.VISIBLE);
        }

    }
}
