/*
 * Loads an article body when the reply's result-code header is "0". It parses the UTF-8 text into
 * the activity's currentContent, keeps the activity's favorite flag, sends the HTML to
 * contentHandler for display and caches the raw text. Other replies call showNetworkError, and a
 * null response or stream does nothing.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 获取文章正文解析回调
 * 
 */
class NewsContentParser extends ResponseHandler {

	final NewsContentActivity activity;

	NewsContentParser(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		if ((resp != null) && (is != null)) {
			Header[] headers = resp.getAllHeaders();
			boolean isSuccess = false;
			for (int i = 0; i < headers.length; i++) {
				Logger.d(activity.className, headers[i].getName() + "=" + headers[i].getValue());
				if (headers[i].getName().equalsIgnoreCase("result-code")
						&& headers[i].getValue().equalsIgnoreCase("0")) {
					isSuccess = true;
				}
			}
			if (isSuccess) {
				String data = CommonUtils.streamToString(is, "UTF-8");

				activity.currentContent = DataBaseManager.getInstance(activity).explainGetMnPaperContent(data);
				// The flag is copied before the message is queued, so the render handler's choice
				// of favorite icon sees it.
				activity.currentContent.favorite = activity.isFavorite;

				Message msg = new Message();
				msg.obj = activity.currentContent.html;
				activity.contentHandler.sendMessage(msg);

				// The cache key is catalogId followed by contentId as one string, and the write
				// happens after the display message is queued.
				ProviderManager.getInstance(activity).saveNewsPath(activity.catalogId + activity.contentId, data);
			} else {
				activity.showNetworkError();
			}
		}
	}
}
