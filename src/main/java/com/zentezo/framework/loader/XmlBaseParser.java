/*
 * Converts an HTTP or cached response into an XmlPacket and hands it to onParsed, which subclasses
 * implement, once per call unless an exception escapes. For a network response it logs every
 * header, copies any Set-Cookie value into AppConfig.password, and on status 200 reads the body as
 * UTF-8 after optional gzip or WMLC unwrapping. Other statuses are recorded through setStatus and
 * turned into a reason text. A null response is read directly and flagged as local.
 */
package com.zentezo.framework.loader;

import android.text.TextUtils;
import android.util.Log;

import com.zentezo.framework.response.XmlPacket;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;

import app.wmlc.XmlToWmlcInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public abstract class XmlBaseParser extends ResponseHandler {
    private final String tag = "XMLBaseParser";
    protected boolean running = false;

    /**
     * Receives the packet and a null reason on success, or a null packet and whatever reason was
     * found; local is true only on the null-response branch.
     */
    protected abstract void onParsed(final XmlPacket data, final String message, boolean local);

    @Override
    public void onResponse(final String url, final HttpResponse response, InputStream is, final String cachePath) {
        XmlPacket xmldata = null;
        String reason = null;
        boolean iscache=false;
        if (response != null) {
            Header[] hr = response.getAllHeaders();
            if (hr != null) {
                for (Header h : hr) {
                    Logger.debug(tag, h.getName() + " = " + h.getValue());
                }
            }
            Header cookie = response.getFirstHeader("Set-Cookie");
            if (cookie != null)
            {
            	// Only the first Set-Cookie header is kept, and it overwrites the static value on
            	// every response that carries one.
            	AppConfig.password = cookie.getValue();
            }
            
            Logger.debug(tag, "Def.Cookie=" + AppConfig.password);
            StatusLine statusLine = response.getStatusLine();
            if (is != null && statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
                Header enchdr = response.getFirstHeader("Content-Encoding");
                String enc = enchdr != null ? enchdr.getValue() : "";
                Header ctp = response.getFirstHeader("Content-Type");
                String contenttype = ctp != null ? ctp.getValue() : "";
                boolean needclose;
                // lastIndexOf > -1 is a contains test; gzip is checked first, so a gzip-encoded
                // WMLC body is not converted.
                if (enc.lastIndexOf("gzip") > -1) {
                    try {
                        is = new GZIPInputStream(is);
                        needclose = true;
                        reason = null;
                    } catch (IOException e) {
                        needclose = false;
                        e.printStackTrace();
                        reason = e.getMessage();
                    }
                } else if (contenttype.lastIndexOf("application/vnd.wap.wmlc") > -1) {
                    try {
                        is = new XmlToWmlcInputStream(is);
                        needclose = true;
                        reason = null;
                    } catch (Exception e) {
                        needclose = false;
                        e.printStackTrace();
                        reason = e.getMessage();
                    }
                } else {
                    needclose = false;
                }
                try {
                    if (reason == null) {
                        // The whole body is read into one UTF-8 string that becomes the XmlPacket;
                        // a null string is reported as no data.
                        String xml = CommonUtils.streamToString(is, "UTF-8");
                        if (xml != null) {
                            xmldata = new XmlPacket(xml);
                        }
                        else reason = "Read from InputStream fail(no data)";
                    }
                } finally {
                    // Only a wrapper created above is closed; a stream that was not wrapped is
                    // left open for its caller.
                    if (needclose) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
            	if (null != statusLine)
            	{
            		if (statusLine.getStatusCode() == 403)
            	    {
            			// On 403 a Pps-Code header can replace the HTTP code; the last such header
            			// wins and the first is only logged.
            			Header hd1 = response.getFirstHeader("Pps-Code");
            			Header hd2 = response.getLastHeader("Pps-Code");
            			String ppscode1 = null;
            			String ppscode2 = null;
            			if (hd1!= null)
            		    {
            		    	ppscode1 = hd1.getValue();
            		    }
            		    if (hd2!= null)
            		    {
            		    	ppscode2 = hd2.getValue();
            		    }
            		    Logger.debug(tag, "ppscode1 = " + ppscode1 + ", ppscode2 = " + ppscode2);
            		    if(!TextUtils.isEmpty(ppscode2))
            		    {
            		    	// The header value must be a decimal integer, e.g. "1012" becomes
            		    	// status 1012; a non-numeric value makes Integer.parseInt throw out of
            		    	// onResponse before onParsed runs.
            		    	setStatus(Integer.parseInt(ppscode2), statusLine.getReasonPhrase(),Log.getStackTraceString(new Exception("xml")));
            		    }else{
            		    	setStatus(statusLine.getStatusCode(), statusLine.getReasonPhrase(),Log.getStackTraceString(new Exception("xml")));
            		    }
            			
            	    }
            	    else
            	    {
            	    	// Each setStatus call here passes the current call stack as text, captured
            	    	// through a new Exception labelled xml.
            	    	setStatus(statusLine.getStatusCode(), statusLine.getReasonPhrase(),Log.getStackTraceString(new Exception("xml")));
            	    }
            	}
            	if (null == is)
            	{
            		String msg = getStatusMessage();
            		// An empty status message becomes the fixed text; a null one leaves reason
            		// null.
            		reason = msg != null && msg.length()==0 ? "InputStream is null" : msg;
            	}
            	else if (null == statusLine){
            		reason = "Http StatusLine is null";
            	}
            	else
            	{
            		reason = "Http Status=" + statusLine.getReasonPhrase();
            	}
            	
            	Logger.error(tag, "doParse fail,url=" + url + ",reason=" + reason);
            }
        }
        else
        {
        	if (is==null)
        	{
        		String msg = getStatusMessage();
        		reason = msg != null && msg.length() == 0 ? "InputStream is null" : msg;
        	}
        	else
        	{
        		// Cached data skips the status check and the gzip and WMLC handling.
        		iscache = true;
        		xmldata = new XmlPacket(CommonUtils.streamToString(is, "UTF-8"));
        	}
        }
        
		if (null != xmldata)
		{
			Logger.error(tag, "doParse ,xmldata==" + xmldata.toString());
		}
		else
		{
			Logger.error(tag, "doParse fail, url=" + url + ",xmldata==null, reason=" + reason);
		}
		
		// Reached on every branch, so subclasses get one callback whether parsing succeeded or
		// not.
		onParsed(xmldata, reason,iscache);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // running stays true from onStart2 until onComplete; both set it after the superclass
        // call.
        this.running = true;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        this.running = false;
    }
}
