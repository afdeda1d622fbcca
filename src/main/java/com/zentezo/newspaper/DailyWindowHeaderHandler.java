/*
 * Response handler that only logs each HTTP response header as name=value under the
 * DailyWindowActivity tag. It never reads the body stream.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.util.Logger;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class DailyWindowHeaderHandler extends com.zentezo.framework.loader.ResponseHandler {

    final DailyWindowActivity activity;

    DailyWindowHeaderHandler(DailyWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response,
                           InputStream content, String tag) {
        // Headers are logged only when both the response and its body stream are non-null, even
        // though the body itself goes unused.
        if (response != null && content != null) {

            Header[] mUpParser = response.getAllHeaders();
            for (int i = 0; i < mUpParser.length; i++) {
                Logger.d("DailyWindowActivity", "mUpParser[" + i + "]:" + mUpParser[i].getName() + "="
                        + mUpParser[i].getValue());
            }
        }
    }
}
