/*
 * Handles the article-list response for the history window. A UTF-8 body equal to cacheKey is
 * ignored; any other body is parsed into a ProductInfo, and a non-empty result is saved to the
 * provider. Its blocks are then either appended to the current first catalog (pageNo > 0) or
 * replace the whole list. Finally a pending destId is resolved, and handler9 gets 99 for the title
 * and 0 for the current Section.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.Section;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class HistoryResponseHandler extends com.zentezo.framework.loader.ResponseHandler {

    final DailyWindowHistoryActivity activity;

    HistoryResponseHandler(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream content, String tag) {
        if (response != null && content != null) {
            String data = CommonUtils.streamToString(content, "UTF-8");
            // cacheKey holds the last body text, so an identical reply causes no reparse, save or
            // redraw.
            if (!activity.cacheKey.equals(data)) {
                activity.cacheKey = data;
                ProductInfo catalogList = DataBaseManager.getInstance(activity).explainGetNewsList(data,
                        activity.productId, activity.catalogId);
                Header[] allHeaders = response.getAllHeaders();
                for (int i = 0; i < allHeaders.length; i++) {
                    Logger.d("DailyWindowHistoryActivity", i + "header" + allHeaders[i].getName() + "=" + allHeaders[i].getValue());
                }

                // Empty parse results are not saved.
                if (catalogList.catalogs.size() > 0) {
                    ProviderManager.getInstance(activity).saveNewspaperList(activity.productId +
                            activity.catalogId +
                            activity.pageNo, data);
                }
                try {
                    // For later pages, each parsed block is moved from the head of the new list
                    // onto the end of the current one, which keeps the order. For example, 10 new
                    // blocks added after 20 existing ones end up at positions 20 to 29.
                    if (activity.pageNo > 0) {
                        int size = catalogList.catalogs.elementAt(0).blocks.size();
                        for (int i = 0; i < size; i++) {
                            Section section = catalogList.catalogs.elementAt(0).blocks.get(0);
                            catalogList.catalogs.elementAt(0).blocks.remove(0);
                            activity.catalogList.catalogs.elementAt(0).blocks.add(section);
                        }
                    } else {
                        activity.catalogList = catalogList;
                    }
                    Logger.d("DailyWindowHistoryActivity", "net_mSelectIndex=" + activity.currentIndex + ",mDestID=" + activity.destId);
                    if (activity.destId != null && activity.destId.length() > 0) {
                        // A pending destId is used once: its index replaces currentIndex, and
                        // clearing it stops later responses from jumping back to it.
                        activity.currentIndex = activity.findCatalogIndex(activity.catalogList, activity.destId);
                        activity.destId = null;
                    }
                    activity.handler9.sendEmptyMessage(99);
                    // currentIndex must fall inside the first catalog's blocks. Otherwise the get
                    // throws, the exception is printed and message 0 is never sent, although 99
                    // already went out.
                    Section section = activity.catalogList.catalogs.elementAt(0).blocks.get(activity.currentIndex);
                    Message msg = new Message();
                    msg.obj = section;
                    msg.what = 0;
                    activity.handler9.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Logger.d("DailyWindowHistoryActivity", "doParse error");
        }
    }
}
