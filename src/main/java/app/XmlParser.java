package app;

import org.xmlpull.v1.XmlPullParser;

/** The pull parser XmlToWmlcInputStream reads with; made by app.wmlc.XmlParserFactory. */
public interface XmlParser extends XmlPullParser {
}
