/*
 * Parses the favorites response into a Vector, stores it on the activity, logs each response
 * header and posts the list to the main-thread handler.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;

import java.io.InputStream;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class FavoriteParseCallback extends ResponseHandler {
	final FavoriteActivity activity;

	FavoriteParseCallback(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse response, InputStream data, String cookies) {
		if ((response != null) && (data != null)) {
			Logger.log("time", "<--- Favorite http://203.0.113.10/news/service");
			String xml = CommonUtils.streamToString(data, "UTF-8");
			Vector online = DataBaseManager.getInstance(activity).explainGetFavorite(xml);
			// favorites holds the parsed list until the handler reloads it from local storage.
			activity.favorites = online;

			Header[] headers = response.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Logger.d(activity.className, i + "header" + headers[i].getName() + "=" + headers[i].getValue());
			}

			Logger.log("time", "refresh Favorite start1...");

			// The parsed list itself is posted: the main thread's FavoriteHandler2 may replace
			// activity.favorites with the local list meanwhile.
			activity.postFavorites(online);

		} else {
			// Nothing is posted on failure, so the handler does not run for this request.
			Logger.log("time", "<--- Favorite error http://203.0.113.10/news/service");
			Logger.d(activity.className, "doParse error");
		}
	}
}
