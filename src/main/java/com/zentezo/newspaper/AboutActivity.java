/*
 * Feedback screen: it shows a text box, a submit button and the app version, and sends the entered
 * text to the feedback service. Title-bar clicks and submit-button clicks go to one
 * AboutActivityClickListener. submitFeedback posts the request through UrlLoader with
 * AboutActivityFeedbackCallback as the response handler. When offline, it instead sends message 1
 * to AboutActivityFeedbackHandler. Night-mode colours are applied once, at the end of onCreate.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;

import java.net.URLEncoder;

public class AboutActivity extends CustomFrameActivity {
	String content = null;
	String contact = null;
	String extraInfo = "";

	EditText editText = null;
	Button submitButton = null;
	TextView versionView = null;
	LinearLayout topLayout = null;
	View.OnClickListener clickListener= new AboutActivityClickListener(this);
	/**
	 * Needs topLayout and editText to be found first, so it runs after the findViewById calls in
	 * onCreate. In day mode the layout colours are left as inflated.
	 */
	void isNotCurrentActivity(){
		if(Preferences.isNightMode(this)){
			topLayout.setBackgroundColor(getResources().getColor(R.color.night_bk_color));
        	editText.setBackgroundColor(getResources().getColor(R.color.night_abouteditor_color));
        }
	}
	@Override
	protected void onNetworkChanged(NetworkInfo networkInfo) {
	}

	ResponseHandler callback = new  AboutActivityFeedbackCallback(this);
	Handler handler6= new AboutActivityFeedbackHandler(this);
	public void submitFeedback()
	{
		// Does nothing until onCreate has found editText. Text that is empty after trimming gets a
		// toast and is not sent.
		if(editText != null)
		{
			String text = editText.getText().toString();
			if(text.trim().length() == 0)
			{
				Toast.makeText(this, "内容不能为空。", Toast.LENGTH_SHORT).show();
			}
			else if(isNetworkAvailable())
			{
				// The text is URL-encoded before it goes into the request. The HttpRequest's
				// header is wrapped in a HeaderRequest, and its entity is posted to the service.
				HttpRequest httpRequest = DataActionManager.getInstance(this).sendAppReply(URLEncoder.encode(text));
				String urlRedirect="http://203.0.113.1/TTNews/service";
				HeaderRequest headerRequest = new HeaderRequest(this, httpRequest.header);
				UrlLoader.getInstance(this).loadUrlWithEntity(urlRedirect, httpRequest.entity, headerRequest, callback);
				Toast.makeText(this, "发送意见反馈中,请稍候....", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The offline case is handed to the handler as message what = 1 instead of being
				// shown here.
				Message msg=new Message();
				msg.what=1;
				handler6.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflator= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflator.inflate(R.layout.layout_about, null);
		setContentView(contentView);
		((TitleActionBar)getTitleBar()).setMode(5);
		((TitleActionBar)getTitleBar()).setButtonsOnClickListener(clickListener);
		((TitleActionBar)getTitleBar()).setTitle("意见反馈");
		
		editText = (EditText)findViewById(R.id.editText_reapp);

		submitButton = (Button)findViewById(R.id.button_reapp);
		submitButton.setOnClickListener(clickListener);
		
		versionView = (TextView)findViewById(R.id.textview_ver);
		topLayout= (LinearLayout) findViewById(R.id.linear_layout_top);
		
		
		PackageInfo packinfo;
		try {
			// On NameNotFoundException the stack trace is printed and the version text keeps the
			// layout's value.
			packinfo = getApplication().getPackageManager().getPackageInfo("com.zentezo.newspaper", PackageManager.GET_ACTIVITIES);
			versionView.setText("头条新闻客户端 V" + packinfo.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		isNotCurrentActivity();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {        
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Finishes first, then replaces the transition with the right_in/right_out animations.
			// Returning true stops the default back handling from also running.
			finish();
		   	overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}           
		return super.onKeyDown(keyCode, event);
	}
}
