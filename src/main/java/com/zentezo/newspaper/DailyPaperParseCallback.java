/*
 * Processes the HTTP reply for the daily paper index. The body is read as UTF-8 text and, when it
 * differs from the previous reply stored in activity.paperId, it is parsed into a PaperContent,
 * cached and handed to the activity through postPaperMessages. An identical reply is dropped, so
 * unchanged data does not redraw the screen. A missing response or body only logs an error.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.PaperContent;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class DailyPaperParseCallback extends ResponseHandler
{
    final DailyPaperActivity activity;

    DailyPaperParseCallback(DailyPaperActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream in, String encoding)
    {
        if (response != null && in != null)
        {
            Logger.trace("time", "<--- DailyPaper http://203.0.113.10/news/service");
            String result = CommonUtils.streamToString(in, "UTF-8");
            // activity.paperId holds the raw text of the last processed reply and must be non-null
            // here, since equals is called on it.
            if (!activity.paperId.equals(result))
            {
                activity.paperId = result;
                PaperContent dailyPaperIndex = DataBaseManager.getInstance(activity).explainGetNewPaperIndex(result, activity.productId, activity.catalogId);
                // The parsed newsKey is kept globally in AppConfig.deviceModel; the window screen
                // later sends it as the paperID extra.
                AppConfig.deviceModel = dailyPaperIndex.newsKey;
                Header[] headers = response.getAllHeaders();
                for (int j = 0; j < headers.length; j++)
                {
                    Logger.d(activity.className, j + "header" + headers[j].getName() + "=" + headers[j].getValue());
                }
                // Only a reply with at least one block is cached, so an empty reply never replaces
                // stored data for this product and catalog.
                if (dailyPaperIndex.blocks.size() > 0)
                {
                    ProviderManager.getInstance(activity).saveNewspaperList(activity.productId + activity.catalogId, result);
                }

                Logger.trace("time", "refresh DailyPaper start1...");
                activity.postPaperMessages(dailyPaperIndex);
            }
        }
        else
        {
            Logger.trace("time", "<--- DailyPaper error http://203.0.113.10/news/service");
            Logger.d(activity.className, "doParse error");
        }

    }
}
