/*
 * Response handler that logs each HTTP response header as name=value under the
 * DailyWindowHistoryActivity tag and leaves the body stream unread.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.util.Logger;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class HeaderLogResponseHandler extends com.zentezo.framework.loader.ResponseHandler {

    final DailyWindowHistoryActivity activity;

    HeaderLogResponseHandler(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response,
                           InputStream content, String tag) {
        // Nothing is logged when either the response or its body stream is null. The index in each
        // log line separates repeated header names.
        if (response != null && content != null) {
            Header[] mUpParser = response.getAllHeaders();
            for (int i = 0; i < mUpParser.length; i++) {
                Logger.d("DailyWindowHistoryActivity", "mUpParser[" + i + "]:" + mUpParser[i].getName() + "="
                        + mUpParser[i].getValue());
            }
        }
    }
}
