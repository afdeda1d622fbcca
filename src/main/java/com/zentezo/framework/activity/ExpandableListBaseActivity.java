/*
 * Builds on the same container and loading-stub scheme as CustomFrameActivity, but the content
 * must hold an ExpandableListView with id android.R.id.list. A default list is created when none
 * is set. Loading is shown from onCreate until showContent, which a network change triggers. On
 * each content change the list is found again, the empty view and listeners are attached, and the
 * stored adapter is reapplied. The list callbacks are empty defaults.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

public class ExpandableListBaseActivity extends BaseFrameActivity implements View.OnCreateContextMenuListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener {

	private View loadingIndicator;

	private ViewGroup contentContainer;
	private ViewStub loadingStub;
	private boolean contentSet;
	private View contentView;
	private ExpandableListView listView;
	/**
	 * False until the first content change; afterwards each content change reattaches the stored
	 * adapter to the newly found list.
	 */
	private boolean adapterAttached = false;
	private ExpandableListAdapter adapter;

	/**
	 * Creates a default ExpandableListView as content if none is set yet.
	 */
	private void ensureListView() {
		// setContentView leads to onContentChanged, which assigns listView, so the field is set
		// after this call.
		if (listView == null) {
			ExpandableListView listview = new ExpandableListView(this);
			listview.setId(android.R.id.list);
			setContentView(listview);
		}

	}

	public void setContainerColor(int color) {
		if (contentContainer != null) {
			contentContainer.setBackgroundColor(color);
		}
	}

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
			if (loadingStub.getParent() == null) {
				contentContainer.addView(loadingStub);
			}
			loadingStub.setLayoutResource(R.layout.loading_msg);
			loadingStub.inflate();
		}
	}

	public void setAdapter(final ExpandableListAdapter adapter) {
		// Synchronized on the activity. The list is created first, so listView is non-null, and
		// the adapter is stored for reattachment on later content changes.
		synchronized (this) {
			ensureListView();
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	@Override
	public View getLoadingIndicatorView() {
		return loadingIndicator;
	}

	@Override
	protected void ensureLoadingView() {
		// Inflates only when no indicator is held; showContent clears the field, so each loading
		// cycle inflates again.
		if (loadingIndicator == null) {
			inflateLoadingStub(loadingStub);
			loadingIndicator = findViewById(R.id.loadingview);
			// Added for night mode
			if (Preferences.isNightMode(this)) {
				loadingIndicator.setBackgroundColor(0xFF171C1E);
			}
			if (loadingIndicator != null) {
				loadingIndicator
						.setOnTouchListener(new ExpandableListBaseTouchBlocker(this));
			}
		}
	}

	@Override
	public void showContent() {
		super.showContent();
		// Cleared only on the main thread, where super.showContent actually removes the indicator;
		// off it, the posted call clears it later.
		if (loadingIndicator != null && isOnMainThread()) {
			this.loadingIndicator = null;
		}
	}

	@Override
	protected View getContentView() {
		return contentView;
	}

	public ExpandableListView getListView() {
		// Creates the default list on first access.
		ensureListView();
		return listView;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Returning false reports the click as not handled.
		return false;
	}

	@Override
	public void onContentChanged() {
		// Content changes are ignored until a view is set. Content without a list whose id is
		// android.R.id.list causes an exception.
		if (contentSet) {
			super.onContentChanged();
			View emptyView = findViewById(android.R.id.empty);
			listView = (ExpandableListView) findViewById(android.R.id.list);

			if (listView == null) {
				throw new RuntimeException(
						"Your content must have a ExpandableListView whose id attribute is "
								+ "'android.R.id.list'");
			}
			if (emptyView != null) {
				listView.setEmptyView(emptyView);
			}
			listView.setOnChildClickListener(this);
			listView.setOnGroupExpandListener(this);
			listView.setOnGroupCollapseListener(this);
			// Trace: setAdapter(a) with no content creates the default list, and this runs with
			// the flag false, so no adapter is set; setAdapter then stores and sets a. A later
			// setContentView(custom) finds the flag true and reapplies a to the new list.
			if (adapterAttached) {
				setAdapter(adapter);
			}
			adapterAttached = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Inflates and shows the indicator, so content set afterwards starts hidden until
		// showContent.
		showLoading();
		setContainerColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Creates the list before the framework restores saved view state, so the list view exists
		// to receive it.
		ensureListView();
		super.onRestoreInstanceState(state);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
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
	public void setContentView(View content, ViewGroup.LayoutParams params) {
		// Setting the same view again does nothing. The new view goes in at index 0, and starts
		// hidden while loading is shown.
		if (this.contentView != content) {
			if (this.contentView != null) {
				contentContainer.removeView(contentView);
			}
			contentView = content;
			contentContainer.addView(contentView, 0, params);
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

	@Override
	public boolean isLoadingShown() {
		// Reads the field directly, with the same result as the base version.
		return loadingIndicator != null
				&& View.VISIBLE == loadingIndicator.getVisibility();
	}

}
