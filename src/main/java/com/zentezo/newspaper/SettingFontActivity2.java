/*
 * Alternate font-size picker: it loads the day or night layout from the night-mode preference and
 * gives the title bar the back listener. It then tags three size rows that share one click
 * listener and shows only the marker image that matches the stored FONT_SIZE. Back closes with the
 * right-slide animation.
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

public class SettingFontActivity2 extends CustomFrameActivity {
	
	ImageButton bigFontImage = null;
	ImageButton midFontImage = null;
	ImageButton smallFontImage = null;
	LinearLayout bigFontLayout = null;
	LinearLayout midFontLayout = null;
	LinearLayout smallFontLayout = null;
	
	/**定义按钮点击的监听事件**/
	View.OnClickListener titleBackListener = new FontSettingBackListener(this);
	
	View.OnClickListener fontModeListener = new FontSizeClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both layouts must define the ids looked up below, since their results are used without
		// null checks.
		if(Preferences.isNightMode(this)){
			this.setContentView(mInflater.inflate(R.layout.layout_settings_font_night, null));
		} else {
			this.setContentView(mInflater.inflate(R.layout.layout_settings_font, null));
		}
		
		/**标题返回键监听**/
		((TitleActionBar)this.getTitleBar()).setMode(5);
        ((TitleActionBar)this.getTitleBar()).setButtonsOnClickListener(this.titleBackListener);
        ((TitleActionBar)this.getTitleBar()).setTitle("字体");
		
		bigFontLayout = (LinearLayout) this.findViewById(R.id.setting_font_big);
		// Each row gets a distinct string tag while all three share fontModeListener.
		bigFontLayout.setTag("mSettingFontBig");
		bigFontLayout.setOnClickListener(this.fontModeListener);
		midFontLayout = (LinearLayout) this.findViewById(R.id.setting_font_mid);
		midFontLayout.setTag("mSettingFontMid");
		midFontLayout.setOnClickListener(this.fontModeListener);
		smallFontLayout = (LinearLayout) this.findViewById(R.id.setting_font_small);
		smallFontLayout.setTag("mSettingFontSmall");
		smallFontLayout.setOnClickListener(this.fontModeListener);
		bigFontImage= (ImageButton) this.findViewById(R.id.image_font_big);
		midFontImage= (ImageButton) this.findViewById(R.id.image_font_mid);
		smallFontImage = (ImageButton) this.findViewById(R.id.image_font_small);
		// Default: the middle marker shows. This covers a null FONT_SIZE and any value other than
		// "0" or "2", including "1".
		bigFontImage.setVisibility(View.GONE);
		smallFontImage.setVisibility(View.GONE);
		midFontImage.setVisibility(View.VISIBLE);
		String fontSizeKey = AppConfig.getPreference(this, "FONT_SIZE");
		// "2" moves the marker to the big row.
		if(fontSizeKey != null && fontSizeKey.equals("2")){
			bigFontImage.setVisibility(View.VISIBLE);
			smallFontImage.setVisibility(View.GONE);
			midFontImage.setVisibility(View.GONE);
		}
		// "0" moves the marker to the small row; the two checks cannot both match.
		if(fontSizeKey != null && fontSizeKey.equals("0")){
			bigFontImage.setVisibility(View.GONE);
			smallFontImage.setVisibility(View.VISIBLE);
			midFontImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes with the right-slide animation and consumes the key; other keys go to the
		// superclass.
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
