package com.zentezo.newspaper.download;

import android.content.Context;

import java.util.Iterator;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

import com.zentezo.framework.loader.HostResolver;

/**
 * HostResolver subclass that adds a caller-supplied list of HTTP headers to every request it
 * prepares; RangedHttpRequest builds on it and uses the stored context.
 */
public class HeaderRequest extends HostResolver {

    private Vector headers = new Vector();
    protected Context context;

    public HeaderRequest(Context context, Vector headers) {
        this.context = context;
        // The constructor replaces the default empty Vector, so passing null leaves headers null,
        // which prepareRequest checks for.
        this.headers = headers;
    }

    @Override
    public void prepareRequest(HttpRequestBase req, boolean httpHead) {
        if (headers != null && headers.size() > 0) {
            Iterator it = headers.iterator();
            while (it.hasNext()) {
                // Each element is cast to Header before it is added to the request.
                req.addHeader((Header) it.next());
            }
        }
    }

}
