/*
 * Handles the server's reply to a feedback submission and reports the outcome to the About
 * screen's handler6, as message 0 on success or 1 on failure. Success needs a result-code header
 * equal to 0, ignoring case. A missing response, a missing body or any other code counts as
 * failure.
 */
package com.zentezo.newspaper;

import android.os.Message;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

class AboutActivityFeedbackCallback extends ResponseHandler {
	final AboutActivity activity;

	AboutActivityFeedbackCallback(AboutActivity context) {
		activity = context;
	}

	@Override
	public void onResponse(String url, HttpResponse rsp,
			InputStream entityStream, String entityString) {
		if (rsp != null && entityStream != null) {
			Header[] hd = rsp.getAllHeaders();
			boolean ok = false;
			for (int i = 0; i < hd.length; i++) {
				Logger.d(activity.className, hd[i].getName() + "="
						+ hd[i].getValue());
				// The flag turns true as soon as any header matches, so a single result-code of 0
				// among several headers is enough for success.
				if (hd[i].getName().equalsIgnoreCase("result-code")
						&& hd[i].getValue().equalsIgnoreCase("0")) {
					ok = true;
				}
			}
			// The body is read in both branches but is only logged.
			String info = CommonUtils.streamToString(entityStream, "UTF-8");
			if (ok) {
				Logger.d(activity.className, "data=" + info);
				Message msg = new Message();
				msg.what = 0;
				activity.handler6.sendMessage(msg);
			} else {
				Logger.d(activity.className, "data=" + info);
				Message msg = new Message();
				msg.what = 1;
				activity.handler6.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 1;
			activity.handler6.sendMessage(msg);
		}
	}
}
