/*
 * Routes clicks on the comment screen: a view tagged "mLeftButton" closes it with a slide
 * animation, and identity checks against the activity's send and nickname buttons start those
 * actions.
 */
package com.zentezo.newspaper;

import android.view.View;

/**
 * 发表用户评论
 */
class CommentSendClickListener implements View.OnClickListener {

	final CommentSendActivity activity;

	CommentSendClickListener(CommentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = (String) v.getTag();
		if ("mLeftButton".equals(name)) { //返回键
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if (v == activity.sendButton) { //提交评论
			activity.sendComment();
		}
		if (v == activity.modifyNickButton) { //提示修改昵称
			activity.modifyNick();
		}
	}

}
