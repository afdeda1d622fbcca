/*
 * Request preparer that adds the base headers, applies NetworkUtil's settings for the context, and
 * then asks for one byte range starting at the given offset.
 */
package com.zentezo.newspaper.download;

import android.content.Context;

import com.zentezo.framework.util.NetworkUtil;

import java.util.Vector;

import org.apache.http.client.methods.HttpRequestBase;

public class RangedHttpRequest extends HeaderRequest {

    private long offset = 0;
    /**
     * The range end is offset + chunkSize, so offset 2048 gives the header "bytes=2048-1050624".
     */
    private final long chunkSize = 1024 * 1024;

    public RangedHttpRequest(Context context, Vector headers, long offset) {
        super(context, headers);
        this.offset = offset;
    }

    @Override
    public void prepareRequest(HttpRequestBase req, boolean httpHead) {
        super.prepareRequest(req, httpHead);
        NetworkUtil.applyNetworkSettings(context);

        // Request the chunk that starts at the current offset
        req.addHeader("Range", "bytes=" + offset + "-" + (offset + chunkSize));

    }

}
