package com.zentezo.newspaper.model;

import java.util.Vector;

/** A paper index (GetMnPaperIndexRsp / GetNewPaperRsp). */
public class PaperContent {
	public String newsKey, blockId, blockType;
	public Vector<NewsItem> blocks = new Vector<NewsItem>();
}
