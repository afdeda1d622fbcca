/*
 * Parses an HTTP response head: it reads the status line through the inherited parseHead, then the
 * header block through its own readHeaderLines, and sets the parsed headers on the message. Header
 * reading stops without error at end of stream, at an empty line, or at any unfolded line whose
 * first colon is missing or at position 0, instead of treating such a line as a header.
 */
package com.zentezo.framework.http;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponseFactory;
import org.apache.http.ParseException;
import org.apache.http.ProtocolException;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.LineParser;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.CharArrayBuffer;

/**
 * 自定义的响应消息解析器，读取Header时遇到不含冒号的行即停止读取。
 */
public class LoggingResponseParser extends DefaultResponseParser {
	/**
	 * 会话输入buffer。
	 */
	private final SessionInputBuffer inputBuffer;

	/**
	 * 限制支持的最大Header个数。
	 */
	private final int maxHeaderCount;

	/**
	 * 限制Header单行的最大长度。
	 */
	private final int maxLineLength;

	/**
	 * 构造函数。
	 * 
	 * @param internal
	 *            会话输入buffer。
	 * @param parser
	 *            用于执行解析的实际解析器。
	 * @param responseFactory
	 *            响应对象工厂。
	 * @param params
	 *            HTTP相关参数。
	 */
	public LoggingResponseParser(SessionInputBuffer internal,
			LineParser parser, HttpResponseFactory responseFactory,
			HttpParams params) {
		super(internal, parser, responseFactory, params);
		this.inputBuffer = internal;
		// Both limits default to -1 when the parameter is absent, and the checks below treat any
		// value of zero or less as unlimited.
		this.maxHeaderCount = params.getIntParameter(
				CoreConnectionPNames.MAX_HEADER_COUNT, -1);
		this.maxLineLength = params.getIntParameter(
				CoreConnectionPNames.MAX_LINE_LENGTH, -1);
	}

	/**
	 * 从输入buff中读取Header行。
	 * 
	 * @param inbuffer
	 *            会话输入buff。
	 * @param maxHeaderCount
	 *            支持的最大Header个数。
	 * @param maxLineLength
	 *            Header单行的支持的最大长度。
	 * @param parser
	 *            用于执行解析的行解析器，为null时使用默认解析器。
	 * @return 解析到的Header行。
	 * @throws HttpException
	 *             Header解析失败时抛出。
	 * @throws IOException
	 *             读取buff或超出限制时抛出。
	 */
	public Header[] readHeaderLines(final SessionInputBuffer inbuffer,
			int maxHeaderCount, int maxLineLength, LineParser parser)
			throws HttpException, IOException {
		if (inbuffer == null) {
			throw new IllegalArgumentException(
					"Session input buffer may not be null");
		}
		if (parser == null) {
			parser = BasicLineParser.DEFAULT;
		}

		final ArrayList<CharArrayBuffer> headerLines = new ArrayList<CharArrayBuffer>();
		CharArrayBuffer current = null;
		CharArrayBuffer previous = null;
		for (;;) {
			if (current == null) {
				// A stored header line keeps its buffer, so a new one is made after each store. A
				// folded line has already been copied into previous, so its buffer can be cleared
				// and reused.
				current = new CharArrayBuffer(64);
			} else {
				current.clear();
			}

			int readLen = inbuffer.readLine(current);
			// A return of -1 means end of stream, and a zero-length line is the blank line that
			// ends the head; either way the headers read so far are kept.
			if (readLen == -1 || current.length() < 1) {
				break;
			}
			// Parse the header name and value
			// Check for folded headers first
			// Detect LWS-char see HTTP/1.0 or HTTP/1.1 Section 2.2
			// discussion on folded headers
			if ((current.charAt(0) == ' ' || current.charAt(0) == '\t')
					&& previous != null) {
				// we have continuation folded header
				// so append value
				int i = 0;
				while (i < current.length()) {
					final char ch = current.charAt(i);
					if (ch != ' ' && ch != '\t') {
						break;
					}
					i++;
				}

				// The joined length is previous, plus one space, plus current without its leading
				// blanks. With previous "X-A: foo" (8) and current "  bar" (5, i=2), this gives
				// 8+1+5-2=12 and the result "X-A: foo bar".
				if (maxLineLength <= 0
						|| previous.length() + 1 + current.length() - i <= maxLineLength) {
					previous.append(' ');
					previous.append(current, i, current.length() - i);
				} else {

					throw new IOException("Maximum line length limit exceeded");
				}
			} else {
				// 不含冒号或以冒号开头的行视为Header结束
				if (current.indexOf(':') <= 0) {
					break;
				}
				headerLines.add(current);
				previous = current;
				current = null;
			}

			// This check runs after every line, folded ones included, and throws once the stored
			// count reaches the limit: with a limit of 3, storing a third header throws.
			if (maxHeaderCount > 0 && headerLines.size() >= maxHeaderCount) {
				// Security feature
				throw new IOException("Maximum header count exceeded");
			}
		}
		Header[] headers = new Header[headerLines.size()];
		for (int i = 0; i < headers.length; i++) {
			try {
				// Lines are parsed only after the whole block is read, so each folded continuation
				// is already joined to its header.
				headers[i] = parser.parseHeader(headerLines.get(i));
			} catch (ParseException e) {
				throw new ProtocolException(e.getMessage());
			}
		}
		return headers;
	}

	@Override
	public HttpMessage parse() throws IOException, HttpException {
		HttpMessage message;
		try {
			// attempt to read
			message = parseHead(inputBuffer);
		} catch (ParseException e) {
			throw new ProtocolException(e.getMessage(), e);
		}
		Header[] headers = readHeaderLines(this.inputBuffer, maxHeaderCount,
				maxLineLength, this.lineParser);
		// Null entries are removed only when the last entry is null. If every entry is null, the
		// array is kept as it is.
		if (headers.length > 0 && headers[headers.length - 1] == null) {
			final ArrayList<Header> headerList = new ArrayList<Header>();
			for (final Header header : headers) {
				if (header != null) {
					headerList.add(header);
				}
			}
			if (headerList.size() > 0) {
				headers = new Header[headerList.size()];
				headerList.toArray(headers);
			}
		}
		message.setHeaders(headers);
		return message;
	}
}
