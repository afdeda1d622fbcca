/*
 * Reads a response body as UTF-8, parses a comment count from it through DataBaseManager, stores
 * the count on the owning AvoNewsContentActivity and posts message 12 to the activity's
 * messageHandler so the count is shown there. A null response or null stream is only logged.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.newspaper.database.DataBaseManager;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Callback: Parse the comment count from the response
 */
class ContentHtmlCallback extends com.zentezo.framework.loader.ResponseHandler {

    /**
     * Owning screen; supplies the log tag, the field that receives the count, and the handler that
     * is notified.
     */
    final AvoNewsContentActivity activity;

    ContentHtmlCallback(AvoNewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream is, String encoding) {
        if (response != null && is != null) {

            String content = com.zentezo.framework.util.CommonUtils.streamToString(is, "UTF-8");
            // Any content other than the empty string counts as changed, so an empty body leaves
            // the stored count and the display as they were.
            boolean difFlag = !(("" + "").equals(content));
            com.zentezo.framework.util.Logger.debug(activity.logTag, "mHtmlParser_issame=" + !difFlag);
            if (difFlag) {
                Header[] headers = response.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    com.zentezo.framework.util.Logger.debug(activity.logTag, i + "header" + headers[i].getName() + "=" + headers[i].getValue());
                }
                // Written before the message is sent, so the handler that receives message 12
                // reads the new value.
                activity.defaultFontSize = DataBaseManager.getInstance(activity).explainGetCommentCount(content);

                Message msg = new Message();
                // 12 is the value ContentMessageHandler checks before it updates the comment count
                // view.
                msg.what = 12;
                activity.messageHandler.sendMessage(msg);
            }

        } else {
            com.zentezo.framework.util.Logger.debug(activity.logTag, "doParse error");
        }
    }

}
