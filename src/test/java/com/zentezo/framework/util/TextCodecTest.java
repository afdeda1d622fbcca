/*
 * Checks both codecs on a URL with spaces, non-ASCII text, reserved characters and existing
 * escapes.
 */
package com.zentezo.framework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** URL keys: the loader's cancel and cache lookups compare encoded URLs. */
public class TextCodecTest {
	@Test
	public void encodesOnlySpacesAndNonAsciiAndDecodesBack() throws Exception {
		String url = "http://203.0.113.10/a b/新闻.jpg?x=1&y=%41+2#top";
		String encoded = TextCodec.encode(url);
		assertEquals("http://203.0.113.10/a%20b/%E6%96%B0%E9%97%BB.jpg?x=1&y=%41+2#top", encoded);
		// decode also turns the pre-existing %41 into A but leaves + alone.
		assertEquals("http://203.0.113.10/a b/新闻.jpg?x=1&y=A+2#top", TextCodec.decode(encoded));
		// UrlEncoder additionally escapes | and a bare %.
		assertEquals("http://h/%7Cp?q=100%25&r=%41", UrlEncoder.encode("http://h/|p?q=100%&r=%41", "UTF-8"));
	}
}
