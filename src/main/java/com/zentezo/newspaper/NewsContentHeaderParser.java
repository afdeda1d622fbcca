/*
 * Logs, for a non-null response with a body stream, each header's index, name and value under the
 * activity's class name; otherwise it does nothing.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class NewsContentHeaderParser extends ResponseHandler {
    final NewsContentActivity activity;

    NewsContentHeaderParser(NewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            // The body stream itself is never read here.
            Header[] headers = response.getAllHeaders();

            for (int i = 0; i < headers.length; ++i) {
                Logger.d(this.activity.className, "mUpParser[" + i + "]:" + headers[i].getName() + "=" + headers[i].getValue());
            }
        }

    }
}
