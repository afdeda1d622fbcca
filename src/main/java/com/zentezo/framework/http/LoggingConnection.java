/*
 * Extends the default client connection to log each stage of a connection's life, with its elapsed
 * time, when Logger.enabled is set. The three hooks share startTime: opening records it,
 * openCompleted logs the time since opening and restarts it, and receiveResponseHeader logs the
 * time since the previous stage and restarts it again. The connection also swaps in
 * LoggingResponseParser, which ends the header block at the first line without a usable colon.
 */
package com.zentezo.framework.http;

import com.zentezo.framework.util.Logger;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.params.HttpParams;

/**
 * {@link DefaultClientConnection}子类，提供底层请求日志记录能力。
 */
public class LoggingConnection extends DefaultClientConnection {
	/**
	 * 日志Tag。
	 */
	private final String logTag = "apachehttp";

	/**
	 * 用于记录日志时的耗时实现。
	 */
	private long startTime = 0;

	/**
	 * 创建自定义的响应解析器实例。
	 * 
	 * @param inbuffer
	 *            用于解析的会话输入缓冲区buffer。
	 * @param responseFactory
	 *            响应对象工厂。
	 * @param params
	 *            HTTP相关参数。
	 * @return 响应解析器。
	 */
	@Override
	protected HttpMessageParser createResponseParser(
			SessionInputBuffer inbuffer, HttpResponseFactory responseFactory,
			HttpParams params) {
		// The line parser is passed as null, and readHeaderLines in the parser then falls back to
		// BasicLineParser.DEFAULT.
		return new LoggingResponseParser(inbuffer, null, responseFactory,
				params);
	}

	@Override
	public void openCompleted(boolean secure, HttpParams params) throws IOException {
		super.openCompleted(secure, params);
		if (Logger.enabled) {
			Logger.debug(logTag, "conn=" + this + " openCompleted target="
					+ getRemoteAddress() + ":" + getRemotePort() + ",usedtime="
					+ (System.currentTimeMillis() - startTime) + "ms");
			// Restarting the clock here makes the next usedtime cover only the wait from the
			// completed open to the response header.
			startTime = System.currentTimeMillis();
		}
	}

	@Override
	public void opening(Socket sock, HttpHost target) throws IOException {
		super.opening(sock, target);
		if (Logger.enabled) {
			startTime = System.currentTimeMillis();
			Logger.debug(logTag, "conn=" + this + " opening target=" + target);
		}
	}

	@Override
	public HttpResponse receiveResponseHeader() throws HttpException,
			IOException {
		HttpResponse response = super.receiveResponseHeader();
		if (Logger.enabled) {
			Logger.debug(logTag, "conn=" + this
					+ " receiveResponseHeader response=" + response
					+ ",usedtime=" + (System.currentTimeMillis() - startTime)
					+ "ms");
			startTime = System.currentTimeMillis();
		}
		return response;
	}
}
