/*
 * Shows a list of items as horizontally scrolling pages of two-column grids, six items per page,
 * and lets the user reorder items by long-press dragging and remove them with slide animations.
 * The flat `items` list is the source of truth: `rebuildPages` or `distributeItems` splits it into
 * `PageGrid` pages, and each page's `PageAdapter` renders its share. A long press starts a drag. A
 * bitmap copy of the tile floats in a window overlay, `onDragMove` tracks it and sets `dragState`,
 * and `DragHandler` samples that state every 100 ms to shift tiles or turn pages until release
 * calls `onDrop`. `currentPage`, `dragging`, `animating` and `hasAnimations` are shared by the
 * scroll container, the grids and the handler. `setItems` must run before touch input, because the
 * touch paths index `pages.get(currentPage)`.
 */
package com.zentezo.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.ScreenMetrics;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageLauncher extends RelativeLayout {
	/**
	 * Static, so shared by every instance. `rebuildPages` only rebuilds when this is true and
	 * clears it afterwards; `setItems` and `removeItem` set it.
	 */
	public static boolean dataChanged = false;
	/**
	 * Set by `turnPage` during a drag and by the cross-page branches of `startMoveAnimation`. When
	 * it is true, `onDrop` refreshes all pages instead of only the current one, then clears it.
	 */
	public static boolean crossPageMove = false;
	private MoveListener moveListener;
	private LauncherCallback callback;
	// 布局参数
	public static float designWidth = 534f;
	public static float designHeight = 321f;
	private String draggedDesc;
	Context context;
	/**
	 * Filled on the first `getScreenWidth` call, then reused by every later call.
	 */
	public static Integer cachedScreenWidth;
	private LauncherListener launcherListener = null;
	/**
	 * Set when a drag starts. Cleared, with every page adapter refreshed, by `resetRefresh`, by a
	 * release that is not over a tile, or by a swipe that settles back on the same page.
	 */
	private boolean needsRefresh = false;
	/** 拖动时将隐藏被拖动的图标 */
	private boolean dragging = false;
	/** 当前屏幕高度和宽度 */
	private int screenHeight = 0, screenWidth = 0;
	/** 当前屏幕高度和宽度转为dp单位 */
	private float density = 0F, screenHeightDp = 0F, screenWidthDp = 0F;
	/** 界面滚动控制器 */
	private PageContainer pageContainer;
	/** 当前页面序号 */
	int currentPage = 0;
	/** 总共页数 */
	public int pageCount = 0;
	private boolean pendingMove = false;
	/**
	 * Page and slot seen on the last `DragHandler` tick that acted; the tick compares them with
	 * `currentPage` and `dragTargetSlot` to detect a new drop position.
	 */
	private int lastPage = -1, lastSlot = -1;
	/**
	 * Source position for the next move animation and for `swapItems`; `dragTargetSlot` is the
	 * slot under the finger.
	 */
	private int dragFromPage = -1, dragFromSlot = -1, dragTargetSlot = -1;
	/** 移动的方向：正数向右，负数向左 */
	private int moveDirection = 0;
	/** 拖动动作状态转移：等待踢出－正常拖动－离开边界 */
	private int pendingState = 1, dragState = 0;

	/**
	 * True while the container scrolls to a page; `computeScroll` clears it when the scroller
	 * finishes, and `onDragMove` ignores positions until then.
	 */
	private boolean animating = false;

	private float edgeThreshold = 0.2f;

	/** 拖动浮层 */
	private ImageView dragView;
	private WindowManager windowManager;
	private ViewGroup sourceView;
	/**
	 * Overlay pinned to the top right. During removal it shows a snapshot of the next page's first
	 * tile so that tile can appear to slide into the current page.
	 */
	RelativeLayout hiddenItemLayout;
	Bitmap dragBitmap;
	private ImageView hiddenItemImage;
	/**
	 * Holds -1 until the first drag move records a baseline y.
	 */
	private int lastDragY = -1;
	private WindowManager.LayoutParams dragLayoutParams = new WindowManager.LayoutParams();
	private DragHandler dragHandler = new DragHandler();
	/**
	 * Tiles with a running slide animation. `PageGrid.onLayout` clears their animations after the
	 * next layout and empties the list.
	 */
	ArrayList animatingViews = new ArrayList();

	boolean hasAnimations = false;
	/**
	 * Last animation of a removal, handed to `handler` with message `what` 2 instead of being
	 * started directly.
	 */
	AnimationSet pendingAnimation;
	ViewGroup pendingView;

	/**
	 * Ordered items of all pages; an item's index is page * 6 + slot, e.g. page 2 slot 3 is index
	 * 15.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * One `PageGrid` per page, in the same order as the children of `pageContainer`.
	 */
	ArrayList pages = new ArrayList();

	/** Clicks are ignored while an icon is dragged or pages are animating. */
	boolean isBusy() {
		return dragging || animating || hasAnimations;
	}

	/**
	 * The context must be an `Activity`, because `initScreenMetrics` casts it to read the display
	 * size.
	 */
	public PageLauncher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScreenMetrics();
		initViews();
	}

	/**
	 * Receives the response of the unsubscribe request sent by `removeItem`.
	 */
	ResponseHandler loadCallback = new HtmlHeaderLogger(this);
	Handler handler = new PageLauncherHandler(this);

	/**
	 * Lays pages side by side at their measured widths and shows one page by setting scrollX to
	 * page * width, e.g. page 2 of 480 px pages sits at scrollX 960.
	 */
	private final class PageContainer extends ViewGroup {
		private static final int TOUCH_STATE_REST = 0;
		private static final int TOUCH_STATE_SCROLLING = 1;

		private Scroller scroller;
		private float lastTouchX;
		private VelocityTracker velocityTracker;
		private int touchState = TOUCH_STATE_REST;
		private int touchSlop = 0;
		private boolean dragEndPending = false;

		public PageContainer() {
			super(context);
			scroller = new Scroller(context);
			// Fills the outer `windowManager` used later to add, move and remove the drag overlay,
			// so a container must exist before `startDrag` runs.
			windowManager = (WindowManager) getContext().getSystemService(
					"window");
			this.touchSlop = ViewConfiguration.get(this.getContext())
					.getScaledTouchSlop();
		}

		public void smoothScrollToPage(int page) {
			scrollToPage(page, 800);
		}

		/**
		 * Clamps the page to the existing children and notifies the listener even when no scroll
		 * is needed. The scroll lasts two ms per pixel, e.g. 480 px takes 960 ms.
		 */
		private void scrollToPage(int page, int duration) {
			int targetPage = Math.max(0, Math.min(page, getChildCount() - 1));
			notifyPageSelected(targetPage);
			if (getScrollX() != targetPage * getWidth()) {
				int delta = targetPage * getWidth() - getScrollX();
				scroller.startScroll(getScrollX(), 0, delta, 0,
						Math.abs(delta) * 2);
				invalidate();
			}
		}

		/**
		 * Runs on each draw; while the scroller is active it applies the next offset and requests
		 * another frame.
		 */
		public void computeScroll() {
			if (!scroller.computeScrollOffset()) {
				animating = false;
				return;
			} else {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
				return;
			}
		}

		/**
		 * Takes over the gesture only once horizontal movement exceeds the touch slop, so taps and
		 * long presses still reach the grid. While a drag is active, everything is left to the
		 * grid.
		 */
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			final int action = ev.getAction();

			// 正在干着拖拽就别折腾了
			if (dragging) {
				return false;
			}

			// If we are scrolling, we intercept touch events.
			if (action == MotionEvent.ACTION_MOVE
					&& (touchState == TOUCH_STATE_SCROLLING)) {
				return true;
			}

			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Remember location of down touch.
				lastTouchX = x;
				// A down while a scroll is still settling goes straight to scrolling, so the
				// container catches the next fling.
				touchState = (scroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING);
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(lastTouchX - x);
				if (xDiff > touchSlop)
					touchState = TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 只在这两个状态刷新＝－＝
				// Release the drag.

				if (currentPage < 0) {
					currentPage = 0;
				}

				// Release point is tested against the current page's tile rectangles; -1 means it
				// landed between or outside tiles.
				int slot = ((PageGrid) pages.get(currentPage)).findCoveredItem(
						(int) x, (int) y);
				if (-1 == slot) {
					if (needsRefresh) {
						needsRefresh = false;

						for (int i = 0; i < pages.size(); i++) {
							((PageGrid) pages.get(i)).adapter
									.notifyDataSetChanged();
						}
					}
				}

				touchState = TOUCH_STATE_REST;
				break;
			default:
				break;
			}
			if (touchState == TOUCH_STATE_REST) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Each child is placed right after the previous one, e.g. widths 480 give lefts 0, 480
			// and 960.
			int childLeft = 0;

			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
			// Keeps the scroll aligned with `currentPage` after a size change.
			scrollTo(currentPage * width, 0);
		}

		/**
		 * Moves drag the content with the finger; release either flings one page or snaps to the
		 * nearest page.
		 */
		public boolean onTouchEvent(MotionEvent ev) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);

			final int action = ev.getAction();
			final float x = ev.getX();
			ev.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				dragEndPending = false;
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				if ((currentPage == 0) && (deltaX < 0) && (getScrollX() <= 0)) {
					scrollBy(deltaX, 0);
				} else {
					dragEndPending = false;
					scrollBy(deltaX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragEndPending) {
					dragEndPending = false;
					notifyDragEnd();
					break;
				}

				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second; above 500 to the right goes to the previous
				// page, below -500 goes to the next, and at most one page is turned.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				if ((velocityX > 500) && (currentPage > 0)) {
					// Fling hard enough to move left.
					// Don't fling across more than one page at a time.
					moveDirection = -1;
					turnPage();
				} else if ((velocityX < -500)
						&& (currentPage < getChildCount() - 1)) {
					// Fling hard enough to move right
					// Don't fling across more than one page at a time.
					moveDirection = 1;
					turnPage();
				} else {
					// Nearest page by the midpoint, e.g. width 480 and scrollX 700 give (700 +
					// 240) / 480 = 1.
					int screenCount = (this.getScrollX() + (getScreenWidth(
							context).intValue() / 2))
							/ getScreenWidth(context);

					int preCurrPage = currentPage;

					// Check if this can be considered a tap.
					if ((screenCount < pages.size()) && (screenCount >= 0)) {
						currentPage = screenCount;
					}

					if ((preCurrPage == currentPage) && needsRefresh) {
						needsRefresh = false;

						for (int i = 0; i < pages.size(); i++) {
							((PageGrid) pages.get(i)).adapter
									.notifyDataSetChanged();
						}
					}

					Logger.debug("setToScreen2", "" + currentPage);
					// Scrolls even when `screenCount` is out of range, because `scrollToPage`
					// clamps it.
					pageContainer.smoothScrollToPage(screenCount);
				}
				// The tracker is recycled after each release and obtained again on the next event.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				touchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_REST;
				break;
			}

			return true;
		}
	}

	/**
	 * Two-column grid for one page. It records its children's bounds after each layout so drag and
	 * release positions can be mapped to slots.
	 */
	final class PageGrid extends GridView {
		public PageAdapter adapter;
		private ArrayList itemRects = new ArrayList();

		public PageGrid(int pageIndex) {
			super(context);
			setupGrid();
			adapter = new PageAdapter(pageIndex);
			setAdapter(adapter);
		}

		/**
		 * Rectangles are in grid coordinates and indexed by visible child position, which is the
		 * slot number.
		 */
		private void saveItemRects() {
			itemRects.clear();

			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				ViewGroup childView = (ViewGroup) getChildAt(i);
				itemRects.add(new RectF(childView.getLeft(), childView.getTop(),
						childView.getRight(), childView.getBottom()));
			}
		}

		/**
		 * Uses strict bounds, so a point on a tile edge or in the spacing returns -1. For example,
		 * a tile spanning 0 to 200 does not contain x = 200.
		 */
		public int findCoveredItem(int x, int y) {
			int slot = -1;
			final int rectsCount = itemRects.size();

			for (int i = 0; i < rectsCount; i++) {
				RectF r = (RectF) itemRects.get(i);

				if (((x > r.left) && (x < r.right)) && (y > r.top)
						&& (y < r.bottom)) {
					slot = i;
					Logger.verbose("Test", "cover:" + slot);
					break;
				}
			}

			return slot;
		}

		public void setupGrid() {
			setNumColumns(2);
			// 2 is `GridView.STRETCH_COLUMN_WIDTH`. The spacing and padding are read from
			// `ScreenMetrics` only when a page is created, so later changes apply to new pages
			// only.
			setStretchMode(2);
			setVerticalSpacing(ScreenMetrics.topMargin);
			setHorizontalSpacing(ScreenMetrics.sideMargin);
			setPadding(ScreenMetrics.leftPadding, ScreenMetrics.topPadding,
					ScreenMetrics.rightPadding, ScreenMetrics.bottomPadding);
			setSelector(R.drawable.page_launcher_grid_selector);
		}

		public void addItems(ArrayList items) {
			adapter.addItems(items);
		}

		public void replaceItems(ArrayList items) {
			adapter.replaceItems(items);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * While the overlay exists, a release stops the handler's ticks, removes the overlay, then
		 * finishes the drop, in that order, so no tick acts after the drop.
		 */
		public boolean onTouchEvent(MotionEvent ev) {

			if (dragView != null) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					dragHandler.reset();
					removeDragView();
					onDrop(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					onDragMove(x, y);
					break;
				}
			}
			return super.onTouchEvent(ev);
		}

		/**
		 * 移动事件不再向下分发，拖动时由此处更新拖拽位置
		 */
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean breakout = false;
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (dragView != null) {
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					onDragMove(x, y);
				}
				breakout = false;
			} else {
				breakout = super.dispatchTouchEvent(ev);
			}
			return breakout;
		}

		public int getCount() {
			return adapter.getCount();
		}

		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return super.onInterceptTouchEvent(ev);
		}

		/**
		 * After each layout, the hit rectangles are refreshed and finished slide animations are
		 * cleared, since the adapter has rebound the items into their new slots.
		 */
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			saveItemRects();

			if (hasAnimations) {
				hasAnimations = false;

				int count = animatingViews.size();
				for (int i = 0; i < count; i++) {
					((ViewGroup) animatingViews.get(i)).clearAnimation();
				}

				animatingViews.clear();
			}
		}

	}

	/**
	 * Holds one page's items. `getView` binds each tile and, during a drag, hides any tile whose
	 * description text equals the dragged item's.
	 */
	final class PageAdapter extends BaseAdapter {
		private ArrayList items = new ArrayList();
		private int pageIndex;
		private PageLauncherItem.ViewHolder holder;

		public PageAdapter(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		/**
		 * `addAll` copies the element references, so the caller may clear its list afterwards, as
		 * `rebuildPages` does.
		 */
		public void addItems(List mudules) {
			this.items.addAll(mudules);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify, so callers of `distributeItems` must call `notifyDataSetChanged`
		 * themselves.
		 */
		public void replaceItems(List mudules) {
			this.items.clear();
			this.items.addAll(mudules);
			Logger.verbose("xxzip", "notifyDataSetChanged");
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.page_launcher_item_new, null);
				holder = new PageLauncherItem.ViewHolder();
				holder.initViews(convertView, PageLauncher.this);
				convertView.setTag(holder);
			} else {
				holder = (PageLauncherItem.ViewHolder) convertView.getTag();
			}
			((PageLauncherItem) items.get(position)).bindView(holder, context);
			// Recycled views keep their earlier visibility, so every branch sets it explicitly.
			// Matching is by description text, so items that share a text are all hidden.
			if (dragging) {// 必須在bind之後
				if (draggedDesc.equals(((TextView) convertView
						.findViewById(R.id.page_launcher_item_desc)).getText()
						.toString())) {
					Logger.debug(
							"converview",
							((TextView) convertView
									.findViewById(R.id.page_launcher_item_desc))
									.getText().toString());
					if (sourceView != null) {
						Logger.debug(
								"gSrcView",
								((TextView) sourceView
										.findViewById(R.id.page_launcher_item_desc))
										.getText().toString());
					}
					convertView.setVisibility(View.INVISIBLE);
				} else {

					convertView.setVisibility(View.VISIBLE);
				}
			} else {

				convertView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Self-rescheduling 100 ms tick that runs while `tickScheduled` is true. It acts only when
	 * `dragState` is unchanged since the previous tick: state 1 with a new target starts a move
	 * animation, and state 3 held over 800 ms turns the page.
	 */
	private class DragHandler extends Handler {
		private boolean tickScheduled = false;

		private int lastState = 0;
		private long lastTickTime = 0L;

		private void scheduleTick() {
			sendEmptyMessageDelayed(0, 100);
		}

		/**
		 * Clearing `tickScheduled` stops rescheduling; a tick already queued still runs once.
		 */
		public void reset() {
			lastState = 0;
			tickScheduled = false;
		}

		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();

			// 如果状态相同，判断动作时间，超过一定时间执行动作
			if (dragState == lastState) {
				if (dragState == 2) {
					lastTickTime = now;
				} else if (dragState == 1) {
					if (now - lastTickTime > 100L) {
						lastTickTime = now;
						if ((lastPage != currentPage)
								|| (dragTargetSlot != lastSlot)) {
							// The previous position becomes the source and the new one the target,
							// and `last*` is updated afterwards so the same move is not animated
							// twice.
							dragFromPage = lastPage;
							dragFromSlot = lastSlot;
							checkMoveAnimation();
							lastPage = currentPage;
							lastSlot = dragTargetSlot;
						}
					}
				} else if (dragState == 0) {
					lastTickTime = now;
				} else {
					// Edge dwell: if state 3 is first seen at time t, the page turns on the first
					// tick after t + 800 ms, and the state returns to 0 so a further turn needs a
					// fresh dwell.
					if (now - lastTickTime <= 800L) {

					} else {
						lastTickTime = now;
						turnPage();
						dragState = 0;
					}
				}
			} else {
				lastState = dragState;
				lastTickTime = now;
			}

			if (tickScheduled)
				scheduleTick();
		}
	}

	/**
	 * Casts the context to `Activity`; the width from the first call is cached statically for all
	 * later calls.
	 */
	public static Integer getScreenWidth(Context activityContext) {
		if (cachedScreenWidth == null) {
			WindowManager wm = ((Activity) activityContext)
					.getWindowManager();
			cachedScreenWidth = wm.getDefaultDisplay().getWidth();
		}
		return cachedScreenWidth;
	}

	private void notifyPageSelected(int currentPage) {
		if (launcherListener != null) {
			launcherListener.onPageSelected(currentPage);
		}
	}

	/**
	 * Forwards the page to the listener's `onItemDragged` callback.
	 */
	final void notifyPageChanged(int currentPage) {
		if (launcherListener != null) {
			launcherListener.onItemDragged(currentPage);
		}
	}

	private void savePageCount(int pageCount) {
		// Stores the count under "pagecount" in the private preferences file "data"; `commit`
		// writes synchronously.
		SharedPreferences.Editor setting = context.getSharedPreferences("data", 0).edit();
		setting.putInt("pagecount", pageCount);
		setting.commit();
	}

	/**
	 * 拖拽事件:跟新当前页，当前拖拽位置等．
	 * 
	 * @param x
	 * @param y
	 */
	private void onDragMove(int x, int y) {
		// Folds coordinates into one screen and wraps negative x, e.g. with a width of 480, x =
		// -30 gives -30, then 450.
		int dragX = x % screenWidth;
		int dragY = y % screenHeight;
		if (dragX < 0)
			dragX += screenWidth;

		int dragSlot = 0;
		if ((dragView != null) && (!animating)) {
			dragLayoutParams.alpha = 0.8F;

			// The first move sets the baseline. A vertical jump of more than 300 px keeps the
			// overlay's previous y.
			if (lastDragY == -1) {
				lastDragY = dragY;
			}
			if (Math.abs(dragY - lastDragY) <= 300) {
				dragLayoutParams.y = dragY - (dragView.getBottom() - // 设置windows的y坐标为拖拽的y坐标
																		// -
																		// dragView的高度
																		// / 2
						dragView.getTop()) / 2;
				lastDragY = dragY;
			}

			// The overlay is centered on the finger. `dragSlot` is 1 or -1 when the overlay would
			// extend more than 5 px past the right or left screen edge, e.g. halfWidth 100, width
			// 480, dragX 390 gives 490 > 485, so 1.
			int halfWidth = (dragView.getRight() - dragView.getLeft()) / 2;
			dragLayoutParams.x = (dragX - halfWidth);

			// 左右滚动
			if (dragX + halfWidth > screenWidth + 5)
				dragSlot = 1;
			else
				dragSlot = 0;
			if (dragX - halfWidth < -5)
				dragSlot = -1;
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}

		// Inside the edge bands, with the overlay on screen, the state becomes 1 with the covered
		// slot as target, or 0 over nothing. Otherwise it becomes 3, and `moveDirection` comes
		// from the edge band or else from the overflow side.
		if (!animating) {
			int zone = edgeZone(dragX, dragY);
			if ((zone == 0) && (dragSlot == 0)) {
				int targetPage = getCrossPageZone(dragX, lastDragY);
				if (0 != targetPage) {
					pendingMove = true;
					dragState = 2;
				} else {
					int slot = ((PageGrid) pages.get(currentPage))
							.findCoveredItem(dragX, dragY);
					if (-1 != slot) {
						dragTargetSlot = slot;
						pendingMove = false;
						dragState = 1;
					} else {
						pendingMove = false;
						dragState = 0;
					}
				}
			} else {
				dragState = 3;
				pendingMove = false;
				if (zone != 0)
					moveDirection = zone;
				else {
					moveDirection = dragSlot;
				}
			}
		}
	}

	/**
	 * Outer ten percent bands: with a width of 480, x below 48 gives -1, above 432 gives 1, else
	 * 0.
	 */
	private int edgeZone(int x, int y) {
		int zone = 0;
		if (x < screenWidth * 0.1f)
			zone = -1;
		else if (x > screenWidth * 0.9f)
			zone = 1;
		else {
			zone = 0;
		}
		return zone;
	}

	private int getCrossPageZone(int x, int y) {
		return 0;
	}

	/**
	 * Long press starts a drag and returns true, so the click listener does not also fire for it.
	 */
	private PageGrid createPage(int pageIndex) {
		PageGrid pageGrid = new PageGrid(pageIndex);
		pageGrid.setOnItemClickListener(new PageItemClickListener(this, pageGrid));
		pageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView parent, View view, int slot, long id) {
				startDrag(view, slot);
				return true;
			}
		});
		return pageGrid;
	}

	/**
	 * 长按开始拖拽: enters edit mode (drop buttons shown), hides the pressed tile and floats a copy
	 * of it that onDragMove moves; DragHandler's ticks then move the other tiles, onDrop ends it.
	 */
	private void startDrag(View view, int slot) {
		needsRefresh = true;
		dragging = true;
		sourceView = (ViewGroup) view;
		draggedDesc = ((TextView) view.findViewById(R.id.page_launcher_item_desc)).getText().toString();
		// Source, last and target all start at the pressed slot, so the first tick sees no change
		// to animate.
		dragFromPage = lastPage = currentPage;
		dragFromSlot = lastSlot = dragTargetSlot = slot;
		view.setDrawingCacheEnabled(true);
		// Copies the drawing cache so the overlay keeps its own bitmap, which `removeDragView`
		// later recycles.
		dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		dragView = new ImageView(context);
		dragView.setImageBitmap(dragBitmap);
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so touches pass through the overlay to the grid that drives
		// the drag.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowManager.addView(dragView, dragLayoutParams);
		dragHandler.tickScheduled = true;
		dragHandler.scheduleTick();
		// Rebinding every page lets `getView` hide the dragged tile wherever it is shown.
		for (int i = 0; i < pages.size(); i++) {
			((PageGrid) pages.get(i)).adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止拖拽：恢复被拖拽项并刷新页面
	 * 
	 * @param x
	 * @param y
	 */
	private void onDrop(int x, int y) {
		Logger.debug("king", "onDrop");
		if (sourceView != null) {
			sourceView.setDrawingCacheBackgroundColor(0);
			sourceView.setVisibility(View.VISIBLE);
		}
		dragging = false;
		dragState = 0;// 初始拖拽状态
		restoreDragItem();
		// A drag that crossed pages changed several pages, so all of them are rebound.
		if (crossPageMove) {
			for (int i = 0; i < pages.size(); i++) {
				((PageGrid) pages.get(i)).adapter.notifyDataSetChanged();
			}
			crossPageMove = false;
		} else {
			((PageGrid) pages.get(currentPage)).adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止拖动
	 */
	private void notifyDragEnd() {
		if (launcherListener != null) {
			launcherListener.onDragEnd();
		}
	}

	/**
	 * 恢复拖拽前状态
	 */
	private void restoreDragItem() {
		Logger.debug("king", "ImmergeAnim");
		animating = false;

		if (sourceView != null) {
			sourceView.setVisibility(View.VISIBLE);
		}
		sourceView = null;
		// Makes the tile at the drop slot visible again before the items are regrouped.
		if ((pages != null) && (pages.get(currentPage) != null)
				&& (((PageGrid) pages.get(currentPage)).getChildAt(dragTargetSlot) != null)) {
			((PageGrid) pages.get(currentPage)).getChildAt(dragTargetSlot)
					.setVisibility(View.VISIBLE);
		}
		// Re-splits `items` across the pages, since `swapItems` may have reordered it; only the
		// current page is then notified here.
		distributeItems();
		((PageGrid) pages.get(currentPage)).adapter.notifyDataSetChanged();
	}

	/**
	 * 启动图标移动动画
	 */
	private void startMoveAnimation() {
		// Three cases, each assuming six slots per page. Arriving from a later page shifts slots
		// target to 5 one step forward. Arriving from an earlier page shifts slots 0 to target one
		// step back, with slot 0 aimed at the previous page's slot 5. Otherwise tiles shift
		// between the old and new slots on the same page.
		if (dragFromPage > currentPage) {
			Logger.debug("doMoveAnim", "向左跨页移动");
			crossPageMove = true;
			ViewGroup movingView;
			ViewGroup targetView;
			AnimationSet animation;
			for (int i = dragTargetSlot; i < 6; i++) {
				if (5 == i) {
					ViewGroup lastView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					ViewGroup firstView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(0);
					animation = SlideAnimations.createSlideAnimation(
							firstView.getLeft() + lastView.getLeft(),
							firstView.getTop() - lastView.getTop());
					animation
							.setAnimationListener(new PageSwitchAnimationListener(
									this));
					animatingViews.add(lastView);
					hasAnimations = true;
					lastView.startAnimation(animation);
				} else {
					movingView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					targetView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i + 1);
					animation = SlideAnimations.createSlideAnimation(
							targetView.getLeft() - movingView.getLeft(),
							targetView.getTop() - movingView.getTop());
					animatingViews.add(movingView);
					hasAnimations = true;
					movingView.startAnimation(animation);
				}
			}

		} else if (dragFromPage < currentPage) {
			Logger.debug("doMoveAnim", "向右跨页移动");
			crossPageMove = true;
			ViewGroup movingView;
			ViewGroup targetView;
			AnimationSet animation;
			for (int i = 0; i <= dragTargetSlot; i++) {
				if (i == 0) {
					movingView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					targetView = (ViewGroup) ((PageGrid) pages
							.get(currentPage - 1)).getChildAt(5);
					animation = SlideAnimations.createSlideAnimation(-targetView
							.getLeft() - movingView.getLeft(), targetView
							.getTop() - movingView.getTop());
					animatingViews.add(movingView);
					hasAnimations = true;
					movingView.startAnimation(animation);
				} else {
					movingView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					targetView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i - 1);
					animation = SlideAnimations.createSlideAnimation(targetView
							.getLeft() - movingView.getLeft(), targetView
							.getTop() - movingView.getTop());
					if (i == dragTargetSlot) {
						animation
								.setAnimationListener(new PageScrollAnimationListener(
										this));
					}
					animatingViews.add(movingView);
					hasAnimations = true;
					movingView.startAnimation(animation);
				}
			}
		} else {
			Logger.debug("doMoveAnim", "向前面移动");
			ViewGroup movingView;
			ViewGroup targetView = null;
			AnimationSet animation;
			// Dragging backwards, e.g. from slot 4 to slot 1: tiles 1, 2 and 3 slide to the places
			// of 2, 3 and 4, and the listener goes on the last one.
			if (dragFromSlot > dragTargetSlot) {
				for (int i = dragTargetSlot; i < dragFromSlot; i++) {
					movingView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					targetView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i + 1);
					// Stops if a slot has no child, e.g. when the page holds fewer tiles.
					if ((movingView == null) || (targetView == null)) {
						return;
					}

					animation = SlideAnimations.createSlideAnimation(
							targetView.getLeft() - movingView.getLeft(),
							targetView.getTop() - movingView.getTop());
					if (dragFromSlot - 1 == i) {
						animation
								.setAnimationListener(new PageFlipAnimationListener(
										this));
					}
					animatingViews.add(movingView);
					hasAnimations = true;
					movingView.startAnimation(animation);
				}
			} else {
				// Called from a tick, `lastSlot` equals `dragFromSlot` here. From slot 1 to 4,
				// tiles 2, 3 and 4 slide to the places of 1, 2 and 3.
				for (int i = lastSlot + 1; i <= dragTargetSlot; i++) {
					movingView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i);
					targetView = (ViewGroup) ((PageGrid) pages
							.get(currentPage)).getChildAt(i - 1);

					animation = SlideAnimations.createSlideAnimation(targetView
							.getLeft() - movingView.getLeft(), targetView
							.getTop() - movingView.getTop());
					if (dragTargetSlot == i) {
						animation
								.setAnimationListener(new PageFadeAnimationListener(
										this));
					}
					animatingViews.add(movingView);
					hasAnimations = true;
					movingView.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * 检查是否需要启动移动动画
	 */
	private void checkMoveAnimation() {
		// Animates when the page changed, or when the slot changed to a real tile.
		if ((dragFromPage != currentPage)
				|| ((dragFromSlot != dragTargetSlot) && (dragTargetSlot != -1))) {
			startMoveAnimation();
		}
	}

	private void initViews() {
		currentPage = 0;
		pageCount = 0;
		pageContainer = new PageContainer();
		addView(pageContainer, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Added after the container so it draws above the pages; it stays invisible until
		// `removeItem` needs it.
		hiddenItemLayout = (RelativeLayout) View.inflate(context,
				R.layout.page_launcher_hidden_item, null);
		hiddenItemImage = ((ImageView) hiddenItemLayout
				.findViewById(R.id.page_launcher_hidden_item_bg));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hiddenItemLayout.setVisibility(View.INVISIBLE);
		addView(hiddenItemLayout, p);
		hiddenItemLayout.bringToFront();
	}

	/**
	 * 获取当前分辨率信息
	 */
	private void initScreenMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// The dp sizes are the pixel size divided by density, plus 0.5.
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		density = displayMetrics.density;
		screenHeightDp = ((screenHeight / density) + 0.5F);
		screenWidthDp = ((screenWidth / density) + 0.5F);
	}

	/**
	 * 将拖拽项移到目标位置
	 */
	final void swapItems() {
		// Moves rather than swaps. The source is removed, then inserted at the target index. For
		// example, source 4 and target 1 puts the item at 1 and pushes items 1 to 3 up one; source
		// 1 and target 4 leaves it at final index 4.
		int srcIndex = dragFromPage * 6 + dragFromSlot;// 获得映射到同一容器的两位置
		int destIndex = currentPage * 6 + dragTargetSlot;

		PageLauncherItem item1 = (PageLauncherItem) items.get(srcIndex);
		PageLauncherItem item2 = (PageLauncherItem) items.get(destIndex);

		items.remove(srcIndex);
		items.add(destIndex, item1);

		// Pages get the new order, but their adapters are not notified here.
		distributeItems();
	}

	/**
	 * 页面滑动到相邻页面并停留
	 */
	private void turnPage() {
		// -1 goes back unless already on the first page; any other value goes forward unless on
		// the last page.
		if (-1 == moveDirection) {
			if (currentPage != 0) {
				animating = true;
				pageContainer.smoothScrollToPage(--currentPage);
			}
		} else if (pageCount - 1 != currentPage) {
			animating = true;
			pageContainer.smoothScrollToPage(++currentPage);
		}
		// During a drag this marks a cross-page move whether or not the page actually changed.
		if (dragView != null) {
			crossPageMove = true;
		}
	}

	/**
	 * 移除长按拖拽布局，释放bitmap
	 */
	private void removeDragView() {
		if (dragView != null) {
			dragView.setImageBitmap(null);
			// The overlay is detached from the window before its bitmap is recycled.
			windowManager.removeView(dragView);
			dragView = null;
			if (dragBitmap != null && !dragBitmap.isRecycled()) {
				dragBitmap.recycle();
			}
			dragBitmap = null;
			dragView = null;
		}
	}

	/**
	 * Receives the selected page on each scroll, the current page after `setItems`, and the end of
	 * a drag.
	 */
	public interface LauncherListener {
		public void onPageSelected(int currentPage);

		public void onItemDragged(int currentPage);

		public void onDragEnd();
	}

	public interface MoveListener {
	}

	public interface LauncherCallback {
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public void setCallback(LauncherCallback callback) {
		this.callback = callback;
	}

	public void setLauncherListener(LauncherListener launcherListener) {
		this.launcherListener = launcherListener;
	}

	/**
	 * Only items with allowDelete > 0 can be removed. removeIndex % 6 assumes the item is on the
	 * current page.
	 */
	public void removeItem(PageLauncherItem toRemove) {
		// Marks the product unsubscribed and unplaced, hides its tile and drops it from `items`.
		// Each later tile on the current page then slides into the previous slot. The last
		// animation is posted to `handler` as message 2, and message 1 is sent when nothing can
		// slide.
		if (toRemove.product.allowDelete > 0) {
			toRemove.product.subscribeState = 0;
			toRemove.product.position = -1;
			toRemove.product.order = -1;
			int removeIndex = items.lastIndexOf(toRemove);
			int slotDisplay = removeIndex % 6;
			ViewGroup currentView = (ViewGroup) ((PageGrid) pages
					.get(currentPage)).getChildAt(slotDisplay);
			if (currentView != null)
				currentView.setVisibility(View.INVISIBLE);
			items.remove(toRemove);
			dataChanged = true;
			ViewGroup nextView = null;
			if (removeIndex < items.size()) {
				int index = removeIndex;
				while (index < items.size()) {
					// The page's last index is currentPage * 6 + 5, e.g. 11 on page 1; slots
					// before it slide within the page.
					if (index < currentPage * 6 + 6 - 1) {
						currentView = (ViewGroup) ((PageGrid) pages
								.get(currentPage)).getChildAt(index % 6);
						nextView = (ViewGroup) ((PageGrid) pages
								.get(currentPage)).getChildAt((index + 1) % 6);
					} else if ((index == currentPage * 6 + 6 - 1)
							&& (index < items.size())) {
						currentView = (ViewGroup) ((PageGrid) pages
								.get(currentPage)).getChildAt(index % 6);
						// At the page's last slot, the next page's first tile is snapshotted into
						// the hidden overlay, and the overlay slides in as that tile.
						nextView = (ViewGroup) ((PageGrid) pages
								.get(currentPage + 1)).getChildAt(0);
						nextView.setDrawingCacheEnabled(true);
						nextView.setDrawingCacheBackgroundColor(0);
						dragBitmap = Bitmap
								.createBitmap(nextView.getDrawingCache());
						hiddenItemImage.setImageBitmap(dragBitmap);
						hiddenItemLayout.setVisibility(View.VISIBLE);
						nextView = hiddenItemLayout;
					} else {
						nextView = null;
						currentView = null;
					}
					if ((nextView != null) && (currentView != null)) {
						AnimationSet animation = SlideAnimations
								.createSlideAnimation(currentView.getLeft()
										- nextView.getLeft(), currentView
										.getTop() - nextView.getTop());
						// The final slide is the one at the end of the list or at the end of the
						// page.
						if (((items.size() - 1 == index) || (index == currentPage
								* 6 + 6 - 1))) {
							animation
									.setAnimationListener(new PageLauncherAnimationEndListener(
											this));
						}
						if ((items.size() - 1 == index)
								|| (index == currentPage * 6 + 6 - 1)) {
							animatingViews.add(nextView);
							hasAnimations = true;
							pendingView = nextView;
							pendingAnimation = animation;
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
							break;
						}
						animatingViews.add(nextView);
						hasAnimations = true;
						nextView.startAnimation(animation);
						index++;
					} else {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						return;
					}
				}
			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

			// After the animations are queued, the unsubscribe request is sent with value "0", and
			// its response goes to `loadCallback`.
			HttpRequest request = DataActionManager
					.getInstance(context).productSubscribe(
							toRemove.product.id, "0");
			UrlLoader.getInstance(context).loadUrl(
					"http://203.0.113.10/TTNews/service",
					request.body, new HeaderRequest(context,
							request.headers), loadCallback);
		} else {

			Toast.makeText(context, "暂不支持删除。", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Copies the caller's list, forces a full page rebuild, reports the current page to the
	 * listener, then rebinds every page.
	 */
	public void setItems(ArrayList items) {
		dataChanged = true;
		this.items.clear();
		this.items.addAll(items);
		rebuildPages();
		notifyPageChanged(currentPage);
		for (int i = 0; i < pages.size(); i++) {
			((PageGrid) pages.get(i)).adapter.notifyDataSetChanged();
		}
	}

	public boolean isPendingRefresh() {
		return needsRefresh;
	}

	public void resetRefresh() {
		needsRefresh = false;

		for (int i = 0; i < pages.size(); i++) {
			((PageGrid) pages.get(i)).adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clamps `currentPage` after pages were removed; with zero pages, min gives -1, which is then
	 * raised to 0.
	 */
	public void autoMove() {
		currentPage = Math.min(currentPage, pageCount - 1);
		if (currentPage < 0) {
			currentPage = 0;
		}
		pageContainer.smoothScrollToPage(currentPage);
		Logger.debug("king", "autoMove gCurPage " + currentPage);
	}

	/**
	 * Returns the live list, so caller changes show after the next `distributeItems` or rebuild.
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * Regroups `items` six per page into the existing grids without creating any. `pages` must
	 * already hold enough grids, and adapters are not notified here.
	 */
	public void distributeItems() {
		PageGrid pageGrid = null;

		ArrayList pageItems = new ArrayList();
		Iterator itemIterator = items.iterator();
		Logger.debug("king", "mTotalItems11111 " + items.size());
		int pageIndex = 0;
		int index = 0;
		while (itemIterator.hasNext()) {
			PageLauncherItem item = (PageLauncherItem) itemIterator.next();
			if (index == 0) {
				pageGrid = (PageGrid) pages.get(pageIndex);
			}

			pageItems.add(item);
			index++;
			if (6 == index) {
				// `pageItems` can be reused after `clear`, since the adapter copied its contents.
				pageGrid.replaceItems(pageItems);
				pageItems.clear();
				pageIndex++;
				index = 0;
				continue;
			}
		}
		if (pageItems.size() > 0) {
			pageGrid.replaceItems(pageItems);
		}
	}

	/**
	 * Recreates all grids from `items` when `dataChanged` is set. For example, 13 items give three
	 * pages of 6, 6 and 1. An empty list leaves zero pages, and the page count is saved.
	 */
	public void rebuildPages() {
		if (dataChanged) {

			pageContainer.removeAllViews();
			pages.clear();

			PageGrid pageGrid = null;

			pageCount = 0;
			ArrayList pageItems = new ArrayList();
			Iterator itemIterator = items.iterator();
			Logger.debug("king", "mTotalItems " + items.size());
			int index = 0;
			while (itemIterator.hasNext()) {

				if (index == 0) {
					Logger.debug("initgridflag", "新刷新");
					pageGrid = createPage(pageCount);
					pageContainer.addView(pageGrid);
					pages.add(pageGrid);
					pageCount++;
				}
				pageItems.add(itemIterator.next());
				index++;

				if (6 == index) {
					pageGrid.addItems(pageItems);
					pageItems.clear();
					index = 0;
				}
			}

			if (pageItems.size() > 0) {
				pageGrid.addItems(pageItems);
			}

			dataChanged = false;
			savePageCount(pageCount);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the size from the previous layout, so the first pass, with zero sizes, skips the
		// adjustment.
		int windowWidth = getWidth();
		int windowHeight = getHeight();
		if ((windowWidth > 0)
				&& (windowHeight > 0)
				&& ((ScreenMetrics.contentWidth * 3)
						+ (ScreenMetrics.topMargin * 2) > windowHeight)) {
			// Shrinks tiles so three rows and two margins fit the height. For example, height 600,
			// margin 20 and width 480 give content 186, padding (480 - 372) / 3 = 36, and side
			// margin 480 - 372 - 72 = 36.
			ScreenMetrics.contentWidth = ((windowHeight - ScreenMetrics.topMargin * 2) / 3);
			int padding = (windowWidth - ScreenMetrics.contentWidth * 2) / 3;
			ScreenMetrics.leftPadding = padding;
			ScreenMetrics.rightPadding = padding;
			ScreenMetrics.sideMargin = windowWidth - ScreenMetrics.contentWidth
					* 2 - padding * 2;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
