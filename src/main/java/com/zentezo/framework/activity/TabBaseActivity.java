/*
 * Activity group base that builds its own content container and shows a loading view, inflated
 * from a ViewStub, over the content until showContent runs. onCreate loads generalactivity and
 * uses the stub's parent as the container; for an activity that has a parent, it uses the window
 * decor view instead and moves the stub into it. setContentView inflates the given layout into the
 * container behind the loading view, then onContentChanged finds android.R.id.tabhost and sets it
 * up with the activity manager. isNotCurrentActivity loads R.layout.tabcontent when no TabHost
 * exists yet, and the current tab's tag is saved and restored with instance state.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

/**
 * 支持网络状态和加载状态检测的Activity基类
 */
public class TabBaseActivity extends ActivityGroupFrame
{

	/**
	 * Null until a layout with android.R.id.tabhost is set; onPostCreate and the instance-state
	 * methods call isNotCurrentActivity first where they need it.
	 */
	protected TabHost tabHost;

	/**
	 * Read only in onRestoreInstanceState, as a fallback when no tab is current after the saved
	 * tag is applied; the tag is tried before pendingTabIndex.
	 */
	private String pendingTabTag = null;

	private int pendingTabIndex = -1;

	private ViewStub loadingStub;

	private ViewGroup contentContainer;

	private View loadingView;

	private View contentView;

	/**
	 * Stays false during the base setContentView call in onCreate, so the onContentChanged that
	 * call triggers does not look for a TabHost in generalactivity.
	 */
	private boolean contentSet;

	public TabBaseActivity()
	{
	}

	private void isNotCurrentActivity()
	{
		// Loads the default tabcontent layout, which through setContentView sets tabHost, only
		// when no TabHost has been found yet.
		if (tabHost == null)
		{
			setContentView(R.layout.tabcontent);
		}
	}

	/**
	 * 设置内容区域的背景颜色
	 * 
	 * @param color
	 */
	public void setContainerBackgroundColor(int color)
	{
		if (contentContainer != null)
			contentContainer.setBackgroundColor(color);
	}

	@Override
	protected void onNetworkChanged(NetworkInfo ni)
	{
		showContent();
	}

	
	/**
	 * 显示加载视图.
	 * 
	 * @param vs
	 *            The ViewStub to inflate.
	 */
	protected void showLoadingStub(ViewStub vs)
	{
		if (vs != null)
		{
			// Adds a detached stub back into the container before inflating, since a ViewStub can
			// only inflate while it has a parent.
			if (vs.getParent() == null)
				contentContainer.addView(vs);
			vs.setLayoutResource(R.layout.loading_msg);
			vs.inflate();
		}
	}

	@Override
	protected View getLoadingIndicatorView()
	{
		return this.loadingView;
	}

	@Override
	protected void ensureLoadingView()
	{
		if (loadingView == null)
		{
			showLoadingStub(loadingStub);
			loadingView = findViewById(R.id.loadingview);
			if (Preferences.isNightMode(this))
				loadingView.setBackgroundColor(0xff171c1e);
			// The touch blocker keeps taps on the loading view from reaching the content
			// underneath.
			if (loadingView != null)
				loadingView.setOnTouchListener(new TabBaseTouchBlocker(this));
		}
	}

	@Override
	public void showContent()
	{
		super.showContent();
		// Dropping the reference, only on the main thread, makes the next ensureLoadingView go
		// through the stub again.
		if (this.loadingView != null && isOnMainThread())
		{
			loadingView = null;
		}
	}

	@Override
	protected View getContentView()
	{
		return contentView;
	}

	public TabHost unregisterActivity()
	{
		isNotCurrentActivity();
		return tabHost;
	}

	protected void addBlankTab()
	{
		// Acts only on a TabHost with no tabs: it adds a tab tagged "blank" with a DummyView
		// indicator, then hides both the indicator and its content.
		if (tabHost != null && tabHost.getTabWidget().getTabCount() == 0)
		{
			TabHost.TabSpec blank = tabHost.newTabSpec("blank");
			blank.setContent(new TabBaseContentFactory(this));
			View indicator = new DummyView(this);
			blank.setIndicator(indicator);
			tabHost.addTab(blank);
			indicator.setVisibility(View.GONE);
			tabHost.getCurrentView().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Activity acy = this.getCurrentChildActivity();
		if (acy != null)
		{
			// Activity.onActivityResult is protected, so the result is passed to the current child
			// activity by reflection; with no child, the default handling runs.
			ReflectionUtil.invokeMethod(acy, Activity.class.getName(), "onActivityResult", new Class[]
			{ Integer.TYPE, Integer.TYPE, Intent.class }, new Object[]
			{ requestCode, resultCode, data });
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title)
	{
	}

	@Override
	public void onContentChanged()
	{
		// Does nothing until setContentView has set contentSet. After that, a layout without
		// android.R.id.tabhost throws a RuntimeException.
		if (contentSet)
		{
			super.onContentChanged();
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			if (tabHost == null)
			{
				throw new RuntimeException("Your content must have a TabHost whose id attribute is "
						+ "'android.R.id.tabhost'");
			}
			// setup with the activity manager lets tabs use activities as their content.
			tabHost.setup(getActivityManager());
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Calls the base setContentView, bypassing the override below, because contentContainer
		// does not exist yet.
		super.setContentView(R.layout.generalactivity);
		loadingStub = (ViewStub) findViewById(R.id.loadingstub);
		final ViewParent parent = loadingStub.getParent();

		// A top-level activity uses the stub's parent as the container. Otherwise the decor view
		// is emptied and given only the stub, which must first leave its old parent because a view
		// can have only one parent.
		if (this.getParent() == null && parent instanceof ViewGroup)
			contentContainer = (ViewGroup) parent;
		else
		{
			contentContainer = (ViewGroup) getWindow().getDecorView();
			contentContainer.removeAllViews();
			((ViewGroup) parent).removeView(loadingStub);
			contentContainer.addView(this.loadingStub);
		}

		setContainerBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onDestroy()
	{
		// Runs showContent before the base teardown so the loading state is cleared while the
		// views still exist.
		this.showContent();
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		isNotCurrentActivity();
		// Selects the first tab when none is current, then hides the loading view; addBlankTab
		// runs last and adds a tab only if the host still has none.
		if (tabHost.getCurrentTab() == -1)
		{
			tabHost.setCurrentTab(0);
		}
		showContent();
		addBlankTab();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		isNotCurrentActivity();
		// The "currentTab" key matches the one written by onSaveInstanceState.
		String currentTabTag = state.getString("currentTab");

		if (currentTabTag != null)
		{
			tabHost.setCurrentTabByTag(currentTabTag);
		}

		if (tabHost.getCurrentTab() < 0)
		{
			if (pendingTabTag != null)
			{
				tabHost.setCurrentTabByTag(pendingTabTag);
			}
			else if (pendingTabIndex >= 0)
			{
				tabHost.setCurrentTab(pendingTabIndex);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		String currentTabTag = tabHost.getCurrentTabTag();
		if (currentTabTag != null)
		{
			outState.putString("currentTab", currentTabTag);
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Inflated without a parent and added at index 0, so it sits below the loading view. It
		// replaces any earlier content view and stays hidden while loading is shown.
		View v = getLayoutInflater().inflate(layoutResID, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		if (contentView != null)
		{
			contentContainer.removeView(contentView);
		}
		contentView = v;
		this.contentContainer.addView(contentView, 0, params);
		if (isLoadingShown())
			contentView.setVisibility(View.GONE);

		contentSet = true;
		// Triggers the TabHost lookup, so every layout passed here must contain
		// android.R.id.tabhost.
		onContentChanged();
	}

	/**
	 * Plain View used as the hidden indicator of the blank tab; each constructor only forwards to
	 * View's.
	 */
	static public class DummyView extends View
	{

		public DummyView(Context context)
		{
			super(context);
		}

		public DummyView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public DummyView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}
	}
}
