package com.zentezo.newspaper.model;

/** One comment: paperKey = commentID, paperId = fromUser, paperTime = nickName, paperTitle = time, paperUrl = content. */
public class PaperEntry {
	public String paperKey, paperId, paperTime, paperTitle, paperUrl;
}
