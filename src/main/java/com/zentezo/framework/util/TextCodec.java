package com.zentezo.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Normalises a URL for use as a key: encode escapes only spaces, controls and non-ASCII (UTF-8),
 * leaving the URL's delimiters and existing %XX escapes; decode undoes %XX escapes and keeps '+'.
 */
public class TextCodec {

	public static String encode(String url) throws UnsupportedEncodingException {
		return UrlEncoder.escape(url, "UTF-8", " ");
	}

	public static String decode(String text) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int h = c == '%' && i + 2 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -1;
			int l = h >= 0 ? Character.digit(text.charAt(i + 2), 16) : -1;
			if (l >= 0) {
				bytes.write(h * 16 + l);
				i += 2;
				continue;
			}
			sb.append(bytes.toString("UTF-8")).append(c);
			bytes.reset();
		}
		return sb.append(bytes.toString("UTF-8")).toString();
	}
}
