/*
 * Shows a toast for the feedback result on the handler's thread: what 0 confirms the submission
 * and clears the input field, and what 1 reports a network failure.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AboutActivityFeedbackHandler extends Handler {
	final AboutActivity activity;

	AboutActivityFeedbackHandler(AboutActivity context) {
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		String info = "";
		switch (msg.what) {
		case 0:
			info = "反馈信息已提交，感谢您的意见反馈。";
			activity.editText.setText("");
			break;

		case 1:
			info = "网络连接失败，请重试！";
			break;

		}
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
		super.handleMessage(msg);
	}
}
