package com.zentezo.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A waterfall of items in columns, each item going to the shortest column, with a refresh header
 * (pull down from the top, or tap it) and a "load more" footer (scroll to the end, or tap it).
 */
public class PullToRefreshView extends LinearLayout {

	/** The header's refresh. */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshView view);
	}

	/** The footer's load of more items. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/** The item views in the order they were added. */
	public ArrayList itemViews = new ArrayList();

	private final TextView header;
	private final TextView footer;
	private final ScrollView scrollView;
	private final LinearLayout columns;
	private OnRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerRefreshing, footerRefreshing;
	private float downY = -1;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = row(context);
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				headerRefresh();
			}
		});
		addView(header);
		scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (t > oldt && t + getHeight() >= columns.getHeight()) {
					footerRefresh();
				}
			}
		};
		columns = new LinearLayout(context);
		scrollView.addView(columns);
		addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		footer = row(context);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				footerRefresh();
			}
		});
		addView(footer);
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
		setColumnCount(2);
	}

	private static TextView row(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private void headerRefresh() {
		if (!headerRefreshing && headerListener != null) {
			headerRefreshing = true;
			header.setText("正在刷新…");
			headerListener.onRefresh(this);
		}
	}

	private void footerRefresh() {
		if (!footerRefreshing && !headerRefreshing && footerListener != null) {
			footerRefreshing = true;
			footer.setText("正在加载…");
			footerListener.onFooterRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = scrollView.getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull of more than a header's height from the top refreshes.
			if (downY >= 0 && ev.getY() - downY > Math.max(header.getHeight(), 40)) {
				headerRefresh();
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Rebuilds the columns and deals the items out again. */
	public void setColumnCount(int count) {
		columns.removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			columns.addView(column, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		ArrayList items = itemViews;
		itemViews = new ArrayList();
		for (Object item : items) {
			View v = (View) item;
			((ViewGroup) v.getParent()).removeView(v);
			addItem(v);
		}
	}

	/** Adds an item to the shortest column (the one with fewest items before layout). */
	public void addItem(View item) {
		LinearLayout best = null;
		for (int i = 0; i < columns.getChildCount(); i++) {
			LinearLayout c = (LinearLayout) columns.getChildAt(i);
			if (best == null || c.getHeight() < best.getHeight()
					|| (c.getHeight() == best.getHeight() && c.getChildCount() < best.getChildCount())) {
				best = c;
			}
		}
		best.addView(item);
		itemViews.add(item);
	}

	public void scrollToItem(int index) {
		final View item = (View) itemViews.get(index);
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, item.getTop());
			}
		});
	}

	/** Removes every item. */
	public void reset() {
		for (int i = 0; i < columns.getChildCount(); i++) {
			((ViewGroup) columns.getChildAt(i)).removeAllViews();
		}
		itemViews.clear();
		scrollView.scrollTo(0, 0);
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		header.setText("下拉或点击刷新");
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footer.setText("加载更多");
	}

	public void setHeaderBackgroundColor(int color) {
		header.setBackgroundColor(color);
		footer.setBackgroundColor(color);
	}

	public void setHeaderTextColor(int color) {
		header.setTextColor(color);
		footer.setTextColor(color);
	}

	/** The header's refresh listener. */
	public void setOnWaterFlowRefreshListener(OnRefreshListener listener) {
		headerListener = listener;
	}

	/** The footer's load-more listener. */
	public void setOnRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}
}
