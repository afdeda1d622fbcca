/*
 * Closes the owning BaseFrameActivity when a view is clicked, unless that activity is the root of
 * its task.
 */
package com.zentezo.framework.activity;

import android.view.View;

class BaseFrameBackClickListener implements View.OnClickListener{
	final BaseFrameActivity activity;
	BaseFrameBackClickListener(BaseFrameActivity activity){this.activity = activity;}
	@Override
	public void onClick(View arg0) {
		if(!activity.isTaskRoot())activity.finish();
	}
}
