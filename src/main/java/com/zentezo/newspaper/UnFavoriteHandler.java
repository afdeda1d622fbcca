/*
 * Removes a favorite, in the same way FavoriteHandler adds one. Any message shows a toast,
 * switches the button back to button_fava, passes the article record to ProviderManager.saveNews
 * with false and clears the activity's favorite flag.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class UnFavoriteHandler extends Handler {
    final AvoPhotoNewsActivity activity;

    UnFavoriteHandler(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Toast.makeText(this.activity, "已取消收藏", Toast.LENGTH_SHORT).show();
        this.activity.favButton.setBackgroundResource(R.drawable.button_fava);
        // The record reuses the same fields as the favorite record, with notifyMode "0" instead of
        // "1".
        ClientSettings settings = new ClientSettings();
        settings.userId = this.activity.productId;
        settings.cookie = this.activity.contentId;
        settings.clientHash = this.activity.title;
        settings.downloadMode = "0";
        settings.notifyMode = "0";
        settings.mainPageMode = "2";
        settings.channelId = this.activity.summary;
        settings.bearType = this.activity.imageUrl;
        ProviderManager.getInstance(this.activity).saveNews(settings, false);
        this.activity.favorite = false;
    }
}
