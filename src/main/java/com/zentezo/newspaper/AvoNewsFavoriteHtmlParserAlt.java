/*
 * Response callback that reads and logs the body, then posts an empty message 0 to the activity's
 * refreshHandler. No status header or content is checked, so any non-null response with a body
 * triggers the refresh, and a null response is ignored.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

class AvoNewsFavoriteHtmlParserAlt extends ResponseHandler
{
    final AvoNewsContentActivity activity;

    AvoNewsFavoriteHtmlParserAlt(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void onResponse(String url, HttpResponse rsp, InputStream entityStream, String entityString)
    {
        if (rsp != null && entityStream != null)
        {
            String info = CommonUtils.streamToString(entityStream, "UTF-8");
            Logger.d(activity.logTag, "mFavoriteHtmlParser=" + info);
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }

}
