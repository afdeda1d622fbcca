/*
 * Checks the comment-post reply and, when a "result-code" header equals "0" (case-insensitive),
 * sends an empty message to the activity's uiHandler, which closes the screen. A null response or
 * stream does nothing.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 提交评论结果回调
 * 
 */
class CommentSendResponseParser extends ResponseHandler {
	final CommentSendActivity activity;

	CommentSendResponseParser(CommentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		if ((resp != null) && (is != null)) {
			Header[] headers = resp.getAllHeaders();
			// The flag is only ever set, never cleared, so one matching result-code header among
			// many is enough; every header is logged either way.
			boolean isSuccess = false;
			for (int i = 0; i < headers.length; i++) {
				Logger.d(activity.className, headers[i].getName() + "=" + headers[i].getValue());
				if (headers[i].getName().equalsIgnoreCase("result-code")
						&& headers[i].getValue().equalsIgnoreCase("0")) {
					isSuccess = true;
				}
			}
			String data = CommonUtils.streamToString(is, "UTF-8");

			if (isSuccess) {
				Logger.d(activity.className, "data=" + data);
				//完成评论提交
				Message msg = new Message();
				activity.uiHandler.sendMessage(msg);
			}
		}
	}
}
