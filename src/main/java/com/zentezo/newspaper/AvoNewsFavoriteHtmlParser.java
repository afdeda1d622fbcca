/*
 * Response callback that reads and logs the body, then posts an empty message 0 to the activity's
 * uiHandler. Neither headers nor content are checked, so any non-null response with a body
 * triggers the handler, and a null response does nothing.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;

class AvoNewsFavoriteHtmlParser extends ResponseHandler
{
    final AvoNewsContentActivity activity;

    AvoNewsFavoriteHtmlParser(AvoNewsContentActivity context)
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
            activity.uiHandler.sendEmptyMessage(0);
        }
    }

}
