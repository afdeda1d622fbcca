/*
 * Turns an HTTP or cached response into a Bitmap and reports it through onBitmap, which subclasses
 * implement. A non-null response is the network path: only a 200 status with a stream is decoded,
 * after the stream is optionally wrapped for gzip or WMLC content, and every other case reports
 * null with a reason text. A null response is decoded directly and reported with is_cache true.
 * The running flag is raised in onStart2 and cleared in onComplete, each after the superclass
 * call.
 */
package com.zentezo.framework.loader;

import android.graphics.Bitmap;

import com.zentezo.framework.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

import app.wmlc.XmlToWmlcInputStream;

public abstract class BitmapBaseParser extends ResponseHandler {
    private final String tag = "BitmapBaseParser";
    protected boolean running = false;

    /**
     * Called once on each onResponse path, with either a decoded bitmap and a null reason or a
     * null bitmap and a reason text; is_cache is true only on the null-response branch.
     */
    public abstract void onBitmap(Bitmap bmp, String reason, boolean is_cache);

    @Override
    public void onResponse(final String url, final HttpResponse response, InputStream is, final String cachePath) {
        String reason = null;
        if (response != null) {

            StatusLine sl = response.getStatusLine();
            if (is != null && sl != null && sl.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream baos = null;
                Header enchdr = response.getFirstHeader("Content-Encoding");
                String enc = enchdr != null ? enchdr.getValue() : "";
                Header ctp = response.getFirstHeader("Content-Type");
                String contenttype = ctp != null ? ctp.getValue() : "";
                boolean needclose;
                // lastIndexOf > -1 is a contains test, so any Content-Encoding holding "gzip"
                // matches; gzip is checked first, so a gzip-encoded WMLC body is only
                // decompressed, not converted.
                if (enc.lastIndexOf("gzip") > -1) {
                    try {
                        is = new GZIPInputStream(is);
                        needclose = true;
                    } catch (IOException e) {
                        needclose = false;
                        e.printStackTrace();
                        // A failed wrap leaves reason set, which skips decoding below and reports
                        // a null bitmap.
                        reason = e.getMessage();
                    }
                } else if (contenttype.lastIndexOf("application/vnd.wap.wmlc") > -1) {
                    try {
                        is = new XmlToWmlcInputStream(is);
                        needclose = true;
                    } catch (Exception e) {
                        needclose = false;
                        e.printStackTrace();
                        reason = e.getMessage();
                    }
                } else {
                    // With no wrapper, needclose stays false and the stream passed in is not
                    // closed by this method.
                    needclose = false;
                }
                Bitmap bitmap = null;
                try {
                    if (reason == null) {
                        //decode
                        bitmap = BitmapLoader.decodeFromStream(is, false);
                        if (bitmap == null) {
                            reason = "decode1 fail";
                            // On a failed decode of a 200 body, all response headers are written
                            // to the log under this tag.
                            Logger.logHeaders(tag, "RespHeader1", response.getAllHeaders());
                        }
                        onBitmap(bitmap, reason, false);
                    } else {
                        onBitmap(null, reason, false);
                    }
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (needclose) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (is == null) {
                    String msg = getStatusMessage();
                    // An empty status message is replaced with a fixed text; otherwise the message
                    // is used as is, so a null message gives a null reason.
                    reason = msg != null && msg.length() == 0 ? "InputStream is null1" : msg;
                } else if (sl == null) {
                    reason = "Http StatusLine is null";
                } else {
                    // Covers any status other than 200, such as 404 or 304, reported by its reason
                    // phrase.
                    reason = "Http Status=" + sl.getReasonPhrase();
                }
                onBitmap(null, reason, false);
                Logger.error(tag, "doParse fail,ur=" + url + ",reason=" + reason);
            }
        } else {
            if (is == null) {
                String msg = getStatusMessage();
                // Unlike the network branch, here a null or an empty status message both fall back
                // to the fixed text.
                onBitmap(null, msg == null || msg.length() == 0 ? "InputStream2 is null" : msg, false);
            } else {
                // Cached data is decoded without the gzip or WMLC handling used on the network
                // path.
                Bitmap bitmap = BitmapLoader.decodeFromStream(is, true);
                if (bitmap == null) {
                    reason = "decode2 fail";
                }
                onBitmap(bitmap, reason, true);
            }
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();
        this.running = true;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        this.running = false;
    }
}
