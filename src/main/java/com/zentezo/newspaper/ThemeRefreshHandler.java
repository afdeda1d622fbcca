/*
 * On any message, restyles the content screen for the current night or day preference and reloads
 * the web view. It then posts an empty message to the activity's contentHandler.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.newspaper.model.Preferences;

/**
 * Handler: Refresh theme when night/day mode changes
 */
class ThemeRefreshHandler extends Handler {

    final AvoNewsContentActivity activity;

    ThemeRefreshHandler(AvoNewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (Preferences.isNightMode(activity)) {
            activity.webView.setBackgroundColor(0xff111618);
            activity.webView.reload();
            activity.baseLayout.setBackgroundColor(0xff111618);
            // Only night mode sets the title bar drawable; the day branch leaves the title bar
            // unchanged.
            activity.titleLayout.setBackgroundResource(R.drawable.bg_title_bar_black);
        } else {
            activity.webView.setBackgroundColor(0xfffdfdfd);
            activity.webView.reload();
            activity.baseLayout.setBackgroundColor(0xfffdfdfd);
        }
        // A new Message carries what 0 by default.
        Message commentMsg = new Message();
        activity.contentHandler.sendMessage(commentMsg);
        super.handleMessage(msg);
    }
}
