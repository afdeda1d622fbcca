/*
 * Handles the reply to an unfavorite request: it reads the body as UTF-8 text, logs it and signals
 * the factory's handler.
 */
package com.zentezo.newspaper.datafactory;

import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;

class UnfavoriteHtmlParser extends ResponseHandler {

	final FavoriteDirectoryMemFactory factory;

	UnfavoriteHtmlParser(FavoriteDirectoryMemFactory factory) {
		this.factory = factory;
	}

	/**
	 * When HTML Url request is complete, processing response
	 */
	@Override
	public void onResponse(String url, HttpResponse data, InputStream context,
			String param) {

		// With no response or no body, no message is sent, so the handler does nothing for this
		// request.
		if (data == null || context == null)
			return;

		String source = CommonUtils.streamToString(context, "UTF-8");
		Log.v(factory.simpleName, "mUnFavoriteHtmlParser=" + source);

		factory.handler.sendEmptyMessage(0);

	}
}
