/*
 * Handles the waterfall list reply. It reads the body as UTF-8 and skips it when it equals the
 * last body held in activity.cachedJson. Otherwise it parses the body into a ProductInfo, and when
 * that has catalogs it caches the body and passes the result to onProductLoaded. Every reply,
 * whether changed, unchanged or failed, ends by sending message 2 to the activity's uiHandler.
 */
package com.zentezo.newspaper;

import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Callback: Parse waterfall product data
 */
class WaterFlowHtmlCallback extends com.zentezo.framework.loader.ResponseHandler {

    final AvoWaterFlowPhotoActivity activity;

    WaterFlowHtmlCallback(AvoWaterFlowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream is, String encoding) {
        if (response != null && is != null) {

            com.zentezo.framework.util.Logger.info("time", "<--- WaterFlow http://203.0.113.10/news/service");

            String content = com.zentezo.framework.util.CommonUtils.streamToString(is, "UTF-8");
            // Appending "" turns a null cachedJson into the text "null". The first body therefore
            // always counts as changed unless it is exactly that text.
            boolean difFlag = !((activity.cachedJson + "").equals(content));
            com.zentezo.framework.util.Logger.debug("AvoWaterFlowPhotoActivity", "mHtmlParser_issame=" + !difFlag);
            if (difFlag) {
                // Stored before parsing, so the same body arriving again is skipped even if it
                // held no catalogs.
                activity.cachedJson = content;
                ProductInfo result = DataBaseManager.getInstance(activity).explainGetNewsList(content, activity.productId, activity.catalogId);

                Header[] headers = response.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    com.zentezo.framework.util.Logger.debug("AvoWaterFlowPhotoActivity", i + "header" + headers[i].getName() + "=" + headers[i].getValue());
                }

                if (result.catalogs.size() > 0) {
                    // The cache key joins productId, catalogId and catalogType as strings; for
                    // example, "p" + "c" + "2" gives "pc2".
                    ProviderManager.getInstance(activity).saveNewspaperList(activity.productId + activity.catalogId + activity.catalogType, content);
                    com.zentezo.framework.util.Logger.info("time", "refresh WaterFlow1 start1...");
                    activity.onProductLoaded(result);
                }
            }

        } else {
            com.zentezo.framework.util.Logger.info("time", "<--- WaterFlow error http://203.0.113.10/news/service");
            com.zentezo.framework.util.Logger.debug("AvoWaterFlowPhotoActivity", "doParse error");
        }
        com.zentezo.framework.util.Logger.info("time", "refresh WaterFlow2 start1...");
        // Sits outside both branches, so the UI is signalled after errors and unchanged bodies
        // too.
        activity.uiHandler.sendEmptyMessage(2);
    }
}
