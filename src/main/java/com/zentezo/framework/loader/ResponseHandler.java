/*
 * Base class for load callbacks: each hook is a no-op or returns true, so subclasses override only
 * what they need. The HTTP status code, message and redirect location are stored through setStatus
 * and read back with the getters.
 */
package com.zentezo.framework.loader;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import com.zentezo.framework.util.message.MessageListener;

public abstract class ResponseHandler
{
    private MessageListener mListener = null;
    private int mStatusCode = 0;
    private String mStatusMessage = "";
    private String mLocation = null;
    
    private HttpEntity mEntity = null;

    public String getStatusMessage() {
        return mStatusMessage;
    }
    
    public void setEntity(HttpEntity entity) {
        mEntity = entity;
    }

    public void onResponse(String url, HttpResponse res, InputStream inStream, String se)
    {
    }
    
    public void setListener(MessageListener listener) {
        mListener = listener;
    }
    
    public void setStatus(int statusCode, String statusMessage, String location)
    {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mLocation = location;
    }
    
    public int getStatusCode()
    {
        return mStatusCode;
    }
    
    protected boolean onStatus(int statusCode, String statusMessage, String location) {
        return true;
    };
    
    /**
     * Empty by default; BitmapLoader.cancelLoad calls it on an in-flight handler, so cancelling
     * does whatever the subclass puts here.
     */
    public void onStart2() {};
    
    public void onComplete() {};

    public boolean shouldHandle() {
        return true;
    };
}
