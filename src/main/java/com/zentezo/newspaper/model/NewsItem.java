package com.zentezo.newspaper.model;

import java.util.Vector;

/** One block of a news list or paper index, holding its sections (articles). */
public class NewsItem {
	public String newsKey, title, summary, imageUrl, coverImage, coverInfo;
	public int style;
	public boolean isRead, isFavorite;
	public Vector<Section> blocks = new Vector<Section>();
}
