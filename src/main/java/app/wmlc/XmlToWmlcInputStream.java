/*
 * Reads the whole source stream with an XML pull parser in the constructor, rebuilds the markup as
 * text, and then serves that text from an in-memory byte stream. Each element is indented with one
 * tab per nesting level. Attribute values pass through encodeAmp, so a bare "&" becomes "&amp;"
 * while a known entity reference is kept. Text content is appended as the parser returns it. Every
 * read call goes to the rebuilt bytes, and close shuts both the rebuilt stream and the original
 * source.
 */
package app.wmlc;

import android.text.TextUtils;

import app.XmlParser;

import com.zentezo.framework.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 将xml格式内容重新整理(属性值中的&转义)后作为输入流提供的工具类
 *
 */
public class XmlToWmlcInputStream extends InputStream
{

	private InputStream source = null;
	 
	private ByteArrayInputStream converted = null;
	
    /**
     * Each name includes its trailing semicolon, so an "&amp" with no ";" after it does not match
     * and is escaped.
     */
    private static final String[] entityNames = { "amp;", "lt;", "gt;", "apos;",
     "quot;","nbsp;"};
	
	public XmlToWmlcInputStream(InputStream source) throws XmlPullParserException,
			IOException
	{
		super();
		
		XmlParser parser = XmlParserFactory.newParser();
		this.source = source; 
		parser.setInput(source,null);
		int eventType = parser.getEventType();
		StringBuffer sb = new StringBuffer();
		StringBuffer line = new StringBuffer();	
	    // Nesting level, raised after each start tag and lowered before each end tag, so an end
	    // tag gets the same number of tabs as its start tag.
	    int depth=0;

	    // Each event writes into line, which is copied into sb and cleared at the bottom of the
	    // loop.
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	switch (eventType)
			{
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
	 
				String fullName = parser.getName();
				for(int i=0;i<depth;i++)
					line.append("\t");
				line.append("<"+fullName);
				// 打印标签属性
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					
					String name = parser.getAttributeName(i);
					String value = encodeAmp(parser.getAttributeValue(i));
					line.append(" ").append(name).append('=').append('"')
						.append(value).append('"');
				}
				line.append(">");
				depth++;
				break;
			case XmlPullParser.END_TAG:				

				fullName = parser.getName();
				depth--;
				for(int i=0;i<depth;i++)
					line.append("\t");

				// Only end tags add a newline. For example, <a><b>x</b></a> becomes
				// "<a>\t<b>x\t</b>\n</a>\n".
				line.append("</").append(fullName).append(">\n");

				break;
			case XmlPullParser.TEXT:
				// 打印标签内容

				line.append(parser.getText());
				break;

			default:
				break;
			}
	    	line.toString();
			sb.append(line.toString());
			line.setLength(0);
			eventType = parser.next();
		}
     	   
		Logger.e("WMLCInputStream", sb.toString());
		// getBytes() uses the platform default charset, so readers must decode the bytes with that
		// same charset.
		converted = new ByteArrayInputStream(sb.toString().getBytes());			
	}		
		   
    /**
     * Escapes each & that is not followed by one of the entityNames. For example, "a&b&lt;c"
     * splits into "a", "b", "lt;c" and comes back as "a&amp;b&lt;c". A null or empty input returns
     * "".
     */
    public static String encodeAmp(String src)
    {
    	if(TextUtils.isEmpty(src))
    		return "";
    	
        
        boolean encoded = false;
        String dst="";
        String strs[] = src.split("&");
        StringBuilder dbuf = new StringBuilder();
        for (int i = 0; i < strs.length; i++)
        {
            // Every piece after the first had an "&" in front of it that the split removed. That
            // "&" is put back here, either as is or as "&amp;".
            if (i > 0)
            {
                if (startsWithEntity(strs[i]))
                {
                    dbuf.append("&");
                }
                else
                {
                    dbuf.append("&amp;");
                    encoded = true;
                }
            }
            
            if (strs[i] != null)
                dbuf.append(strs[i]);
        }
        
        // encoded is true only if some "&" was escaped, so unchanged values are not logged.
        if (encoded)
        {
            Logger.log("WMLCInputStream", "encodeAmp src=" + src);
            Logger.log("WMLCInputStream", "encodeAmp dst=" + dbuf.toString());
        }
        dst = dbuf.toString();
        return dst;
    }
    
    private static boolean startsWithEntity(String src)
    {
        if (src != null)
        {
            for (String s : XmlToWmlcInputStream.entityNames)
            {
                if (src.startsWith(s)) return true;
            }
        }
        
        return false;
    }	
	
	@Override
	public void close() throws IOException
	{

			// Both streams are closed, the rebuilt bytes first and then the source the parser read
			// from.
			converted.close();
			source.close();
		
		super.close();
	}
	
	@Override
	public int read()
	{
		// Returns -1 once all the rebuilt bytes have been read.
		return converted.read();
	}
	
	@Override
	public int read(byte[] buffer) throws IOException
	{
		return converted.read(buffer);
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
	{
		return converted.read(buffer, byteOffset, byteCount);
	}
	
}
