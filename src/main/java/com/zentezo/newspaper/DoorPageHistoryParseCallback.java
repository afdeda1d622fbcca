/*
 * Parses a news list response for the history page, skips it if the body equals the last one
 * received, caches it locally when it has catalogs, and passes the parsed result to the activity.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class DoorPageHistoryParseCallback extends ResponseHandler {
	final DoorPageHistoryActivity activity;

	DoorPageHistoryParseCallback(DoorPageHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse response,
			InputStream data,String Cookies) {
		if ((response != null) && (data != null)) {
			String xml = CommonUtils.streamToString(data, "UTF-8");
			// Prefixing "" turns a null cachedData into the text "null", so the first response can
			// be compared without a null check.
			if (("" + activity.cachedData).equals(xml))
				return;
			// The body is stored before parsing, so the same body is skipped next time even if
			// parsing this one fails.
			activity.cachedData = xml;
			ProductInfo result = DataBaseManager.getInstance(activity)
					.explainGetNewsList(xml, activity.productId,
							activity.catalogId);

			Header[] headers = response.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Logger.d(activity.className, i + "header"
						+ headers[i].getName() + "=" + headers[i].getValue());
			}

			// Only lists with at least one catalog are cached, under a key built from productId,
			// catalogId and the static pageLevel; an empty result is still posted.
			if (result.catalogs.size() > 0) {
				ProviderManager.getInstance(activity).saveNewspaperList(
						activity.productId + activity.catalogId
								+ DoorPageHistoryActivity.pageLevel, xml);

			}

			activity.postResult(result);
		} else {
			// A missing response or body posts nothing to the activity.
			Logger.d(activity.className, "doParse error");
		}
	}
}
