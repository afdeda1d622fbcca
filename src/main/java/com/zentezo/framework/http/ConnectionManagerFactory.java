/*
 * Supplies the HTTP client with a LoggingConnectionManager built from the given parameters and
 * scheme registry, so pooled connections are created through this package's logging operator and
 * connection subclasses.
 */
package com.zentezo.framework.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;

/**
 * 用于创建Apache HTTP连接管理器的工厂类，以便能够注入自定义{@link LoggingConnectionManager}。
 */
public class ConnectionManagerFactory implements ClientConnectionManagerFactory {
	@Override
	public ClientConnectionManager newInstance(HttpParams httpparams,
			SchemeRegistry schemeregistry) {
		return new LoggingConnectionManager(httpparams, schemeregistry);
	}
}
