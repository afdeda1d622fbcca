/*
 * Keeps the thread-safe pooled connection manager but replaces its connection operator with
 * LoggingConnectionOperator, logging once at info level when that operator is made. That operator
 * in turn hands out LoggingConnection objects.
 */
package com.zentezo.framework.http;

import com.zentezo.framework.util.Logger;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * {@link ThreadSafeClientConnManager}子类，提供接入日志输出能力。
 */
public class LoggingConnectionManager extends ThreadSafeClientConnManager {
	/**
	 * 日志Tag。
	 */
	private final String logTag = "MMClientConnManager";

	/**
	 * 构造器。
	 * 
	 * @param params
	 *            HTTP客户端参数。
	 * @param schremeRegistry
	 *            从URI协议到协议方案的映射。
	 */
	public LoggingConnectionManager(HttpParams params, SchemeRegistry schremeRegistry) {
		super(params, schremeRegistry);
	}

	@Override
	protected ClientConnectionOperator createConnectionOperator(
			SchemeRegistry schreg) {
		Logger.info(logTag, "ClientConnectionOperator->createConnectionOperator");
		// Returning this subclass is what routes each new pooled connection through the logging
		// classes.
		return new LoggingConnectionOperator(schreg);
	}
}
