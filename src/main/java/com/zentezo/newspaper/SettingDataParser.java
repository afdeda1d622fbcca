/*
 * Handles the version-check response for the settings screen. It reads the body as UTF-8, logs it,
 * has DataBaseManager parse it into the activity's callback field, and then posts a
 * NetworkStatusChecker built around this parser to the UI thread.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;

class SettingDataParser extends ResponseHandler {
    final SettingActivity activity;

    SettingDataParser(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            String body = CommonUtils.streamToString(stream, "UTF-8");
            Logger.d(this.activity.className, "data=" + body);
            // The field is assigned before the task is posted, so the value is already in place
            // when that task runs.
            this.activity.callback = DataBaseManager.getInstance(this.activity).explainCheckVersionInfo(body);
            this.activity.runOnUiThread(new NetworkStatusChecker(this));
        }

    }
}
