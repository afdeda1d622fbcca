/*
 * Simple task listener that holds a ListBrowserActivity reference and adds no methods of its own.
 */
package com.zentezo.framework.activity;

import com.zentezo.framework.data.SimpleTask.SimpleTaskListener;

class ListBrowserCallback implements SimpleTaskListener{
	final ListBrowserActivity activity;
	ListBrowserCallback(ListBrowserActivity browser){this.activity = browser;}

}
