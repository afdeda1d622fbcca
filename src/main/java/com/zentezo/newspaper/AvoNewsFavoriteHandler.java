/*
 * Marks the displayed article as a favorite when a message arrives: it shows a toast, switches the
 * button image, sets currentContent.favorite and saves a record through ProviderManager.saveNews
 * with true.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class AvoNewsFavoriteHandler extends Handler
{
    final AvoNewsContentActivity activity;

    AvoNewsFavoriteHandler(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Toast.makeText(activity, "已收藏", Toast.LENGTH_SHORT).show();
        activity.favButton.setBackgroundResource(R.drawable.button_favb);
        activity.currentContent.favorite = true;
        // The record puts productId in userId, contentId in cookie and the title in clientHash.
        // notifyMode is "1" for a favorite.
        ClientSettings cs = new ClientSettings();
        cs.userId = activity.productId;
        cs.cookie = activity.contentId;
        cs.clientHash = activity.currentContent.title;
        cs.downloadMode = "0";
        cs.notifyMode = "1";
        cs.mainPageMode = "1";
        cs.channelId = "";
        cs.bearType = "";
        ProviderManager.getInstance(activity).saveNews(cs, true);

    }
}
