package com.zentezo.newspaper.model;

/** One file of a product download. */
public class DownloadProgress {
	public String productId;
	public long contentLength, offset;
	public int state;
}
