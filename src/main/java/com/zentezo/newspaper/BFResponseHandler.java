/*
 * Handles the version-check HTTP response by reading the body as UTF-8 text. DataBaseManager
 * parses that text into the activity's pendingCallback, and a DelayedRefreshTask is then queued on
 * the UI thread.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;

import java.io.InputStream;

import org.apache.http.HttpResponse;

class BFResponseHandler extends com.zentezo.framework.loader.ResponseHandler {

    final BFFragmentActivity activity;

    BFResponseHandler(BFFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream content, String tag) {
        // A null response or body is ignored: pendingCallback stays as it was and no task is
        // queued.
        if (response != null && content != null) {
            String data = CommonUtils.streamToString(content, "UTF-8");
            Logger.d("BFActivity", "data=" + data);
            // This is assigned before the UI task is queued, so the task reads the new result.
            activity.pendingCallback = DataBaseManager.getInstance(activity).explainCheckVersionInfo(data);
            activity.runOnUiThread(new DelayedRefreshTask(this));
        }
    }
}
