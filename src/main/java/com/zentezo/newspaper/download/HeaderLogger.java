/*
 * Response handler that logs each response header as name=value with its position under the
 * manager's log tag, and never reads the body. Nothing is logged when the response or its stream
 * is null.
 */
package com.zentezo.newspaper.download;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class HeaderLogger extends ResponseHandler {

    ProductDownloadManager manager;

    HeaderLogger(ProductDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String url, HttpResponse response, InputStream datas,
                           String extra) {
        if (response != null && datas != null) {
            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Logger.debug(manager.logTag, "mUpParser[" + i + "]:" + headers[i].getName() + "=" + headers[i].getValue());
            }
        }
    }
}
