/*
 * Handles the remove-favorite response. When a response and body stream are present, it reads the
 * body only to log it and posts an empty message 0 to unFavoriteHandler. The body's content is not
 * checked.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

class UnFavoriteHtmlParser extends ResponseHandler {
    final AvoPhotoNewsActivity activity;

    UnFavoriteHtmlParser(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            Logger.d("AvoPhotoNewsActivity", "mUnFavoriteHtmlParser=" + CommonUtils.streamToString(stream, "UTF-8"));
            this.activity.unFavoriteHandler.sendEmptyMessage(0);
        }

    }
}
