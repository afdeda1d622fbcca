/*
 * Handles a reply only by logging its headers at debug level, each as its index, name and value.
 * The body stream is not read, and nothing is passed back to the activity.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Callback: Logs the response headers
 */
class WaterFlowLogCallback extends com.zentezo.framework.loader.ResponseHandler {

    final AvoWaterFlowPhotoActivity activity;

    WaterFlowLogCallback(AvoWaterFlowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream is, String encoding) {
        // A null response or null stream produces no log output.
        if (response != null && is != null) {

            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                com.zentezo.framework.util.Logger.debug("AvoWaterFlowPhotoActivity", "mUpParser[" + i + "]" + ":" + headers[i].getName() + "=" + headers[i].getValue());
            }

        }
    }
}
