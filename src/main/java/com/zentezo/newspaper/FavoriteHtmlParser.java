/*
 * Handles the add-favorite response. When both the response and the body stream are present, it
 * reads the whole body only to log it and posts an empty message 0 to the activity's
 * favoriteHandler, which does the UI and database update. The body's content is not checked.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

class FavoriteHtmlParser extends ResponseHandler {
    final AvoPhotoNewsActivity activity;

    FavoriteHtmlParser(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            Logger.d("AvoPhotoNewsActivity", "mFavoriteHtmlParser=" + CommonUtils.streamToString(stream, "UTF-8"));
            this.activity.favoriteHandler.sendEmptyMessage(0);
        }

    }
}
