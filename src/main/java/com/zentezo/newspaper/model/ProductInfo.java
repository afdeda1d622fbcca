package com.zentezo.newspaper.model;

import java.util.Vector;

/** A news list page (GetNewsListRsp): its catalogs (tabs) and blocks. */
public class ProductInfo {
	public String productId, productName;
	public int index;
	public Vector<PageInfo2> papers = new Vector<PageInfo2>();
	public Vector<NewsItem> catalogs = new Vector<NewsItem>();
}
