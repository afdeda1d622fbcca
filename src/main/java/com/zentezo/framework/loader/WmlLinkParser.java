/*
 * SAX handler that extracts one link from a WML deck. It remembers the type attribute of the
 * latest onevent element and records the href of the first go element seen while that type is
 * onenterforward, keeping that value for getHref. Elements are matched by localName, which SAX
 * parsers fill in when namespace processing is on.
 */
package com.zentezo.framework.loader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WmlLinkParser extends DefaultHandler
{
    final String EVENT_ELEMENT = "onevent";
    final String GO_ELEMENT = "go";
    final String ENTER_FORWARD_TYPE = "onenterforward";
    
    private String mHref = null;
    private String mEventType = null;
    
    public WmlLinkParser() {
        
    }
    
    public String getHref() {
        return mHref;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        
        if (EVENT_ELEMENT.equals(localName)) {
            if (attributes != null) {
                // Looked up with an empty namespace URI, which matches attributes without a
                // prefix.
                mEventType = attributes.getValue("", "type");
            }
        } else if (GO_ELEMENT.equals(localName)) {
            if (mHref == null) {
                if (attributes != null && ENTER_FORWARD_TYPE.equals(mEventType)) {
                    mHref = attributes.getValue("", "href");
                }
            }
        }
 
    }

}
