/*
 * Title bar whose child views are found by id on first use and whose mode, 0 to 9, decides which
 * buttons, texts and images show. setMode and setLeftButton call findViews; the other setters use
 * the fields directly, so one of those two must run first or they fail on null fields.
 * setButtonsOnClickListener skips fields still null, so before findViews it sets nothing. Night
 * mode from Preferences changes the menu bar drawables in initMenuBar and the background colors in
 * setMode.
 */
package com.zentezo.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

public class TitleActionBar extends RelativeLayout
{
  /**
   * Attached to the scrolling menu bar by initMenuBar.
   */
  View.OnTouchListener touchListener = new TitleTouchListener(this);
  ImageView titleImage;
  TextView titleText;
  TextView timeText;
  ImageButton leftButton;
  ImageButton rightButton;
  LinearLayout menuView;
  TextView timeText2;
  /**
   * Last value given to setMode; 0 until then.
   */
  int mode = 0;
  RelativeLayout layout;
  ImageView guildBlackImage;
  LinearLayout menuBar = null;
  HorizontalScrollView scrollMenuBar = null;
  ImageButton menuLeftButton = null;
  ImageButton menuRightButton = null;
  ImageButton rightLeftButton;
  RelativeLayout commentLayout;
  ImageButton fontButton;
  ImageButton shareButton;
  ImageButton favButton;
  ImageButton commentButton;
  TextView commentCount;

	public TitleActionBar(Context paramContext) {
		super(paramContext);
	}

	public TitleActionBar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public TitleActionBar(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * The first group is looked up only while null, so repeat calls keep the views first found;
	 * the comment-bar views at the end are looked up again on every call, and the button tags are
	 * reset each time.
	 */
	private void findViews() {
		if (this.titleText == null)
			this.titleText = ((TextView) findViewById(R.id.titletext));
		if (this.titleImage == null)
			this.titleImage = ((ImageView) findViewById(R.id.titleimage));
		if (this.leftButton == null)
			this.leftButton = ((ImageButton) findViewById(R.id.title_leftbutton));
		if (this.rightButton == null)
			this.rightButton = ((ImageButton) findViewById(R.id.title_rightbutton));
		if (this.timeText == null)
			this.timeText = ((TextView) findViewById(R.id.titletexttime));
		if (this.timeText2 == null)
			this.timeText2 = ((TextView) findViewById(R.id.titletexttime2));
		if (this.menuView == null)
			this.menuView = ((LinearLayout) findViewById(R.id.titlebar_menuview));
		if (this.layout == null)
			this.layout = ((RelativeLayout) findViewById(R.id.title_layout));
		if (this.rightLeftButton == null)
			this.rightLeftButton = ((ImageButton) findViewById(R.id.title_right_left_button));
		if (this.menuBar == null)
			this.menuBar = ((LinearLayout) findViewById(R.id.titlebar_menubar));
		if (this.menuBar == null)
			this.menuBar = ((LinearLayout) findViewById(R.id.titlebar_menubar));
		if (this.guildBlackImage == null)
			this.guildBlackImage = ((ImageView) findViewById(R.id.guildtitleblack));
		this.leftButton.setTag("mLeftButton");
		this.rightButton.setTag("mRightButton");
		this.rightLeftButton.setTag("mRightLeftButton");
		// Called after menuView is found, which initMenuBar needs in night mode.
		initMenuBar();

		this.commentLayout = ((RelativeLayout) findViewById(R.id.title_layoutComment));
		this.fontButton = ((ImageButton) findViewById(R.id.title_btnFontOrDown));
		this.shareButton = ((ImageButton) findViewById(R.id.title_btnShare));
		this.favButton = ((ImageButton) findViewById(R.id.title_btnFav));
		this.commentButton = ((ImageButton) findViewById(R.id.title_btnComment));
		this.commentCount = ((TextView) findViewById(R.id.title_btnCommentMsg));
	}

	/**
	 * Does its lookups once: after scrollMenuBar is set, later calls do nothing. Called directly
	 * in night mode, it needs menuView already found.
	 */
	public void initMenuBar() {
		if (this.scrollMenuBar == null) {
			this.scrollMenuBar = ((HorizontalScrollView) findViewById(R.id.titlebar_scrollmenubar));
			this.menuLeftButton = ((ImageButton) findViewById(R.id.menubar_left));
			this.menuRightButton = ((ImageButton) findViewById(R.id.menubar_right));
			this.scrollMenuBar.setOnTouchListener(this.touchListener);
			// Night mode swaps the menu view and arrow button backgrounds; otherwise they keep
			// what they already have.
			if (Preferences.isNightMode(getContext())) {
				this.menuView.setBackgroundResource(R.drawable.title_btn_off_black);
				this.menuLeftButton.setBackgroundResource(R.drawable.title_lef_on_black);
				this.menuRightButton.setBackgroundResource(R.drawable.title_rig_off_black);
			}
		}
	}

	/**
	 * Does nothing until findViews has found guildBlackImage.
	 */
	public void setGuildBlackVisibility(int paramInt) {
		if (this.guildBlackImage != null)
			this.guildBlackImage.setVisibility(paramInt);
	}

	/**
	 * A negative id, e.g. -1, keeps the current background and only sets the listener; 0 or above
	 * replaces it.
	 */
	public void setLeftButton(int paramInt, View.OnClickListener paramOnClickListener)
 {
		findViews();
		if (paramInt > -1)
			this.leftButton.setBackgroundResource(paramInt);
		this.leftButton.setOnClickListener(paramOnClickListener);
	}

	/**
	 * Gives one listener to every title and comment-bar view found so far; the three title buttons
	 * carry distinct tags from findViews, which a shared listener can read.
	 */
	public void setButtonsOnClickListener(
			View.OnClickListener paramOnClickListener) {
		if (this.leftButton != null)
			this.leftButton.setOnClickListener(paramOnClickListener);
		if (this.rightButton != null)
			this.rightButton.setOnClickListener(paramOnClickListener);
		if (this.rightLeftButton != null)
			this.rightLeftButton.setOnClickListener(paramOnClickListener);
		if (this.commentLayout != null)
			this.commentLayout.setOnClickListener(paramOnClickListener);
		if (this.commentCount != null)
			this.commentCount.setOnClickListener(paramOnClickListener);
		if (this.commentButton != null)
			this.commentButton.setOnClickListener(paramOnClickListener);
		if (this.fontButton != null)
			this.fontButton.setOnClickListener(paramOnClickListener);
		if (this.shareButton != null)
			this.shareButton.setOnClickListener(paramOnClickListener);
		if (this.favButton != null)
			this.favButton.setOnClickListener(paramOnClickListener);
	}
	//标题内容
	public void setTitle(CharSequence paramCharSequence) {
		// titleText is null until findViews has run; the setters below have the same need.
		this.titleText.setText(paramCharSequence);
	}

	public int getMode() {
		return this.mode;
	}

	public void setTitleTextColor(int paramInt) {
		this.titleText.setTextColor(paramInt);
	}

	public void setTitleBackgroundColor(int paramInt) {
		this.titleText.setBackgroundColor(paramInt);
	}

	public void setLayoutBackground(int paramInt) {
		this.layout.setBackgroundResource(paramInt);
	}

	public void setMenuVisibility(int paramInt) {
		this.menuView.setVisibility(paramInt);
	}

	public void setRightLeftVisibility(int paramInt) {
		this.rightLeftButton.setVisibility(paramInt);
	}

	public void setRightButtonBackground(int paramInt) {
		this.rightButton.setBackgroundResource(paramInt);
	}
	//标题模式设置
	public void setMode(int paramInt) {
		// Stored first, so getMode returns the new value even for one outside 0 to 9, which
		// changes only the background.
		this.mode = paramInt;
		findViews();
		// Night mode picks one of two layout colors; the steps after the switch set the final
		// background for every mode.
		if (Preferences.isNightMode(getContext()))
			this.layout.setBackgroundColor(-15657448);
		else
			this.layout.setBackgroundColor(-131587);
		// 0 is VISIBLE, 4 INVISIBLE keeping its space, 8 GONE. Modes 0 to 3, 5 and 6 leave
		// timeText2 alone, so after mode 4 or 7 it stays visible; drawables set on leftButton,
		// rightButton and fontButton by modes 5, 6, 8 and 9 also carry into later modes.
		switch (paramInt) {
		// Mode 0: left button, title text, time text and right button.
		case 0:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(View.VISIBLE);
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightLeftButton.setVisibility(8);
			break;

		// Mode 1: only the left button and the title image.
		case 1:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(8);
			this.titleImage.setVisibility(View.VISIBLE);
			this.timeText.setVisibility(8);
			this.rightButton.setVisibility(8);
			this.rightLeftButton.setVisibility(8);
			break;

		// Mode 2: left button and title text only.
		case 2:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.rightButton.setVisibility(8);
			this.rightLeftButton.setVisibility(8);
			break;

		// Mode 3: like mode 0 without the time text.
		case 3:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.layout.setBackgroundResource(R.drawable.title);
			setTitleBackgroundColor(0);
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightLeftButton.setVisibility(8);
			break;

		// Mode 4 shows the second time text and makes the right button invisible rather than gone,
		// so it still takes its space in the layout.
		case 4:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.layout.setBackgroundResource(R.drawable.title);
			setTitleBackgroundColor(0);
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.timeText2.setVisibility(View.VISIBLE);
			this.rightButton.setVisibility(4);
			this.rightLeftButton.setVisibility(8);
			break;

		// Mode 5 puts the arrow drawable on the left button and leaves rightLeftButton and
		// timeText2 as an earlier mode set them.
		case 5:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.layout.setBackgroundResource(R.drawable.title);
			setTitleBackgroundColor(0);
			this.leftButton.setBackgroundResource(R.drawable.title_left_arrow);
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.rightButton.setVisibility(8);
			break;

		// Mode 6 picks layout and title colors by night mode, gives the left button the arrow and
		// the right button the pause drawable, and shows both right buttons.
		case 6:
			
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			if (Preferences.isNightMode(getContext()))
			{
				this.layout.setBackgroundColor(-15657448);
				setTitleBackgroundColor(-15657448);
			} else
			{
				this.layout.setBackgroundColor(-5821172);
				setTitleBackgroundColor(-5821172);
			}
			this.leftButton.setBackgroundResource(R.drawable.title_left_arrow);
			this.rightButton.setBackgroundResource(R.drawable.button_pause);
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightLeftButton.setVisibility(View.VISIBLE);
			break;

		// Mode 7: left button, title text and the second time text.
		case 7:
			this.fontButton.setVisibility(8);
			this.shareButton.setVisibility(8);
			this.favButton.setVisibility(8);
			this.commentLayout.setVisibility(8);
			this.commentButton.setVisibility(8);
			this.commentCount.setVisibility(8);

			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.timeText2.setVisibility(View.VISIBLE);
			this.rightButton.setVisibility(8);
			this.rightLeftButton.setVisibility(8);
			break;
			
		// Mode 8 hides the title group and shows the font, share, fav and comment views, with
		// button_font on fontButton.
		case 8:
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(8);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.timeText2.setVisibility(8);
			this.rightButton.setVisibility(8);
			this.rightLeftButton.setVisibility(8);
			
			this.fontButton.setVisibility(View.VISIBLE);
			this.fontButton.setBackgroundResource(R.drawable.button_font);
			this.shareButton.setVisibility(View.VISIBLE);
			this.favButton.setVisibility(View.VISIBLE);
			this.commentLayout.setVisibility(View.VISIBLE);
			this.commentButton.setVisibility(View.VISIBLE);
			this.commentCount.setVisibility(View.VISIBLE);
			break;
			
		// Mode 9 is mode 8 with button_down_img on fontButton.
		case 9:
			this.leftButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(8);
			this.titleImage.setVisibility(8);
			this.timeText.setVisibility(8);
			this.timeText2.setVisibility(8);
			this.rightButton.setVisibility(8);
			this.rightLeftButton.setVisibility(8);
			
			this.fontButton.setVisibility(View.VISIBLE);
			this.fontButton.setBackgroundResource(R.drawable.button_down_img);
			this.shareButton.setVisibility(View.VISIBLE);
			this.favButton.setVisibility(View.VISIBLE);
			this.commentLayout.setVisibility(View.VISIBLE);
			this.commentButton.setVisibility(View.VISIBLE);
			this.commentCount.setVisibility(View.VISIBLE);
			break;
		
		}

		// Runs for every mode, unknown ones included: the layout ends on the title drawable and
		// the title text on color 0, replacing colors set above.
		this.layout.setBackgroundResource(R.drawable.title);
		setTitleBackgroundColor(0);
	}
}
