/*
 * Logs, for a non-null response with a body stream, every header's index, name and value under the
 * "AvoPhotoNewsActivity" tag. The body stream is never read, and nothing else changes.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class UpHeaderParser extends ResponseHandler {
    final AvoPhotoNewsActivity activity;

    UpHeaderParser(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            Header[] headers = response.getAllHeaders();

            for (int i = 0; i < headers.length; ++i) {
                Logger.d("AvoPhotoNewsActivity", "mUpParser[" + i + "]:" + headers[i].getName() + "=" + headers[i].getValue());
            }
        }

    }
}
