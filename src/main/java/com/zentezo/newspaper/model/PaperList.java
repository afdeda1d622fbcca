/*
 * Plain holder of past issues; the PaperInfo fields are public and start as null, zero or false.
 */
package com.zentezo.newspaper.model;

import java.util.ArrayList;

/** The past issues of a product (GetMnProductPaperListRsp). */
public class PaperList {
	public int count;
	public ArrayList<PaperInfo> papers = new ArrayList<PaperInfo>();

	public static class PaperInfo {
		public String productId, paperId, paperKey, newsKey, paperTitle, paperTime, paperSize, paperCover, paperUrl;
		public long paperOffset, paperLength;
		public boolean isCurrent;
		public int position;

		@Override
		public String toString() {
			// Joins five fields with commas; a null field prints as the text null.
			return paperId + "," + paperKey + "," + paperTitle + "," + paperTime + "," + paperUrl;
		}
	}
}
