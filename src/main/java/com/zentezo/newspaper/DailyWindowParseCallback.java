/*
 * Processes the HTTP reply for the daily window list. The UTF-8 body is compared with
 * activity.label, which holds the previous reply, and only new text is parsed into a ProductInfo,
 * cached and applied. A first page (pageType 0) replaces activity.newsPage, while a later page
 * appends its sections to the first catalog of the current newsPage. The screen is then told to
 * refresh through handler8, first with code 99 and then with code 0 carrying the selected Section.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.Section;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class DailyWindowParseCallback extends ResponseHandler
{
    final DailyWindowActivity activity;

    DailyWindowParseCallback(DailyWindowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream in, String encoding)
    {

        if (response != null && in != null)
        {
            String result = CommonUtils.streamToString(in, "UTF-8");
            if (!activity.label.equals(result))
            {
                activity.label = result;

                ProductInfo explainGetNewsList = DataBaseManager.getInstance(activity).explainGetNewsList(result, activity.productId, activity.catalogId);
                Header[] headers = response.getAllHeaders();
                for (int j = 0; j < headers.length; j++)
                {
                    Logger.d("DailyWindowActivity", j + "header" + headers[j].getName() + "=" + headers[j].getValue());
                }
                if (explainGetNewsList.catalogs.size() > 0)
                {
                    // The cache key appends pageType to the product and catalog ids, so each page
                    // of the list is stored under its own key; empty replies are not cached.
                    ProviderManager.getInstance(activity).saveNewspaperList(activity.productId + activity.catalogId + activity.pageType, result);
                }

                try
                {
                    if (activity.pageType > 0)
                    {
                        // append the newly loaded blocks to the current page
                        int catalogs = ((NewsItem) explainGetNewsList.catalogs.elementAt(0)).blocks.size();
                        for (int i = 0; i < catalogs; i++)
                        {
                            Section item = (Section) ((NewsItem) explainGetNewsList.catalogs.elementAt(0)).blocks.get(0);
                            ((NewsItem) explainGetNewsList.catalogs.elementAt(0)).blocks.remove(0);
                            ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.add(item);
                        }
                    }
                    else
                    {
                        activity.newsPage = explainGetNewsList;
                    }
                    Logger.d("DailyWindowActivity", "net_mSelectIndex=" + activity.pageIndex + ",mDestID=" + activity.destId);
                    // A pending destId selects a specific section once and is then cleared, so
                    // later pages do not jump back to it.
                    if (activity.destId != null && activity.destId.length() > 0)
                    {
                        activity.pageIndex = activity.findCatalogIndex(activity.newsPage, activity.destId);
                        activity.destId = null;
                    }
                    activity.handler8.sendEmptyMessage(99);
                    // If pageIndex is outside the list, the get throws and the catch below skips
                    // the refresh message.
                    Section window_section = (Section) ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.get(activity.pageIndex);
                    Message msg = new Message();
                    msg.obj = window_section;
                    msg.what = 0;// refresh

                    activity.handler8.sendMessage(msg);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        }
        else
        {
            Logger.d("DailyWindowActivity", "doParse error");
        }

    }
}
