/*
 * Handles the reply to the service's notify request. It logs each header and treats the reply as
 * successful only if a result-code header equals "0", ignoring case. It stores any Set-Cookie
 * value in AppConfig.password. On success it reads the body as UTF-8, parses it with
 * DataBaseManager.explainGetNotify and passes the items to HotNewsService.handleResult.
 */
package com.zentezo.newspaper.service;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.model.ItemList;

import java.io.InputStream;

import org.apache.http.Header;

class ResponseCallback extends ResponseHandler {
        final HotNewsService service;

        ResponseCallback(final HotNewsService service) {
            this.service=service;
        }

        @Override
        public void onResponse(String serviceAddress, org.apache.http.HttpResponse headers, InputStream is, String location) {
            // If the response or the stream is null, everything below is skipped, including the
            // cookie update.
            if (headers != null && is != null) {
                Header[] errHeaders = headers.getAllHeaders();

                boolean successed = false;
                // Every header is scanned, so when there are several result-code headers, any one
                // equal to "0" marks success.
                for (int index = 0; index < errHeaders.length; index++) {
                    Logger.debug("WeekendHDService", errHeaders[index]
                            .getName()
                            + "="
                            + errHeaders[index].getValue());
                    if (errHeaders[index].getName().equalsIgnoreCase(
                            "result-code")) {
                        if (errHeaders[index].getValue()
                                .equalsIgnoreCase("0")) {
                            successed = true;
                        }
                    }
                }
                // The cookie is read before success is checked, so a failed reply can still
                // replace it. Only the first Set-Cookie header is used.
                Header cookieHeader = headers.getFirstHeader("Set-Cookie");
                if (cookieHeader != null)
                    AppConfig.password = cookieHeader.getValue();
                // The log shows "***" when a value is stored and null when none is.
                Logger.warn("WeekendHDService", "Def.Cookie="
                        + (AppConfig.password != null ? "***" : null));

                if (successed) {

                    // The body is read only on success; errors while parsing or handling it are
                    // printed and dropped.
                    String svr = CommonUtils.streamToString(is, "UTF-8");
                    try {

                        DataBaseManager dbHelper = DataBaseManager
                                .getInstance(service);
                        ItemList items = dbHelper.explainGetNotify(svr);
                        service.handleResult(items);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        }
    }
