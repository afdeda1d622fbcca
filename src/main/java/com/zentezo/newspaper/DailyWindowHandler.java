/*
 * Main-thread handler that applies loader results to DailyWindowActivity, and every message first
 * shows the content area. Codes 0, 1 and 2 store the Section in obj as bigImageItem and show it in
 * that mode. Code 11 updates the loading bar's progress, and 10 hides the bar and puts the loaded
 * Bitmap into windowImage. Code 99 refreshes the window title from newsPage.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentezo.newspaper.model.Section;

class DailyWindowHandler extends Handler {

    final DailyWindowActivity activity;

    DailyWindowHandler(DailyWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showContent();
        switch (msg.what) {
            case 0:
                activity.bigImageItem = (Section) msg.obj;
                activity.showPage(activity.bigImageItem, 0);
                break;
            case 1:
                activity.bigImageItem = (Section) msg.obj;
                activity.showPage(activity.bigImageItem, 1);
                break;
            case 2:
                activity.bigImageItem = (Section) msg.obj;
                activity.showPage(activity.bigImageItem, 2);
                break;
            case 11:
                if (activity.loadingBar != null) {
                    // Progress outside 0..95 is ignored, so arg1 = 100 or -1 leaves the bar
                    // unchanged.
                    if (msg.arg1 >= 0 && msg.arg1 <= 95) {
                        activity.loadingBar.setProgress(msg.arg1);
                    }
                }
                break;
            case 10:
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.INVISIBLE);
                }
                // An obj that is not a Bitmap would throw ClassCastException. The catch prints it
                // so the handler keeps running.
                try {
                    if (msg.obj != null && activity.windowImage != null) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        activity.windowImage.setImageBitmap(bitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 99:
                if (activity.newsPage != null) {
                    activity.setWindowTitle(activity.newsPage);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
