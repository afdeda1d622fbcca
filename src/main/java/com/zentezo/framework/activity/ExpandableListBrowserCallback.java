/*
 * Task listener bound to an ExpandableListBrowserActivity; it declares no methods of its own and
 * only keeps the activity reference.
 */
package com.zentezo.framework.activity;

import com.zentezo.framework.data.ActivityTask.TaskListener;

class ExpandableListBrowserCallback implements TaskListener{
	final ExpandableListBrowserActivity activity;
	ExpandableListBrowserCallback(ExpandableListBrowserActivity browser){this.activity = browser;}
}
