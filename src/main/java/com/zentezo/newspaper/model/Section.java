package com.zentezo.newspaper.model;

import java.util.Vector;

/** One article entry of a block: title holds the contentID, items its ContentParams. */
public class Section {
	public String title;
	public Vector items = new Vector();
	public NewsItem newsItem;
}
