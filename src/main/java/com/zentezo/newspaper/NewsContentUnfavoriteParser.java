/*
 * Handles the reply to an unfavorite request: with a non-null response and stream, it reads and
 * logs the body as UTF-8 text, then sends an empty message with what 0 to networkHandler. No
 * status header is checked.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

/**
 * 取消收藏回调
 * 
 */
class NewsContentUnfavoriteParser extends ResponseHandler {

	final NewsContentActivity activity;

	NewsContentUnfavoriteParser(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		if ((resp != null) && (is != null)) {
			String data = CommonUtils.streamToString(is, "UTF-8");

			Logger.d(activity.className, "mFavoriteHtmlParser=" + data);
			activity.networkHandler.sendEmptyMessage(0);
		}
	}

}
