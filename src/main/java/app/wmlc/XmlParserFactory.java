/*
 * Wraps the platform pull parser in a dynamic proxy so callers can use it as an app.XmlParser.
 */
package app.wmlc;

import android.util.Xml;

import app.XmlParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.xmlpull.v1.XmlPullParser;

/** Makes an app.XmlParser that forwards every call to the platform's pull parser. */
public class XmlParserFactory {

	public static XmlParser newParser() {
		final XmlPullParser parser = Xml.newPullParser();
		return (XmlParser) Proxy.newProxyInstance(XmlParser.class.getClassLoader(), new Class[] { XmlParser.class },
				(proxy, method, args) -> {
					try {
						return method.invoke(parser, args);
					} catch (InvocationTargetException e) {
						// Rethrows the parser's own exception, such as an XmlPullParserException,
						// instead of the reflective wrapper.
						throw e.getCause();
					}
				});
	}
}
