package com.zentezo.newspaper.model;

import java.util.Vector;

/** A comment list (GetCommentRsp): catalogId holds the total. */
public class Catalog {
	public String catalogId;
	public Vector<PaperEntry> newsList = new Vector<PaperEntry>();
}
