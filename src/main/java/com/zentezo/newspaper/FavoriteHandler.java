/*
 * Completes a favorite on the handler's thread, whatever the message: shows a toast, switches the
 * favorite button to button_favb, stores the current article through ProviderManager.saveNews with
 * true, and sets the activity's favorite flag.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class FavoriteHandler extends Handler {
    final AvoPhotoNewsActivity activity;

    FavoriteHandler(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Toast.makeText(this.activity, "已收藏", Toast.LENGTH_SHORT).show();
        this.activity.favButton.setBackgroundResource(R.drawable.button_favb);
        // The record reuses ClientSettings fields to carry article data: product id, content id,
        // title, summary and image URL. notifyMode is "1" here, where UnFavoriteHandler writes
        // "0".
        ClientSettings settings = new ClientSettings();
        settings.userId = this.activity.productId;
        settings.cookie = this.activity.contentId;
        settings.clientHash = this.activity.title;
        settings.downloadMode = "0";
        settings.notifyMode = "1";
        settings.mainPageMode = "2";
        settings.channelId = this.activity.summary;
        settings.bearType = this.activity.imageUrl;
        ProviderManager.getInstance(this.activity).saveNews(settings, true);
        this.activity.favorite = true;
    }
}
