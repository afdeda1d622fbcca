/*
 * Dispatches clicks in the comment list by view tag. mLeftButton closes the screen with a slide
 * animation, and mRightButton opens CommentSendActivity for writing a comment.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.View;

class CommentListClickListener implements View.OnClickListener {
	final CommentListActivity activity;

	CommentListClickListener(CommentListActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {

		String tag = (String) v.getTag();
		if ("mLeftButton".equals(tag)) {
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if ("mRightButton".equals(tag)) {
			Intent intent = new Intent(activity, CommentSendActivity.class);
			// The ids are passed as strings by appending an empty string, and the isTopic flag is
			// passed with them.
			intent.putExtra("contentID", activity.contentId + "");
			intent.putExtra("paperID", activity.paperId + "");
			intent.putExtra("isTopic", activity.isTopic);
			activity.startActivity(intent);
		}
		if ("mGotoButton2".equals(tag)) {
		}
	}
}
