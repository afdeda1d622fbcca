/*
 * Parses a small comment reply and checks leaf text, child count and order, CDATA kept verbatim,
 * an empty element, and a missing child.
 */
package com.zentezo.framework.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tree DataBaseManager walks: document node → root element → nested children. */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
	@Test
	public void buildsNestedTreeWithCdataAndMissingChildAsNull() throws Exception {
		// parse returns the document node, so the root element is its child.
		XmlNode root = XmlParser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<GetCommentRsp><Result>0</Result><Comments>"
				+ "<Comment><Text><![CDATA[好 <b>news</b>]]></Text></Comment><Comment><Text/></Comment>"
				+ "</Comments></GetCommentRsp>").getChild("GetCommentRsp");
		assertEquals("0", root.getChild("Result").getText());
		XmlNode comments = root.getChild("Comments");
		assertEquals(2, comments.getChildren().size());
		assertEquals("Comment", comments.getChildAt(1).getName());
		// Markup inside CDATA stays as text and does not become child elements.
		assertEquals("好 <b>news</b>", comments.getChildAt(0).getChild("Text").getText());
		// A self-closed element gives empty text, not null.
		assertEquals("", comments.getChildAt(1).getChild("Text").getText());
		assertNull(root.getChild("Missing"));
	}
}
