/*
 * Tab content factory for TabBaseActivity that gives every tab a new empty View, whatever the tag.
 */
package com.zentezo.framework.activity;

import android.view.View;
import android.widget.TabHost;

class TabBaseContentFactory implements TabHost.TabContentFactory{
	final TabBaseActivity activity;
	TabBaseContentFactory(TabBaseActivity activity){this.activity = activity;}
	@Override
	public View createTabContent(String tag) {
		return new View(activity);
	}
	
}
