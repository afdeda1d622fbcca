/*
 * Applies a posted comment count to the activity's comment count view and shows the view only when
 * the count parses to a number above zero. Every message also hides the loading indicator.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler: Update comment count display
 */
class ContentMessageHandler extends Handler {

    final AvoNewsContentActivity activity;

    ContentMessageHandler(AvoNewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs before the switch, so messages with other codes still clear the loading view.
        activity.hideLoading();
        switch (msg.what) {
            case 12: {
                activity.commentCountView.setText(activity.defaultFontSize);
                // For example, "0" leaves the view invisible but still taking its space, and "3"
                // shows it.
                if (Integer.valueOf(activity.defaultFontSize) > 0) {
                    activity.commentCountView.setVisibility(View.VISIBLE);
                } else {
                    activity.commentCountView.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}
