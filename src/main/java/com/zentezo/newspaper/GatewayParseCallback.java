/*
 * Parses the gateway news list response for the activity's product and catalog and logs each
 * response header. It caches the list locally when it has catalogs, and passes the result, or null
 * on failure, to the activity through sendPageMessage.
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

class GatewayParseCallback extends ResponseHandler {
	final GatewayActivity activity;

	GatewayParseCallback(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse httpResp, InputStream data, String cookies) {
		// 解析数据
		if ((httpResp != null) && (data != null)) {
			Logger.log("time", "<--- Gateway http://203.0.113.10/news/service");
			String xml = CommonUtils.streamToString(data, "UTF-8");

			ProductInfo result = DataBaseManager.getInstance(activity).explainGetNewsList(xml, activity.productId,
					activity.catalogId);

			Header[] headers = httpResp.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Logger.d(activity.simpleName, i + "header" + headers[i].getName() + "=" + headers[i].getValue());
			}

			// Cached under a key built from productId, catalogId and a fixed "0"; a list without
			// catalogs is not cached but is still sent.
			if (result.catalogs.size() > 0) {
				ProviderManager.getInstance(activity).saveNewspaperList(
						activity.productId + activity.catalogId + "0", xml);

			}

			activity.sendPageMessage(result, activity.catalogId, 0);

		} else {
			Logger.log("time", "<--- Gateway error http://203.0.113.10/news/service");
			// Sending null on failure lets the handler show the network error screen or keep the
			// earlier data.
			activity.sendPageMessage(null, activity.catalogId, 0);
			Logger.d(activity.simpleName, "doParse error");
		}
	}
}
