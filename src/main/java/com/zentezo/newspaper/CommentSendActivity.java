/*
 * Reads the target from the intent in onCreate and routes the title bar, send and nickname buttons
 * to one click listener. sendComment builds a SendComment request from the stored nickname and the
 * typed text, then posts it, and the reply goes to the response parser. modifyNick edits that same
 * stored nickname, so a change applies to the next send.
 */
package com.zentezo.newspaper;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;

/**
 * 发表评论: the user types a comment on contentID (a topic when isTopic is 1) and sends it under
 * the stored nickname.
 */
public class CommentSendActivity extends CustomFrameActivity {
	String contentId = null;
	/**
	 * This is 0 when the intent has no isTopic extra, and it is sent as-is as the request's
	 * isTopic value.
	 */
	int isTopic = 0;

	EditText editText = null;
	View sendButton = null;
	View modifyNickButton = null;

	/** One listener serves the title bar's back button, send and the nickname button. */
	View.OnClickListener clickListener = new CommentSendClickListener(this);
	ResponseHandler callback = new CommentSendResponseParser(this);
	Handler uiHandler = new CommentSendHandler(this);

	/**
	 * Left empty, so a connectivity change does nothing on this screen.
	 */
	@Override
	protected void onNetworkChanged(NetworkInfo networkInfo) {
	}

	/**
	 * Whitespace-only input counts as empty and is not sent.
	 */
	void sendComment() {
		String text = editText.getText().toString();
		// Only the check trims. The text is sent with its surrounding whitespace.
		if (text.trim().length() == 0) {
			Toast.makeText(this, "内容不能为空。", Toast.LENGTH_SHORT).show();
			return;
		}
		// The nickname is read at send time, so a nickname saved through modifyNick is used by the
		// next send.
		HttpRequest req = DataActionManager.getInstance(this).sendComment(contentId, isTopic,
				AppConfig.getPreference(this, "nickName"), text);
		UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity,
				new HeaderRequest(this, req.headers), callback);
		// This toast shows as soon as the request is queued, before any reply arrives.
		Toast.makeText(this, "发送评论中,请稍候....", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks for a nickname and stores it for the next comments.
	 */
	void modifyNick() {
		final EditText nick = new EditText(this);
		nick.setText(AppConfig.getPreference(this, "nickName"));
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle2("修改昵称");
		builder.setCustomView(nick);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				// The nickname is stored trimmed, and an empty one is accepted.
				AppConfig.putPreference(CommentSendActivity.this, "nickName", nick.getText().toString().trim());
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_commentsend);
		// A missing extra leaves this null, which the request builder writes as an empty element.
		contentId = getIntent().getStringExtra("contentID");
		isTopic = getIntent().getIntExtra("isTopic", 0);
		((TitleActionBar) getTitleBar()).setMode(5);
		((TitleActionBar) getTitleBar()).setButtonsOnClickListener(clickListener);
		((TitleActionBar) getTitleBar()).setTitle("发表评论");

		editText = (EditText) findViewById(R.id.editText_comment);
		sendButton = findViewById(R.id.button_send);
		sendButton.setOnClickListener(clickListener);
		modifyNickButton = findViewById(R.id.button_nick);
		modifyNickButton.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			// Returning true keeps the default back handling from running after finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
