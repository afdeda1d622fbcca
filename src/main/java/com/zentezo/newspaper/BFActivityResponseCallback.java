/*
 * Parses the version-check response into the activity's pendingCallback, then schedules a
 * DelayedRefreshRunnable on the UI thread. Nothing happens when the response or its body is null.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;

class BFActivityResponseCallback extends ResponseHandler {
	final BFActivity activity;

	BFActivityResponseCallback(BFActivity context) {
		activity = context;
	}

	@Override
	public void onResponse(String url, HttpResponse rsp,
			InputStream entityStream, String entityString) {
		if (rsp != null && entityStream != null) {
			String info = CommonUtils.streamToString(entityStream, "UTF-8");
			Logger.d("BFActivity", "data=" + info);
			// Assigned before the runnable is posted, so anything the runnable triggers on the UI
			// thread sees the parsed result.
			activity.pendingCallback = DataBaseManager
					.getInstance(activity).explainCheckVersionInfo(info);
			activity.runOnUiThread(new DelayedRefreshRunnable(
					BFActivityResponseCallback.this));
		}

	}

}
