/*
 * Response callback for related news that only logs each response header with its index. The body
 * is never read, and a null response or body is ignored.
 */
package com.zentezo.newspaper;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class AvoNewsRelateNewsParserCallback extends ResponseHandler
{
    final AvoNewsContentActivity activity;

    AvoNewsRelateNewsParserCallback(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void onResponse(String url, HttpResponse rsp, InputStream entityStream, String entityString)
    {
        if (rsp != null && entityStream != null)
        {
            Header[] hd = rsp.getAllHeaders();
            for (int i = 0; i < hd.length; i++)
            {
                // Log lines take the form mRelateNewsParser[i]:name=value.
                Logger.d(activity.logTag, "mRelateNewsParser[" + i + "]:" + hd[i].getName() + "=" + hd[i].getValue());
            }

        }
    }

}
