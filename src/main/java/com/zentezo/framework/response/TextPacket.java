/*
 * Stores text in the inherited payload as UTF-8 bytes and reads it back. A null text leaves the
 * payload as it was.
 */
package com.zentezo.framework.response;

import java.io.UnsupportedEncodingException;

/**
 * 文本类型响应信息。
 */
public class TextPacket extends BinaryPacket {
	/**
	 * 构造函数。
	 */
	public TextPacket() {
		super();
	}

	/**
	 * 构造函数。
	 * 
	 * @param text
	 *            初始文本信息。
	 */
	public TextPacket(String text) {
		this();
		this.setText(text);
	}

	/**
	 * 返回包的字符串内容。
	 * 
	 * @return 字符串内容。
	 */
	public String getText() {
		// Decoding uses the platform default charset, while setText encodes as UTF-8.
		return payload == null ? null : new String(payload);
	}

	/**
	 * 设置包的字符串内容。
	 * 
	 * @param text
	 *            字符串内容。
	 */
	public void setText(String text) {
		if (null != text) {
			try {
				payload = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
