/*
 * Refreshes through onDropDownClick, from a tap on the header or a downward drag that starts with
 * the list at its top. The refreshing flag blocks a second refresh until onRefreshComplete. The
 * footer shows only while both loadMoreEnabled and hasMore are set. Callers check canLoadMore
 * before startLoadMore, because startLoadMore does not check anything itself.
 */
package com.zentezo.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.newspaper.model.Preferences;

/**
 * A list with a refresh header (pull it down from the top, or tap it) and a "load more" footer
 * whose clicks go to the load-more listener.
 */
public class DropDownListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final TextView footer;
	private OnRefreshListener refreshListener;
	private boolean refreshing, loadingMore, loadMoreEnabled, hasMore;
	private float downY = -1;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context);
		header.setOnClickListener(new DropDownClickListener(this));
		addHeaderView(header);
		footer = row(context);
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		// Sets the idle header text. The footer stays hidden because both load-more flags start
		// false.
		onRefreshComplete();
		refreshStyle();
	}

	private static TextView row(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// 12 density-independent units in pixels, so a density of 2.0 gives 24 px of padding on
		// each side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/** Starts a refresh unless one is running. */
	public void onDropDownClick() {
		if (!refreshing && refreshListener != null) {
			refreshing = true;
			header.setText("正在刷新…");
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts while the first row (the header) is visible arms the pull.
			// Otherwise -1 disarms it.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull of more than a header's height from the top refreshes.
			if (downY >= 0 && ev.getY() - downY > Math.max(header.getHeight(), 40)) {
				// The 40 px floor applies when the header is shorter, for example height 0 before
				// layout, so a pull of at least 41 px is still needed.
				onDropDownClick();
			}
			downY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls and taps still reach rows
		// during a pull.
		return super.dispatchTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(View.OnClickListener listener) {
		footer.setOnClickListener(listener);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		// Recomputes the footer's visibility, and also clears loadingMore and restores the footer
		// text.
		onLoadMoreComplete();
	}

	public void setHasMore(boolean more) {
		hasMore = more;
		onLoadMoreComplete();
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉或点击刷新");
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footer.setVisibility(loadMoreEnabled && hasMore ? View.VISIBLE : View.GONE);
		footer.setText("加载更多");
	}

	public boolean canLoadMore() {
		// Load-more is refused during a header refresh, so the two never overlap.
		return loadMoreEnabled && hasMore && !loadingMore && !refreshing;
	}

	public void startLoadMore() {
		loadingMore = true;
		footer.setText("正在加载…");
	}

	/** Applies the day or night colours to the header and footer. */
	public void refreshStyle() {
		boolean night = Preferences.isNightMode(getContext());
		for (TextView tv : new TextView[] { header, footer }) {
			tv.setBackgroundColor(night ? 0xFF171C1E : 0xFFF9F9F9);
			tv.setTextColor(night ? 0xFFC4C2C2 : 0xFF888888);
		}
	}
}
