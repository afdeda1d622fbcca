/*
 * Clears the favorite state of the displayed article when a message arrives: it shows a toast,
 * restores the unfavorited button image, resets currentContent.favorite and saves the record
 * through ProviderManager.saveNews with false.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class AvoNewsUnfavoriteHandler extends Handler
{
    final AvoNewsContentActivity activity;

    AvoNewsUnfavoriteHandler(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
        activity.favButton.setBackgroundResource(R.drawable.button_fava);
        activity.currentContent.favorite = false;
        // The fields follow the favorite record (productId in userId, contentId in cookie, title
        // in clientHash), but notifyMode is "0" here.
        ClientSettings cs = new ClientSettings();
        cs.userId = activity.productId;
        cs.cookie = activity.contentId;
        cs.clientHash = activity.currentContent.title;
        cs.downloadMode = "0";
        cs.notifyMode = "0";
        cs.mainPageMode = "1";
        cs.channelId = "";
        cs.bearType = "";
        ProviderManager.getInstance(activity).saveNews(cs, false);

    }
}
