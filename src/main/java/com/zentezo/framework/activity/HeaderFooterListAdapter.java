package com.zentezo.framework.activity;

import java.util.List;

/** 使ListView中带有Header/Footer的Adapter: the name ListBrowserActivity and the lists use for ListDataAdapter. */
public class HeaderFooterListAdapter extends ListDataAdapter {
	public HeaderFooterListAdapter(List items) {
		super(items);
	}
}
