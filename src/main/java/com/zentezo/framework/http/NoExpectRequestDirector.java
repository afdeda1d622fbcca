/*
 * Has only a constructor, which hands every collaborator to DefaultRequestDirector unchanged and
 * overrides nothing.
 */
package com.zentezo.framework.http;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * The request director of NoExpectHttpClient. The client's parameters already turn off
 * "Expect: 100-continue", so it runs requests as DefaultRequestDirector does.
 */
@SuppressWarnings("deprecation")
public class NoExpectRequestDirector extends DefaultRequestDirector {
	/**
	 * Takes the same twelve arguments, in the same order, as the DefaultRequestDirector
	 * constructor. The two AuthenticationHandler arguments are told apart only by position: the
	 * target handler comes first, then the proxy handler.
	 */
	public NoExpectRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
			ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
			HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
			AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
			UserTokenHandler stateHandler, HttpParams params) {
		// Connection reuse, keep-alive, retries, redirects and authentication therefore follow
		// exactly the handlers and params given here.
		super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler,
				targetAuthHandler, proxyAuthHandler, stateHandler, params);
	}
}
