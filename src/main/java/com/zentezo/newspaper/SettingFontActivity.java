/*
 * Font and display screen with three font-size segments, white and black background segments, and
 * a brightness seek bar. onCreate highlights the stored FONT_SIZE and the background that matches
 * night mode, then sets the bar from the stored brightness. Each progress change applies the
 * brightness to this window and saves it, and back saves it once more before closing. onResume
 * reloads the bar from the stored value.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;

public class SettingFontActivity extends CustomFrameActivity implements SeekBar.OnSeekBarChangeListener {
	
	LinearLayout rootLayout;
	TextView smallFontText;
	TextView middleFontText;
	TextView bigFontText;
	TextView whiteBgText;
	TextView blackBgText;
	SeekBar brightnessSeekBar;
	/**
	 * Window brightness currently shown; the 0.5 default is replaced from AppConfig in onCreate.
	 */
	float brightness = 0.5f;
	
	View.OnClickListener backClickListener = new SettingFontBackListener(this);
	
	View.OnClickListener fontClickListener = new SettingFontClickListener(this);
	
	/**
	 * Index 0, 1 or 2 marks the small, middle or big segment pressed and the other two normal; any
	 * other index changes nothing.
	 */
	void setFontSizeSelection(int index){
		if(index == 0){
			smallFontText.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			middleFontText.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			bigFontText.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		}
		else if(index == 1){
			smallFontText.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			middleFontText.setBackgroundResource(R.drawable.bg_font_setting_middle_pressed);
			bigFontText.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		}
		else if(index == 2){
			smallFontText.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			middleFontText.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			bigFontText.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
	}
	
	/**
	 * Index 0 highlights white and 1 black. The root colour then follows the stored night-mode
	 * preference rather than the index, so it reflects whatever that preference holds at call
	 * time.
	 */
	final void setBgSelection(int index){
		if(index == 0){
			whiteBgText.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			blackBgText.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		}
		else if(index == 1){
			whiteBgText.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			blackBgText.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
		if(Preferences.isNightMode(this))
			rootLayout.setBackgroundColor(0xff111618);
		else
			rootLayout.setBackgroundColor(0xffffffff);
	}

	@Override
	protected void onNetworkChanged(NetworkInfo currentNetwork) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setContentView(mInflater.inflate(R.layout.layout_settings_font, null));
		
		((TitleActionBar)this.getTitleBar()).setMode(5);
		((TitleActionBar)this.getTitleBar()).setButtonsOnClickListener(this.backClickListener);
		((TitleActionBar)this.getTitleBar()).setTitle("字体");
		
		rootLayout = (LinearLayout)this.findViewById(R.id.layoutRoot);
		smallFontText = (TextView)this.findViewById(R.id.tvFontSmall);
		smallFontText.setOnClickListener(fontClickListener);
		middleFontText = (TextView)this.findViewById(R.id.tvFontMiddle);
		middleFontText.setOnClickListener(fontClickListener);
		bigFontText = (TextView)this.findViewById(R.id.tvFontBig);
		bigFontText.setOnClickListener(fontClickListener);
		
		whiteBgText = (TextView)this.findViewById(R.id.tvBgWhite);
		whiteBgText.setOnClickListener(fontClickListener);
		blackBgText = (TextView)this.findViewById(R.id.tvBgBlack);
		blackBgText.setOnClickListener(fontClickListener);
		
		// Only "0", "1" and "2" select a segment; a null or other value leaves all three segments
		// as the layout draws them.
		String fontSizeKey = AppConfig.getPreference(this, "FONT_SIZE");
		if(fontSizeKey != null && fontSizeKey.equals("0")){
			setFontSizeSelection(0);
		}
		if(fontSizeKey != null && fontSizeKey.equals("1")){
			setFontSizeSelection(1);
		}
		if(fontSizeKey != null && fontSizeKey.equals("2")){
			setFontSizeSelection(2);
		}
		
		if(Preferences.isNightMode(this)){
			setBgSelection(1);
		}else{
			setBgSelection(0);
		}
		
		brightness = AppConfig.getScreenBrightness(this);
		brightnessSeekBar = (SeekBar)this.findViewById(R.id.seekBarPage);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		// Inverse of onProgressChanged's brightness = progress * 0.01 + 0.1. Brightness 0.5 rounds
		// to 50, giving progress 40, which maps back to 0.4 + 0.1 = 0.5. The listener is already
		// set, so this call can fire onProgressChanged, which reapplies and saves the value.
		int progress = Math.round(brightness * 100);
		brightnessSeekBar.setProgress(progress-10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Saves the last brightness again before leaving.
			AppConfig.setScreenBrightness(this, brightness);
			this.finish();
			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Progress 0 gives 0.1, so the slider's floor keeps the window from full darkness, and
		// progress 60 gives 0.7. fromUser is not checked, so programmatic changes also apply and
		// persist.
		brightness = progress * 0.01f + 0.1f;
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		AppConfig.setScreenBrightness(this, brightness);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rereads the stored brightness on every return so the bar matches changes saved
		// elsewhere, using the same progress - 10 mapping as onCreate.
		brightness = AppConfig.getScreenBrightness(this);
		brightnessSeekBar = (SeekBar)this.findViewById(R.id.seekBarPage);
		int progress = Math.round(brightness * 100);
		brightnessSeekBar.setProgress(progress-10);
		brightnessSeekBar.postInvalidate();
	}
	
	
}
