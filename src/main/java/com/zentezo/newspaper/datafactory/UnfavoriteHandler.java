/*
 * On any message, shows a short toast, saves settings rebuilt from the factory's current favorite
 * and reloads the active favorites.
 */
package com.zentezo.newspaper.datafactory;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.newspaper.FavoriteActivity;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

class UnfavoriteHandler extends Handler {
	final FavoriteDirectoryMemFactory factory;

	UnfavoriteHandler(FavoriteDirectoryMemFactory factory) {
		this.factory = factory;
	}

	@Override
	public void handleMessage(Message msg) {

		Toast.makeText(factory.activity3, "已取消收藏", Toast.LENGTH_SHORT)
				.show();

		// A fresh settings object copies only the identity fields from factory.favorite, which
		// must already be set. The three modes are set to the fixed values "0", "0" and "2" rather
		// than copied.
		ClientSettings info = new ClientSettings();
		info.userId = factory.favorite.userId;
		info.cookie = factory.favorite.cookie;
		info.clientHash = factory.favorite.clientHash;
		info.downloadMode = "0";
		info.notifyMode = "0";
		info.mainPageMode = "2";
		info.channelId = factory.favorite.channelId;
		info.bearType = factory.favorite.bearType;

		ProviderManager.getInstance(factory.activity3).saveNews(
				info, false);

		FavoriteActivity.reloadActiveFavorites();

		return;
	}
}
