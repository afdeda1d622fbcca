package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

/**
 * 文章内取消收藏，结果回调处理
 */
class NewsContentUnfavoriteHandler extends Handler {

	final NewsContentActivity activity;

	NewsContentUnfavoriteHandler(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// This runs after any non-null reply from the unfavorite request.
		Toast.makeText(activity, "已取消收藏", 0).show();
		activity.contentButton1.setBackgroundResource(R.drawable.circle07a);

		activity.currentContent.favorite = false;
		// ClientSettings carries the news record here: userId holds the product id, cookie the
		// content id and clientHash the title. The other fields are fixed values.
		ClientSettings favSet = new ClientSettings();
		favSet.userId = activity.productId;
		favSet.cookie = activity.contentId;
		favSet.clientHash = activity.currentContent.title;
		favSet.downloadMode = "0";
		favSet.notifyMode = "1";
		favSet.mainPageMode = "1";
		favSet.channelId = "";
		favSet.bearType = "";
		ProviderManager.getInstance(activity).saveNews(favSet, false);

	}
}
