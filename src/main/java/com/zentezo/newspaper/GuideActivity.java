/*
 * Shows a four-page first-run guide with a row of indicator dots, moved by touch and gesture
 * listeners, and an enter button wired to a click listener. showPage switches pages with a slide
 * animation whose direction follows the page order. enterMainPage records that the guide has been
 * used and replaces this activity with PageLauncherActivity. The back and search keys are
 * swallowed, so the back key does not leave the guide.
 */
package com.zentezo.newspaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.newspaper.database.AppConfig;

/**
 * 启动引导界面
 */
public class GuideActivity extends Activity {

	/**
	 * Set to this activity in onCreate and used to load animations.
	 */
	Context context = null ;

	/**页面布局对象列表*/
	LinearLayout[] guideLayouts = null ;

	/**页面指示点列表*/
	ImageView[] pointViews = null ;

	/**进入按钮*/
	ImageButton enterButton = null ;

	/**按钮点击事件*/
	View.OnClickListener clickListener = new GuideClickListener(this) ;

	/**屏幕触控事件*/
	View.OnTouchListener touchListener = new GuideTouchListener(this);

	int pageOffset = 0 ;

	/**手势识别*/
	GestureDetector gestureDetector = new GestureDetector(new GuideGestureListener(this)) ;

	/**当前页数*/
	int currentPage = 0 ;

	/**
	 * function: enterMainPage
	 * brief: 进入主页面
	 * return: void
	 */
	public void enterMainPage() {

		// Writes the first-use flag before starting PageLauncherActivity and finishing. The
		// transition is overridden after finish so the left-slide animation replaces the default
		// one.
		try {
			AppConfig.putPreference(this, "renow_first_use_v30", "1");
			Intent intent = new Intent(this, PageLauncherActivity.class) ;
			startActivity(intent) ;
			this.finish() ;

			// 进入主页面的动效
			super.overridePendingTransition(R.anim.left_in, R.anim.left_out) ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}

	/**
	 * function: showPage
	 * brief: 显示页面
	 * return: void
	 * ps: 根据当前页数控制左右滑动
	 */
	public void showPage(int arg) {
	   // Marks dot arg as selected and all others as unselected; an arg outside 0 to 3 leaves
	   // every dot unselected.
	   try {

		   for (int i = 0; i < this.pointViews.length; i++) {
			   if(i != arg) {
				   this.pointViews[i].setImageResource(R.drawable.guild_point2) ;
			   } else {
				   this.pointViews[i].setImageResource(R.drawable.guild_point1) ;
			   }
		   }
	   } catch (Exception e) {
		   e.printStackTrace() ;
	   }

		// Moving forward, for example from page 1 to page 2, slides the current page out and the
		// new one in with the left animations. Moving back uses the right animations. When arg
		// equals currentPage, only the dots change.
		if(this.currentPage < arg) {
			try {
			this.guideLayouts[this.currentPage].setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.left_out));
			this.guideLayouts[this.currentPage].setVisibility(View.GONE);

			this.guideLayouts[arg].setVisibility(View.VISIBLE);
			this.guideLayouts[arg].setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.left_in));
			
			} catch (Exception e) {
			   e.printStackTrace() ;
		   }
			this.currentPage = arg ;
		}

		if(this.currentPage > arg) {
			try{
			this.guideLayouts[this.currentPage].setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.right_out));
			this.guideLayouts[this.currentPage].setVisibility(View.GONE);

			this.guideLayouts[arg].setVisibility(View.VISIBLE);
			this.guideLayouts[arg].setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.right_in));
			} catch (Exception e) {
			   e.printStackTrace() ;
		   }
			this.currentPage = arg ;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.guide) ;
		this.context = this ;

		// 获取滑动页面下面的所有子页面
		this.guideLayouts = new LinearLayout[4] ;
		// Both arrays have four slots, matching guide1 to guide4 and point1 to point4, and
		// showPage indexes them by page number.
		this.pointViews = new ImageView[4] ;

		// 页面布局对象
		this.guideLayouts[0] = (LinearLayout)findViewById(R.id.guide1) ;
		this.guideLayouts[1] = (LinearLayout)findViewById(R.id.guide2) ;
		this.guideLayouts[2] = (LinearLayout)findViewById(R.id.guide3) ;
		this.guideLayouts[3] = (LinearLayout)findViewById(R.id.guide4) ;
		
		//页面指示点对象
		this.pointViews[0] = (ImageView)findViewById(R.id.point1) ;
		this.pointViews[1] = (ImageView)findViewById(R.id.point2) ;
		this.pointViews[2] = (ImageView)findViewById(R.id.point3) ;
		this.pointViews[3] = (ImageView)findViewById(R.id.point4) ;
		
		// All four pages share one touch listener, so touches are handled the same on each.
		this.guideLayouts[0].setOnTouchListener(this.touchListener);
		this.guideLayouts[1].setOnTouchListener(this.touchListener);
		this.guideLayouts[2].setOnTouchListener(this.touchListener);
		this.guideLayouts[3].setOnTouchListener(this.touchListener);

		this.enterButton = (ImageButton)findViewById(R.id.imageButton1) ;
		this.enterButton.setOnClickListener(this.clickListener) ;

		// 设定屏幕亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = AppConfig.getScreenBrightness(this);
		getWindow().setAttributes(lp);
		// Also stores a font size preference of "1" each time the guide is created.
		AppConfig.putPreference(this, "FONT_SIZE", "1") ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Search and back are consumed by returning true; other keys get the default handling.
		switch (keyCode)
		{
		   case KeyEvent.KEYCODE_SEARCH:
			   return true ;
		   case KeyEvent.KEYCODE_BACK:
			   return true ;
		}

		return super.onKeyDown(keyCode, event);
	}
}
