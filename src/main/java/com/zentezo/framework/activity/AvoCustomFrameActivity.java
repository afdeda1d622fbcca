/*
 * Extends the base activity with a container from the generalactivity layout that holds a loading
 * ViewStub. Subclass content is inserted at index 0 of that container, ahead of the stub. The
 * loading view is inflated on the first showLoading and dropped after hideLoading, so each later
 * showLoading inflates a new one. An embedded activity uses the window decor view as its container
 * instead. Any network change hides the loading view.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

public abstract class AvoCustomFrameActivity extends AvoBaseFrameActivity {
	private View loadingView;
	private View contentView;
	private ViewGroup rootContainer;
	
	private ViewStub loadingStub;
	/**
	 * Stays false until the first content view is added. onContentChanged is ignored until then,
	 * so setting the base layout does not trigger it.
	 */
	private boolean contentSet;
	
	@Override
	protected void onNetworkChanged(NetworkInfo info) {
		hideLoading();
	}
	
	protected void inflateLoadingStub(ViewStub loadingStub){
		if (loadingStub != null) {
			// The stub is added back to the container when it has no parent, because a ViewStub
			// cannot inflate without one.
			if (loadingStub.getParent() == null) {
				rootContainer.addView(loadingStub);
			}
			loadingStub.setLayoutResource(R.layout.loading_msg);
			loadingStub.inflate();
		}
	}
	
	public void setContainerColor(int color) {
		if (rootContainer != null) {
			rootContainer.setBackgroundColor(color);
		}
	}

	@Override
	public void onContentChanged() {
		if (contentSet) {
			super.onContentChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        super.setContentView(R.layout.generalactivity);
		loadingStub = (ViewStub)findViewById(R.id.loadingstub);
		ViewParent loadingParent = loadingStub.getParent();
		
		// A top-level activity whose stub sits in a ViewGroup uses that group as its container.
		// Otherwise the decor view is emptied and the stub is moved into it.
		if (getParent() == null && loadingParent instanceof ViewGroup) {//root container
			rootContainer = (ViewGroup)loadingParent;
		} else {
			rootContainer = (ViewGroup)getWindow().getDecorView();
			rootContainer.removeAllViews();
			((ViewGroup)loadingParent).removeView(loadingStub);
			rootContainer.addView(loadingStub);
		}
		setContainerColor(getResources().getColor(R.color.white));
	}
	
	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the layout parameters come from setContentView(View) below.
		View root = inflater.inflate(layoutResID, null);
		setContentView(root);
	}

	@Override
	public void setContentView(View view) {
		android.view.ViewGroup.LayoutParams params = null;
		// The parameter type is chosen to match the container's class, so addView receives
		// parameters of the matching kind.
		if (rootContainer instanceof FrameLayout) {
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		} else if (rootContainer instanceof LinearLayout) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		} else {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		setContentView(view, params);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		// Passing the view that is already shown does nothing. A different view replaces the old
		// one.
		if (contentView != view) {
			if (contentView != null) {
				rootContainer.removeView(contentView);
			}
			contentView = view;
			// Index 0 keeps the content ahead of the loading stub or loading view in the
			// container.
			rootContainer.addView(contentView, 0, params);
			
			if (isLoadingShowing()) {
				// If loading is showing, new content starts hidden, matching how showLoading hides
				// the root view.
				contentView.setVisibility(View.GONE);
			}
			
			contentSet = true;
			onContentChanged();
		}
	}
	
	/**
	 * 处理startActivityForResult方法, 如果是一个子Activity, 那么需要取其最顶层的父Activity, 否则执行类的默认行为
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		Activity rootActivity = this;
		Activity parent = rootActivity;
		// The same parent walk as bindService, sending the request to the outermost activity.
		while ((parent = parent.getParent()) != null) {	
			rootActivity = parent;
		}
		if (rootActivity == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			rootActivity.startActivityForResult(intent, requestCode);
		}
	}
	
	
	
	@Override
	protected View getLoadingIndicatorView() {
		return loadingView;
	}
	
	@Override
	protected View getRootView() {
		// The root view is the content view, which is null until setContentView runs.
		return contentView;
	}
	
	@Override
	protected void ensureLoadingIndicatorView(){
		if (loadingView == null) {
			inflateLoadingStub(loadingStub);
			loadingView = findViewById(R.id.loadingview);
			 if (Preferences.isNightMode(this)) {
				 loadingView.setBackgroundColor(0xFF171C1E);
			 }

			if (loadingView != null) {
				loadingView.setOnTouchListener(new CustomFrameTouchListener(this));
			}
		}
	}
	
	@Override
	public void hideLoading(){
		super.hideLoading();
		// The view is forgotten only on the main thread. Off it, the base class only posts a
		// message and the view stays attached until that message is handled.
		if (loadingView != null && isMainThread()) {
			loadingView = null;
		}
	}
}
