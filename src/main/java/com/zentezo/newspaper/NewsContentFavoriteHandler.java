/*
 * Marks the open article as a favorite when a message arrives: it shows a toast, switches
 * contentButton1 to the favorited image, sets currentContent.favorite and saves the record through
 * ProviderManager.saveNews with true.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class NewsContentFavoriteHandler extends Handler {
	final NewsContentActivity activity;

	NewsContentFavoriteHandler(NewsContentActivity context) {
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, "已收藏", Toast.LENGTH_SHORT).show();
		activity.contentButton1.setBackgroundResource(R.drawable.circle07b);
		activity.currentContent.favorite = true;
		ClientSettings cs = new ClientSettings();
		// ClientSettings is used as the record: userId holds the product id, cookie the content id,
		// clientHash the title.
		cs.userId = activity.productId;
		cs.cookie = activity.contentId;
		cs.clientHash = activity.currentContent.title;
		// The remaining fields are fixed: notifyMode "1", mainPageMode "1", downloadMode "0", and
		// empty channelId and bearType.
		cs.downloadMode = "0";
		cs.notifyMode = "1";
		cs.mainPageMode = "1";
		cs.channelId = "";
		cs.bearType = "";
		ProviderManager.getInstance(activity).saveNews(cs, true);

	}
}
