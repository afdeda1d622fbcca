package com.zentezo.framework.loader;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Hooks for choosing a target host and adjusting a request. Subclasses override only what they
 * need.
 */
public abstract class HostResolver {


	public HostResolver() {
		super();
	}

	// Default: no host override.
	public HttpHost resolveHost(String url) {
		return null;
	}

	// Default: leaves the request unchanged.
	public void prepareRequest(HttpRequestBase req, boolean keepalive) {
	}
}
