/*
 * Logs every header of a response at debug level and does nothing else with it; the body stream is
 * left unread.
 */
package com.zentezo.newspaper.datafactory;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.Logger;

class UpHeaderLogParser extends ResponseHandler {
	final HistoryPaperListDataFactory factory;

	UpHeaderLogParser(HistoryPaperListDataFactory factory) {
		this.factory = factory;
	}

	@Override
	public void onResponse(String url, HttpResponse response,
			InputStream context, String param) {
		// Needs both a response and a body before logging. Two headers log as
		// "mUpParser[0]:Name=Value" and then "mUpParser[1]:Name=Value".
		if (response != null && context != null) {
			Header[] headers = response.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Logger.debug(factory.simpleName, "mUpParser[" + i + "]:"
						+ headers[i].getName() + "=" + headers[i].getValue());
			}
		}
	}
}
