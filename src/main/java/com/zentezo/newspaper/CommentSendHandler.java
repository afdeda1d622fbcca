/*
 * Runs after a comment post succeeds: it shows a short toast, closes the comment screen and plays
 * the right-slide exit animation, ignoring the message's contents.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 发表用户评论回调处理(提交成功)
 */
class CommentSendHandler extends Handler {

	final CommentSendActivity activity;

	CommentSendHandler(CommentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		Toast.makeText(activity, "发送成功.", 0).show();
		activity.finish();
		activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		super.handleMessage(message);
	}
}
