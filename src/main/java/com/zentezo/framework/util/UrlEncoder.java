package com.zentezo.framework.util;

import java.io.UnsupportedEncodingException;

/**
 * Makes a URL acceptable to HttpGet/HttpPost: characters a URI may not hold are percent-encoded in
 * the given charset; the URL's delimiters and existing %XX escapes are kept.
 */
public class UrlEncoder {

	public static String encode(String url, String charset) throws UnsupportedEncodingException {
		return escape(url, charset, " \"<>\\^`{|}");
	}

	/** Encodes controls, non-ASCII, the chars in extra and a '%' that starts no %XX escape. */
	static String escape(String s, String charset, String extra) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean bad = c < ' ' || c >= 0x7f || extra.indexOf(c) >= 0;
			if (c == '%' && extra.indexOf('%') < 0) {
				bad = i + 2 >= s.length() || Character.digit(s.charAt(i + 1), 16) < 0
						|| Character.digit(s.charAt(i + 2), 16) < 0;
			}
			if (!bad) {
				sb.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < s.length()) {
				end++;
			}
			for (byte b : s.substring(i, end).getBytes(charset)) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
