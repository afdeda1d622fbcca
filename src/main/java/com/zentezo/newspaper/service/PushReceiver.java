/*
 * Receiver owned by HotNewsService that plays two roles. For okAction intents, which broadcastPush
 * passes in directly, it builds an auto-cancelling notification with sound. Tapping it opens a
 * screen chosen by productType and carries the product, catalog and destination ids, and it is
 * posted only if Preferences allows notifications. For connectivity changes it replaces a dead
 * poll thread and starts it.
 */
package com.zentezo.newspaper.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentezo.newspaper.AvoWaterFlowPhotoActivity;
import com.zentezo.newspaper.DailyPaperActivity;
import com.zentezo.newspaper.DailyWindowActivity;
import com.zentezo.newspaper.DailyWindowHistoryActivity;
import com.zentezo.newspaper.GatewayActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

class PushReceiver extends BroadcastReceiver {

    PushReceiver(final HotNewsService service) {
        this.service = service;
    }

    private final HotNewsService service;

    @SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with noDataAction are registered but match neither branch, so they are ignored.
        if (action.equals(this.service.okAction)) {
            String destID = intent.getStringExtra("destID");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String type = intent.getStringExtra("Type");
            String pushProductId = intent.getStringExtra("productId");
            String pushProductType = intent.getStringExtra("productType");
            String pushCatalogId = intent.getStringExtra("catalogId");
            // The "" + title turns a null title into the text "null" for the ticker.
            Notification notification = new Notification(R.drawable.ic_launcher,
                    "" + title, System.currentTimeMillis());
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            Intent intentOpenActivity = new Intent();
            // Putting the current time in the data URI makes each notification's intent differ.
            // Otherwise PendingIntent.getActivity with request code 0 and flags 0 would return the
            // earlier PendingIntent, which still carries its old extras, because intent matching
            // ignores extras.
            intentOpenActivity.setData(Uri.parse("aspire://newspaper/"
                    + System.currentTimeMillis()));
            // Each extra is prefixed with "", so a missing value arrives as the string "null".
            intentOpenActivity.putExtra("productId", "" + pushProductId);
            intentOpenActivity.putExtra("catalogId", "" + pushCatalogId);
            intentOpenActivity.putExtra("destID", "" + destID);
            intentOpenActivity.putExtra("pushtype", "" + "true");
            intentOpenActivity
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

            // A missing or non-numeric productType is printed and leaves the value at 0.
            int productType = 0;
            try {
                productType = Integer.parseInt(pushProductType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Types 1 to 6 choose the screen, and 5 and 6 open the same one. Any other value
            // leaves the intent without a target class, since no case sets one.
            switch (productType) {
                case 1:
                    intentOpenActivity.setClass(
                            this.service.context,
                            DailyPaperActivity.class);
                    break;
                case 2:
                    intentOpenActivity.setClass(
                            this.service.context,
                            DailyWindowActivity.class);
                    break;

                case 3:
                    intentOpenActivity.setClass(this.service.context,
                            GatewayActivity.class);
                    break;

                case 4:
                    intentOpenActivity.setClass(this.service.context,
                            DailyWindowHistoryActivity.class);
                    break;

                case 5:

                    intentOpenActivity.setClass(this.service.context,
                            AvoWaterFlowPhotoActivity.class);
                    break;
                case 6:
                    intentOpenActivity.setClass(this.service.context,
                            AvoWaterFlowPhotoActivity.class);
                    break;
            }
            // The intent is built before this check, so when notifications are disabled it is
            // built but never posted.
            if (Preferences.isNotifyEnabled(this.service)) {
                PendingIntent contentIntent = PendingIntent.getActivity(
                        this.service.context, 0, intentOpenActivity, 0);
                notification.setLatestEventInfo(context, title, desc,
                        contentIntent);

                // The id is the current time modulo 65535, so it lies between 0 and 65534; for
                // example 1,000,000 ms gives 16975. A later notice that gets the same id replaces
                // the earlier one.
                int notificationId = (int) (System.currentTimeMillis() % 65535);
                service.notificationManager.notify(notificationId, notification);
            }
        }
        else if (action
                .equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A finished Thread cannot be restarted, so a new PollThread is made when the old one
            // is gone. startThread then starts it unless it is already running.
            if (HotNewsService.notifyThread == null || !HotNewsService.notifyThread.isAlive()) {
                HotNewsService.notifyThread = this.service.new PollThread();
            }
            this.service.startThread();
        }
    }

}
