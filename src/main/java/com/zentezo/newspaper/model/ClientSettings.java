package com.zentezo.newspaper.model;

/**
 * One favourite: productId goes in userId, newsKey in cookie, title in clientHash, catalogId in
 * downloadMode, the favourite flag in notifyMode, type in mainPageMode, abstract in channelId and
 * imageUrl in bearType.
 */
public class ClientSettings {
	public String userId, cookie, clientHash, downloadMode, notifyMode, mainPageMode, channelId, bearType;
}
