/*
 * Routes clicks on the About screen: a view tagged mLeftButton closes the activity, and the
 * activity's submitButton starts feedback submission.
 */
package com.zentezo.newspaper;

import android.view.View;

class AboutActivityClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutActivityClickListener(AboutActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if ("mLeftButton".equals(tag)) {
			activity.finish();
			// Called after finish() so the exit uses the right_in/right_out slide animation.
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if ("mRightButton".equals(tag)) {

		}
		if (v == activity.submitButton) {
			activity.submitFeedback();
		}
	}
}
