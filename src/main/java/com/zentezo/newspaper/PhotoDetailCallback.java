/*
 * Response handler for the photo detail request. The reply counts only when a result-code header
 * equals "0", ignoring case. The body is then decoded as UTF-8 and parsed into the activity's
 * newsEntry, which takes the activity's favorite flag. Its content is posted to uiHandler, and the
 * raw text is cached under a key built from contentId and blockId. A missing response or body is
 * only logged.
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

class PhotoDetailCallback extends ResponseHandler {
	final AvoPhotoNewsActivity activity;

	PhotoDetailCallback(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse response, InputStream dataStream, String message) {
		if (response != null && dataStream != null) {
			Logger.info("time", "<--- PhotoDetail http://203.0.113.10/news/service");
			Header[] his = response.getAllHeaders();
			int resultCode = 0;
			// Every header is scanned, so a matching result-code anywhere in the list is enough;
			// resultCode 1 records the match.
			for (int i = 0; i < his.length; i++) {
				Logger.debug("AvoPhotoNewsActivity", his[i].getName() + "=" + his[i].getValue());
				if (his[i].getName().equalsIgnoreCase("result-code") && his[i].getValue().equalsIgnoreCase("0")) {
					resultCode = 1;
				}
			}

			if (resultCode == 1) {
				String htmlData = CommonUtils.streamToString(dataStream, "UTF-8");
				activity.newsEntry = DataBaseManager.getInstance(activity).explainGetMnPaperContent(htmlData);
				activity.newsEntry.favorite = activity.favorite;
				Logger.info("time", "refresh PhotoDetail start1...");
				// Only obj carries the content; what keeps its default of 0.
				Message msg = new Message();
				msg.obj = activity.newsEntry.content;
				activity.uiHandler.sendMessage(msg);
				ProviderManager.getInstance(activity).saveNewsPath(activity.contentId + activity.blockId, htmlData);
			}
		}
		else {
			Logger.info("time", "<--- PhotoDetail error http://203.0.113.10/news/service");
		}
	}
}
