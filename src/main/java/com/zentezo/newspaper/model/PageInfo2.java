package com.zentezo.newspaper.model;

/** One catalog (tab) of a news list: start = isSelected, count = catalogId, key = name. */
public class PageInfo2 {
	public int start, count;
	public String key;
}
