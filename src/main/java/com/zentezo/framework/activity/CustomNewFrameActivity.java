/*
 * Adds to CustomFrameActivity a title bar set to mode 8 and a popup for picking font size and
 * background, with listeners built in the constructor. Before showing the popup, the buttons are
 * highlighted from the stored FONT_SIZE preference and night mode. Subclasses implement hooks for
 * font selection, primary and secondary actions, page load, network refresh and opening settings.
 * The title bar must be a TitleActionBar, because onCreate and onSettingsClick cast it.
 */
package com.zentezo.framework.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;

public abstract class CustomNewFrameActivity extends CustomFrameActivity {

	 /**
	  * Built once in onCreate by initFontPopup; showFontPopup depends on it.
	  */
	 PopupWindow popupWindow;

	 LinearLayout popupLayout;

	 TextView smallFontButton;

	 TextView middleFontButton;

	 TextView bigFontButton;

	 TextView whiteBackgroundButton;

	 TextView blackBackgroundButton;


	View.OnClickListener titleClickListener;

	 View.OnClickListener fontClickListener ;
	 
	 /**
	  * Listeners are created here so they exist before onCreate hands them to the title bar and
	  * popup buttons.
	  */
	 public CustomNewFrameActivity() {
		 	titleClickListener = new CustomNewFrameTitleClickListener(CustomNewFrameActivity.this);
		 	fontClickListener= new CustomNewFrameFontClickListener(CustomNewFrameActivity.this);
		}
	 
	 
	private void showFontPopup(View anchor) {

		// Only "0", "1" and "2" change the highlight; a missing or other value leaves the button
		// backgrounds as they were.
		String fontSize = AppConfig.getPreference(this, "FONT_SIZE");

		if ("0".equals(fontSize)) {
			selectFontSize(0);
		}

		if ("1".equals(fontSize)) {
			selectFontSize(1);
		}

		if ("2".equals(fontSize)) {
			selectFontSize(2);
		}

		// Night mode highlights the black-background button (index 1); otherwise the white one
		// (index 0).
		if (Preferences.isNightMode(this)) {
			selectBackground(1);
		} else {
			selectBackground(0);
		}

		// Shown with top-right gravity, offset by the anchor's screen x divided by 20 and placed
		// just below the anchor's parent. For example, an anchor at (600, 40) in a parent 96 tall
		// gives x 30 and y 136.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		ViewGroup vg = (ViewGroup) anchor.getParent();
		int height = vg.getHeight();
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
				location[0]/20, location[1] + height);

	}

	/**
	 * Exactly one of the three font buttons gets the pressed drawable; any other index changes
	 * nothing.
	 */
	final void selectFontSize(int index) {
		if (index == 0) {
			smallFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			middleFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			bigFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (index == 1) {
			smallFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			middleFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_middle_pressed);
			bigFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (index == 2) {
			smallFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			middleFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			bigFontButton
					.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
	}

	/**
	 * Same scheme for the two background buttons, reusing the left and right drawables.
	 */
	final void selectBackground(int index) {
		if (index == 0) {
			whiteBackgroundButton
					.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			blackBackgroundButton
					.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (index == 1) {
			whiteBackgroundButton
					.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			blackBackgroundButton
					.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
	}

	/**
	 * Popup width is 90% of the display width; for example, 1080 gives 972. All five buttons share
	 * fontClickListener.
	 */
	private void initFontPopup() {
		Display display = getWindowManager().getDefaultDisplay();
		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_settings_font_popup, null);
		popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) ;
		popupWindow.setWidth((int)(display.getWidth()*0.9));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
		smallFontButton = (TextView) popupLayout.findViewById(R.id.tvFontSmall);
		smallFontButton.setOnClickListener(fontClickListener);
		middleFontButton = (TextView) popupLayout
				.findViewById(R.id.tvFontMiddle);
		middleFontButton.setOnClickListener(fontClickListener);
		bigFontButton = (TextView) popupLayout.findViewById(R.id.tvFontBig);
		bigFontButton.setOnClickListener(fontClickListener);
		whiteBackgroundButton = (TextView) popupLayout
				.findViewById(R.id.tvBgWhite);
		whiteBackgroundButton.setOnClickListener(fontClickListener);
		blackBackgroundButton = (TextView) popupLayout
				.findViewById(R.id.tvBgBlack);
		blackBackgroundButton.setOnClickListener(fontClickListener);
	}

	public void finishWithAnimation() {
        finish();
		// Called after finish, so the custom animation is used for the closing transition.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public abstract void onFontSizeSelected(final int size);

	public void onSettingsClick(View view){
		// In mode 8, which onCreate sets, the font popup opens on the clicked view; in any other
		// mode the onSettingsOpened hook runs.
		if (((TitleActionBar)getTitleBar()).getMode() == 8) {
			showFontPopup(view);
		} else {
			notifySettingsOpened();
		}
    }

	public abstract void onPrimaryAction();

    public void performPrimaryAction() {
    	onPrimaryAction();
	 }

	 public abstract void onSecondaryAction();

	public void performSecondaryAction() {
		onSecondaryAction();
	}

	public abstract void onPageLoaded();

	public abstract void onNetworkRefresh();

	public void refreshOnNetwork() {

		onNetworkRefresh();
	}

    public abstract void onSettingsOpened();
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the title bar, so it must run before these casts read
		// getTitleBar().
		super.onCreate(savedInstanceState);
		((TitleActionBar)getTitleBar()).setMode(8);
		((TitleActionBar)getTitleBar()).setButtonsOnClickListener(titleClickListener);
		initFontPopup();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Public entry to the onSettingsOpened hook; onSettingsClick uses it outside mode 8.
	 */
	public void notifySettingsOpened() {
        onSettingsOpened();

	}

	
}
