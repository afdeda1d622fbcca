package com.zentezo.newspaper.model;

/** One command of GetNotifyRsp: key = command, value = timestamp. */
public class KeyValue {
	public String key, value;
}
