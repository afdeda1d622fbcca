package com.zentezo.newspaper.model;

/**
 * One article (GetMnPaperContentRsp). The article HTML is newsType, also held as html and
 * content; the title is newsKey, also held as title; the share url is abstractText, also url.
 */
public class NewsEntry {
	public String newsKey, productId, catalogId, newsTitle, newsType, abstractText, imageUrl, time;
	public String html, content, title, url;
	public String id, source, summary, trackUrl;
	public boolean favorite;
}
