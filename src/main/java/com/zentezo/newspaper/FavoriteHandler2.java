/*
 * On message 1, saves each ClientSettings in the received Vector to local storage, reloads the
 * favorites from local storage and redraws the favorites screen.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;

import java.util.Vector;

class FavoriteHandler2 extends Handler {

	final FavoriteActivity activity;

	FavoriteHandler2(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("time", "refresh Favorite start2...");
			Vector onlineMlist = (Vector) msg.obj;
			Logger.d(activity.className, "online_mlist.size()=" + onlineMlist.size());
			// With an empty list, favorites keeps its previous value, such as the parsed list set
			// by the parse callback.
			if (onlineMlist != null && onlineMlist.size() > 0) {
				for (int i = 0; i < onlineMlist.size(); i++) {
					ClientSettings settings = (ClientSettings) onlineMlist.elementAt(i);
					// saveNews is called with true for each entry, and favorites is reloaded after
					// every save, so after the loop it includes all saved entries.
					ProviderManager.getInstance(activity).saveNews(settings, true);
					activity.favorites = ProviderManager.getInstance(activity).getNewsList();

				}
			}

			// The content is shown even when nothing was saved.
			activity.showContent();
			activity.showFavorites(activity.favorites);
			Logger.log("time", "refresh Favorite done!");
			break;
		}

		super.handleMessage(msg);
	}

}
