/*
 * Handles the reply to a favorite request: with a non-null response and stream, it reads the body
 * as UTF-8 text, logs it and sends an empty message with what 0 to cacheHandler. No status header
 * is checked.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

/**
 * 收藏回调
 * 
 * 
 */
class NewsContentFavoriteParser extends ResponseHandler {

	final NewsContentActivity activity;

	NewsContentFavoriteParser(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		if ((resp != null) && (is != null)) {
			String data = CommonUtils.streamToString(is, "UTF-8");

			Logger.d(activity.className, "mFavoriteHtmlParser=" + data);
			activity.cacheHandler.sendEmptyMessage(0);
		}
	}
}
