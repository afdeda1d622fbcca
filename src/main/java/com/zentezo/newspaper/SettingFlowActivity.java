/*
 * Home-page traffic mode picker: it picks the day or night layout from the night-mode preference
 * and gives the title bar the back listener. It then tags the three option rows, points them at
 * one shared listener, and shows only the marker image that matches the stored PREF_APP_MODE
 * value. Back finishes with the right-slide animation.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;

public class SettingFlowActivity extends CustomFrameActivity {
	
	LinearLayout allFlowLayout = null;
	LinearLayout txtFlowLayout = null;
	LinearLayout autoFlowLayout = null;
	ImageButton allFlowImage = null;
	ImageButton txtFlowImage = null;
	ImageButton autoFlowImage = null;
	
	/**定义按钮点击的监听事件**/
	View.OnClickListener titleBackListener = new SettingFlowBackClickListener(this);
	
	View.OnClickListener flowModeListener = new SettingFlowModeClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The night variant is chosen once here, so toggling night mode later does not change an
		// open screen.
		if(Preferences.isNightMode(this)){
			this.setContentView(mInflater.inflate(R.layout.layout_settings_flow_night, null));
		} else {
			this.setContentView(mInflater.inflate(R.layout.layout_settings_flow, null));
		}
		
		/**标题返回键监听**/
		((TitleActionBar)this.getTitleBar()).setMode(5);
        ((TitleActionBar)this.getTitleBar()).setButtonsOnClickListener(this.titleBackListener);
        ((TitleActionBar)this.getTitleBar()).setTitle("首页流量控制");
        
        /**定义流量模式的监听事件**/
		allFlowLayout = (LinearLayout) this.findViewById(R.id.setting_flow_all);
		// Each row gets a distinct string tag while all three share flowModeListener.
		allFlowLayout.setTag("mSettingFlowAll");
		allFlowLayout.setOnClickListener(this.flowModeListener);
		txtFlowLayout = (LinearLayout) this.findViewById(R.id.setting_flow_txt);
		txtFlowLayout.setTag("mSettingFlowTxt");
		txtFlowLayout.setOnClickListener(this.flowModeListener);
		autoFlowLayout = (LinearLayout) this.findViewById(R.id.setting_flow_auto);
		autoFlowLayout.setTag("mSettingFlowAuto");
		autoFlowLayout.setOnClickListener(this.flowModeListener);
		allFlowImage = (ImageButton) this.findViewById(R.id.image_flow_all);
		txtFlowImage = (ImageButton) this.findViewById(R.id.image_flow_txt);
		autoFlowImage= (ImageButton) this.findViewById(R.id.image_flow_auto);
		// Default state: only the all-traffic marker shows, and it stays that way when the
		// preference is null or matches neither known value.
		allFlowImage.setVisibility(View.VISIBLE);
		txtFlowImage.setVisibility(View.GONE);
		autoFlowImage.setVisibility(View.GONE);
		String fontModeKey = AppConfig.getPreference(this, "PREF_APP_MODE");
		// "Mode_Txt" moves the marker to the text row; the next check is separate, but a value can
		// match only one of them.
		if(fontModeKey != null && fontModeKey.equals("Mode_Txt")){
			allFlowImage.setVisibility(View.GONE);
			txtFlowImage.setVisibility(View.VISIBLE);
			autoFlowImage.setVisibility(View.GONE);
		}
		// "Mode_Auto" moves the marker to the auto row.
		if(fontModeKey != null && fontModeKey.equals("Mode_Auto")){
			allFlowImage.setVisibility(View.GONE);
			txtFlowImage.setVisibility(View.GONE);
			autoFlowImage.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen with the right-slide animation and consumes the key; other keys
		// go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onNetworkChanged(NetworkInfo currentNetwork) {
		
	}
}
