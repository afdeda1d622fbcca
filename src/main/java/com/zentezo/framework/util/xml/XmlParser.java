/*
 * Walks the pull parser's tokens over the string and keeps a stack of open elements whose bottom
 * is the document node: a start tag becomes a child of the top element and is pushed, an end tag
 * pops, and text, CDATA and entity tokens are appended to the top element.
 */
package com.zentezo.framework.util.xml;

import java.io.StringReader;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/** Builds an XmlNode tree from a document. */
public class XmlParser {

	/** Parses the text into a document node whose child is the root element. */
	public static XmlNode parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		XmlNode document = new XmlNode();
		Stack<XmlNode> open = new Stack<XmlNode>();
		open.push(document);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.nextToken()) {
			if (event == XmlPullParser.START_TAG) {
				XmlNode node = new XmlNode();
				node.name = parser.getName();
				open.peek().children.add(node);
				open.push(node);
			} else if (event == XmlPullParser.END_TAG) {
				open.pop();
			} else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
					|| event == XmlPullParser.ENTITY_REF) && open.size() > 1) {
				// The size check above drops text outside the root element, such as whitespace
				// before it, when only the document node is open.
				open.peek().text.append(parser.getText());
			}
		}
		return document;
	}
}
