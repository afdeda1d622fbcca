/*
 * Opens connections as the default operator does, but creates them as LoggingConnection instances.
 * When Logger.enabled is set, it also logs any IOException from opening, together with the target
 * host.
 */
package com.zentezo.framework.http;

import com.zentezo.framework.util.Logger;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpHost;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * {@link DefaultClientConnectionOperator}子类，提供接入日志输出能力。
 */
public class LoggingConnectionOperator extends DefaultClientConnectionOperator {
	/**
	 * 日志Tag。
	 */
	private final String logTag = "apachehttp";

	/**
	 * 构造器。
	 * 
	 * @param schemes
	 *            从URI协议到协议方案的映射。
	 */
	public LoggingConnectionOperator(SchemeRegistry schemes) {
		super(schemes);
	}

	@Override
	public OperatedClientConnection createConnection() {
		// Each connection the manager obtains from this operator gets the timing hooks of
		// LoggingConnection.
		return new LoggingConnection();
	}

	@Override
	public void openConnection(OperatedClientConnection conn, HttpHost target,
			InetAddress local, HttpContext context, HttpParams params)
			throws IOException {
		try {
			super.openConnection(conn, target, local, context, params);
		} catch (IOException e) {
			if (Logger.enabled) {
				Logger.error(logTag, "conn=" + conn
						+ " openConnection fail target=" + target + ",reason="
						+ e.getMessage());
			}
			// Rethrowing the same exception leaves the client's failure handling and retries
			// unchanged; only a log line is added.
			throw e;
		}
	}
}
