/*
 * Processes the server response for an article's detail. When a result-code header of 0 is
 * present, the body is parsed into currentContent, given the activity's isFavorite flag, sent to
 * contentHandler for display and cached through saveNewsPath. A null parse result only hides the
 * loading indicator. A missing response, a missing body or a non-zero code hides it and shows the
 * network error.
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
import com.zentezo.newspaper.database.ProviderManager;

class AvoNewsDetailResponseCallback extends ResponseHandler
{
    final AvoNewsContentActivity activity;

    AvoNewsDetailResponseCallback(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void onResponse(String url, HttpResponse rsp, InputStream entityStream, String entityString)
    {
        if (rsp != null && entityStream != null)
        {
            Logger.trace("time", "<--- Detail http://203.0.113.10/news/service");
            boolean ok = false;
            Header[] hd = rsp.getAllHeaders();
            for (int i = 0; i < hd.length; i++)
            {
                Logger.d(activity.logTag, hd[i].getName() + "=" + hd[i].getValue());
                // Every header is logged. The flag turns true if any result-code header equals 0,
                // ignoring case.
                if (hd[i].getName().equalsIgnoreCase("result-code") && hd[i].getValue().equalsIgnoreCase("0"))
                {
                    ok = true;
                }
            }
            if (ok)
            {
                String info = CommonUtils.streamToString(entityStream, "UTF-8");
                activity.currentContent = DataBaseManager.getInstance(activity).explainGetMnPaperContent(info);
                Logger.trace("time", "refresh Detail start1...");
                if (activity.currentContent == null)
                {
                    activity.hideLoading();
                }
                else
                {
                    // Copied before the message is sent so the refresh handler picks the right
                    // favorite image.
                    activity.currentContent.favorite = activity.isFavorite;
                    Message msg = new Message();
                    msg.obj = activity.currentContent.html;
                    activity.contentHandler.sendMessage(msg);
                    // Saved after the message is queued. The key is the two ids joined together,
                    // e.g. contentId "a1" and blockId "b2" give "a1b2".
                    ProviderManager.getInstance(activity).saveNewsPath(activity.contentId + activity.blockId, info);
                }
            }
            else
            {
                activity.hideLoading();
                activity.showNetworkError();

            }
        }
        else
        {
            activity.hideLoading();
            activity.showNetworkError();
            Logger.trace("time", "<--- Detail error http://203.0.113.10/news/service");
        }

    }

}
