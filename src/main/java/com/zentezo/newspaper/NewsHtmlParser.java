/*
 * Reads the comment-count response for the photo news screen as UTF-8. Unless the body equals the
 * comparison string, it logs every header, has DataBaseManager extract the comment count into the
 * activity, and posts a message with what 12 to progressHandler. A missing response or stream is
 * only logged.
 */
package com.zentezo.newspaper;

import android.os.Message;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;

class NewsHtmlParser extends ResponseHandler {
    final AvoPhotoNewsActivity activity;

    NewsHtmlParser(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream stream, String tag) {
        if (response != null && stream != null) {
            String body = CommonUtils.streamToString(stream, "UTF-8");
            boolean isSame = ("" + "").equals(body);
            Logger.d("AvoPhotoNewsActivity", "mHtmlParser_issame=" + isSame);
            if (!isSame) {
                Header[] headers = response.getAllHeaders();

                for (int i = 0; i < headers.length; ++i) {
                    Logger.d("AvoPhotoNewsActivity", i + "header" + headers[i].getName() + "=" + headers[i].getValue());
                }

                // The count is stored before the message is sent, so the handler that gets what 12
                // already sees the new value.
                this.activity.commentCount = DataBaseManager.getInstance(this.activity).explainGetCommentCount(body);
                Message message = new Message();
                message.what = 12;
                this.activity.progressHandler.sendMessage(message);
            }
        } else {
            Logger.d("AvoPhotoNewsActivity", "doParse error");
        }
    }
}
