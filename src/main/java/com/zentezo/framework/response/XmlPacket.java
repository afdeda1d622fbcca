/*
 * Text packet of type 2 whose payload is parsed as XML with SAX, which feeds events to a handler
 * the caller supplies. toString adds the decoded text after the base packet fields.
 */
package com.zentezo.framework.response;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 基于XML的文本响应信息。
 */
public class XmlPacket extends TextPacket {
	/**
	 * 构造函数。
	 */
	public XmlPacket() {
		packetType = 2;
	}

	/**
	 * 构造函数。
	 * 
	 * @param text
	 *            初始化文本信息。
	 */
	public XmlPacket(String text) {
		super(text);
		packetType = 2;
	}

	/**
	 * 使用SAX解析包内容中的XML。
	 * 
	 * @param handler
	 *            XML解析回调方法。
	 * @throws Exception
	 *             解析失败时抛出。
	 */
	public void parseXml(DefaultHandler handler) throws Exception {
		// 创建SAX解析器
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();

		// 禁止加载外部实体
		try {
			// If the reader rejects either feature, the exception is swallowed and parsing goes on
			// with the reader's default entity handling.
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (SAXException e) {
			// 解析器不支持该特性时沿用默认行为
		}

		// 注册SAX解析事件的回调对象
		xmlReader.setContentHandler(handler);

		// 解析
		ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
		// The payload must be set before this call, since with a null payload the stream
		// constructor above throws NullPointerException.
		xmlReader.parse(new InputSource(inputStream));
		inputStream.close();
	}

	@Override
	public String toString() {
		return super.toString() + " xml={" + getText() + "}";
	}
}
