/*
 * Builds the error page for an AvoBaseFrameActivity and returns it to the caller. It inflates
 * error_refresh_layout and tints its background in night mode. It then picks the message text from
 * the numeric code. Finally it wires two buttons: net_setting opens system settings through
 * SettingsIntentClickListener, and refresh calls the activity's onRefresh through
 * BackClickListener.
 */
package com.zentezo.framework.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.framework.activity.AvoBaseFrameActivity;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

public class AvoErrorViewBuilder {

	public static View buildErrorView(AvoBaseFrameActivity activity, String errmsg, int code) {
		
		Logger.debug("ErrorViewBuild", "buildErrorView, code = " + code + ", errmsg = "+errmsg);

		LayoutInflater inflater = activity.getLayoutInflater();
		// The view is inflated with a null parent, so the caller must attach it to a hierarchy,
		// and the XML root's layout params are not applied.
		View view= inflater.inflate(R.layout.error_refresh_layout, null);
		if(Preferences.isNightMode(activity)){
			view.setBackgroundColor(0xFF171C1E); 
		}
		TextView msg = (TextView)(view.findViewById(R.id.errmsg));
		// Each known code maps to a fixed string resource. 404 and 503 share the loading-error
		// text, and 103 has no case, so it falls to default.
		switch(code) {
			case 404:
			case 503:
				msg.setText(R.string.text_loadingerror);
				break;
			case 100:
				msg.setText(R.string.text_ppserror_100);
				break;
			case 101:
				msg.setText(R.string.text_ppserror_101);
				break;
			case 102:
				msg.setText(R.string.text_ppserror_102);
				break;
			case 104:
				msg.setText(R.string.text_ppserror_104);
				break;
			case 105:
				msg.setText(R.string.text_ppserror_105);
				break;
			case 106:
				msg.setText(R.string.text_ppserror_106);
				break;
			case 107:
				msg.setText(R.string.text_ppserror_107);
				break;
			case 108:
				msg.setText(R.string.text_ppserror_108);
				break;
			case 109:
				msg.setText(R.string.text_ppserror_109);
				break;
			case -100:
				msg.setText(R.string.text_networkpoor);
				break;
			case -101:
				msg.setText(R.string.text_networktimeout);
				break;
			default:
				// The default branch shows the raw errmsg only when it is non-empty and
				// Logger.debugEnabled is set. Otherwise it shows the generic network error text.
				// For example, code 233 with a message in a non-debug build shows the generic
				// text.
				if(TextUtils.isEmpty(errmsg))
					msg.setText(R.string.text_networkerror);
				else if(Logger.debugEnabled)
					msg.setText(errmsg);
				else
					msg.setText(R.string.text_networkerror);
				break;

		}
		
		Button button1 = (Button)view.findViewById(R.id.net_setting);
		button1.setOnClickListener(new SettingsIntentClickListener(activity));
		Button button2 = (Button)view.findViewById(R.id.refresh);
		button2.setOnClickListener(new BackClickListener(activity));

		return view;
	}

}
