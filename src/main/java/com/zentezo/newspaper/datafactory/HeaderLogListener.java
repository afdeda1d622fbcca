/*
 * Response handler that logs every header of a reply at debug level, tagged with the factory's
 * simpleName, and never reads the body stream. ProductClickListener attaches it to subscribe
 * requests, whose replies get no other handling.
 */
package com.zentezo.newspaper.datafactory;

import java.io.InputStream;

import org.apache.http.Header;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

    class  HeaderLogListener extends ResponseHandler {
        final ProductListDirectoryMemFactory factory;

        HeaderLogListener(ProductListDirectoryMemFactory
                                   listFactory) {
            factory = listFactory;
        }
        @Override
        public void onResponse(String serviceAddress, org.apache.http.HttpResponse headers, InputStream is, String location) {
            // If either the response or the stream is null, nothing is logged.
            if (headers != null && is != null) {
                Header[] errHeaders = headers.getAllHeaders();
                for (int index = 0; index < errHeaders.length; index++)
                    Logger.debug(factory.simpleName, "mHtmlPSParser[" + index + "]:" +
                            errHeaders[index].getName() + "=" +
                            errHeaders[index].getValue());
            }
        }
    };
