/*
 * Handles the comment-list response. When any result-code header equals 0, ignoring case, the body
 * is parsed by explainGetComment and the resulting Catalog is sent to handler7. A non-zero code, a
 * missing response or a missing body calls isNotCurrentActivity instead.
 */
package com.zentezo.newspaper;

import android.os.Message;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.model.Catalog;

class CommentListResponseCallback extends ResponseHandler {
	final CommentListActivity activity;

	CommentListResponseCallback(CommentListActivity context) {
		activity = context;
	}

	@Override
	public void onResponse(String url, HttpResponse rsp,
			InputStream entityStream, String entityString) {
		if (rsp != null && entityStream != null) {
			boolean ok = false;
			Header[] hd = rsp.getAllHeaders();
			for (int i = 0; i < hd.length; i++) {
				Logger.d(activity.className, hd[i].getName() + "="
						+ hd[i].getValue());
				if (hd[i].getName().equalsIgnoreCase("result-code")
						&& hd[i].getValue().equalsIgnoreCase("0")) {
					ok = true;
				}
			}
			if (ok) {
				// The body is read only on success. The Catalog is sent even if the parser returns
				// null, and the handler's catch then absorbs the failure.
				String info = CommonUtils.streamToString(entityStream, "UTF-8");
				Catalog list = DataBaseManager.getInstance(activity)
						.explainGetComment(info);

				Message msg = new Message();
				msg.obj = list;
				activity.handler7.sendMessage(msg);

			} else {
				activity.isNotCurrentActivity();
			}
		} else {
			activity.isNotCurrentActivity();
		}

	}

}
