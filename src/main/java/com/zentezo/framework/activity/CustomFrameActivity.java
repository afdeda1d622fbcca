/*
 * Lets any view serve as the activity's content by placing it in a container that comes from the
 * generalactivity layout, beside a loading stub. The loading indicator is inflated from the stub
 * on demand. showContent drops the reference to it, so each loading cycle inflates a fresh one. A
 * network change, or destroying the activity, shows the content.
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

/**
 * A customized Activity, which enables to use any View as its content. It
 * derives from BaseFrameActivity.
 *
 */
public class CustomFrameActivity
		extends BaseFrameActivity {

	/**
	 * For a top-level activity this is the stub's parent. For an embedded one it is the decor
	 * view, emptied, with the stub moved into it.
	 */
	private ViewGroup contentContainer;
	private ViewStub loadingStub;
	private View contentView;
	private View loadingIndicator;
	/**
	 * False until a content view is set, so onContentChanged calls from the base class's own
	 * setContentView in onCreate are ignored.
	 */
	private boolean contentSet;
	
	@Override
	protected void onNetworkChanged(NetworkInfo info) {
		showContent();
	}

	/**
	 * Inflate the loading view stub, override this method to customize the
	 * resource.
	 * 
	 * @param loadingStub the stub to inflate
	 */
	protected void inflateLoadingStub(ViewStub loadingStub) {
		if (loadingStub != null) {
			// An inflated ViewStub removes itself from its parent, so it is added back before a
			// later inflation.
			if (loadingStub.getParent() == null) {
				contentContainer.addView(loadingStub);
			}
			loadingStub.setLayoutResource(R.layout.loading_msg);
			loadingStub.inflate();
		}
	}

	@Override
	protected View getLoadingIndicatorView() {
		return loadingIndicator;
	}

	public void setContainerColor(int color) {
		if (contentContainer != null) {
			contentContainer.setBackgroundColor(color);
		}
	}

	@Override
	protected void ensureLoadingView() {
		// Inflates only when no indicator is held. showContent clears the field, so each
		// showLoading after it inflates again.
		if (loadingIndicator == null) {
			inflateLoadingStub(loadingStub);
			loadingIndicator = findViewById(R.id.loadingview);
			// Added for night mode
			if (Preferences.isNightMode(this)) {
				loadingIndicator.setBackgroundColor(0xFF171C1E);
			}
			if (loadingIndicator != null) {
				loadingIndicator
						.setOnTouchListener(new CustomFrameTouchBlocker(this));
			}
		}
	}

	@Override
	public void showContent() {
		super.showContent();
		// Cleared only on the main thread. Off it, super.showContent merely posts a message, and
		// the posted call clears the field when it runs here.
		if (loadingIndicator != null && isOnMainThread()) {
			this.loadingIndicator = null;
		}
	}

	@Override
	protected View getContentView() {
		return contentView;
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
		className = this.getClass().getSimpleName();
		super.setContentView(R.layout.generalactivity);
		loadingStub = (ViewStub) findViewById(R.id.loadingstub);
		ViewParent loadingParent = loadingStub.getParent();
		// A top-level activity uses the stub's own parent. Otherwise the decor view is emptied and
		// the stub is moved into it.
		if ((getParent() == null) && (loadingParent instanceof ViewGroup)) {
			contentContainer = (ViewGroup) loadingParent;
		} else {
			contentContainer = (ViewGroup) getWindow().getDecorView();
			contentContainer.removeAllViews();
			((ViewGroup) loadingParent).removeView(loadingStub);
			contentContainer.addView(loadingStub);
		}
		setContainerColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onDestroy() {
		// Removes any loading indicator still shown before teardown.
		showContent();
		super.onDestroy();
	}

	@Override
	public void setContentView(final int layoutResID) {

		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(final View view) {
		// Layout params match the container's type, all filling the parent, so addView receives
		// params of the container's own class.
		setContentView(
				view,
				(contentContainer instanceof FrameLayout) ? new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
						: ((contentContainer instanceof LinearLayout) ? new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT)
								: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT)));
	}

	@Override
	public void setContentView(final View content, final ViewGroup.LayoutParams params) {
		// Setting the same view again does nothing. A replaced view is removed, and the new one is
		// inserted at index 0, before siblings such as the inflated loading indicator.
		if (this.contentView != content) {
			if (this.contentView != null) {
				contentContainer.removeView(this.contentView);
			}
			contentView = content;
			contentContainer.addView(contentView, 0, params);
			// If loading is visible, the new content starts hidden until showContent.
			if (isLoadingShown()) {
				contentView.setVisibility(View.GONE);
			}
			contentSet = true;
			onContentChanged();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Walks up to the topmost parent, so the result is delivered to the root activity.
		Activity parent = this;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		if (parent == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			parent.startActivityForResult(intent, requestCode);
		}
	}

}
