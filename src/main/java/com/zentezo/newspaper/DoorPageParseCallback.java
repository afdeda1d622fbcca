/*
 * Receives the cover page's catalog text and skips it when it equals the activity's cacheKey.
 * Otherwise it parses the text into a ProductInfo, stores the raw text and passes the product to
 * postCatalog.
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

/**
 * 报纸封面页数据回调
 */
class DoorPageParseCallback extends ResponseHandler {
	final DoorPageActivity activity;

	DoorPageParseCallback(DoorPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		if ((resp == null) || (is == null)) {
			Logger.d(activity.className, "doParse error");
		} else {
			String data = CommonUtils.streamToString(is, "UTF-8");
			// Appending "" turns a null cacheKey into the text "null", so the first reply is
			// compared with that instead of throwing.
			boolean isSame = (activity.cacheKey + "").equals(data);
			Logger.d(activity.className, "mHtmlParser_issame=" + isSame);
			if (!isSame) {
				activity.cacheKey = data;
				ProductInfo product = DataBaseManager.getInstance(activity).explainGetNewsList(data, activity.productId,
						activity.catalogId);

				Header[] headers = resp.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					Logger.d(activity.className, i + "header" + headers[i].getName() + "=" + headers[i].getValue());
				}
				// Raw text is stored only when at least one catalog was parsed, keyed by
				// productId, catalogId and DoorPageActivity.pageNumber joined as text. postCatalog
				// still runs for an empty result.
				if (product.catalogs.size() > 0) {
					ProviderManager.getInstance(activity).saveNewspaperList(
							activity.productId + activity.catalogId + DoorPageActivity.pageNumber, data);
				}
				activity.postCatalog(product);

			} else {
				Logger.d(activity.className, "mHtmlParser_isSameData");
			}
		}
	}
}
