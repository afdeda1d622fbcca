/*
 * Builds a DefaultHttpClient whose parameters turn off the Expect: 100-continue handshake, so
 * request bodies are sent without waiting for an interim 100 response. The client also uses
 * NoExpectRequestDirector to execute requests.
 */
package com.zentezo.framework.http;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * 不使用Expect-100握手协议的HttpClient客户端。
 */
public class NoExpectHttpClient extends DefaultHttpClient {
	/**
	 * 默认构造器。
	 */
	public NoExpectHttpClient() {
		// The expect-continue flag is set after super() returns, on the parameter object that this
		// client's getParams hands back.
		super();
		// set http.protocol.expect-continue=false
		HttpProtocolParams.setUseExpectContinue(this.getParams(), false);
	}

	@Override
	protected RequestDirector createClientRequestDirector(
			final HttpRequestExecutor requestExec,
			final ClientConnectionManager conman,
			final ConnectionReuseStrategy reustrat,
			final ConnectionKeepAliveStrategy kastrat,
			final HttpRoutePlanner rouplan, final HttpProcessor httpProcessor,
			final HttpRequestRetryHandler retryHandler,
			final RedirectHandler redirectHandler,
			final AuthenticationHandler targetAuthHandler,
			final AuthenticationHandler proxyAuthHandler,
			final UserTokenHandler stateHandler, final HttpParams params) {
		// Every collaborator is passed through unchanged and in the same order, so only the
		// director class differs from what the base client would build.
		return new NoExpectRequestDirector(requestExec, conman, reustrat,
				kastrat, rouplan, httpProcessor, retryHandler, redirectHandler,
				targetAuthHandler, proxyAuthHandler, stateHandler, params);
	}
}
