package com.zentezo.newspaper.model;

import java.util.Vector;

/** The notify answer (GetNotifyRsp): notifications and commands. */
public class ItemList {
	public Vector<Notify> items = new Vector<Notify>();
	public Vector<KeyValue> subItems = new Vector<KeyValue>();
}
