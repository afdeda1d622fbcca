/*
 * Logs, when both the response and the body stream exist, each header's index, name and value
 * under the "SlashActivity" tag, leaving the body unread.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class SlashHtmlParser extends ResponseHandler {
    final SlashActivity activity;

    SlashHtmlParser(SlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            Header[] headers = response.getAllHeaders();

            for (int i = 0; i < headers.length; ++i) {
                Logger.d("SlashActivity", "mHtmlPSParser[" + i + "]:" + headers[i].getName() + "=" + headers[i].getValue());
            }
        }

    }
}
