package com.zentezo.newspaper.model;

/** One notification of GetNotifyRsp. */
public class Notify {
	public String type, title, destId, desc, timestamp, productId, productType, catalogId;
}
