/*
 * Provides a base activity that keeps a process-wide list of top-level instances, builds a custom
 * title bar, applies the configured screen brightness and reacts to network changes. It also
 * switches the window between loading, content and error views. Those switches may be requested
 * from any thread: off the main thread they post a message to handler2, which calls the same
 * method again on the main thread. Subclasses supply the loading indicator and content view
 * through getLoadingIndicatorView, ensureLoadingView and getContentView. onCreate must run before
 * isOnMainThread is used, because it captures the main thread.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.widget.ErrorViewBuilder;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.BFActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class BaseFrameActivity extends BFActivity {
	/**
	 * Shared by every instance in the process and guarded by synchronizing on the list itself;
	 * holds only activities that are not children, each at most once.
	 */
	private static List activityStack = new ArrayList();
	private View titleView;
    private View errorView;
    private ViewGroup titleContainer;
    /**
     * Captured in onCreate from the main Looper; isOnMainThread compares against it, so it must
     * not be called before onCreate.
     */
    private Thread mainThread;
    /**
     * Created by the first onPostCreate and stopped in onDestroy.
     */
    NetworkUtil.NetworkInfoHolder networkMonitor;
    public String className = this.getClass().getSimpleName();
    /**
     * Time of the last back press that showed the exit toast; 0 until the first such press.
     */
    private long lastBackPressTime = 0;
    protected View titleBar = null;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, which for a
     * framework-created activity is the main thread; the show and hide methods post to it from
     * other threads.
     */
    private Handler handler2 = new MessageHandler();

	/**
	 * Idempotent: only the first call creates the monitor, registers the listener to be delivered
	 * through handler2, and starts it.
	 */
	private void startNetworkMonitor() {
		if (networkMonitor == null) {
			networkMonitor = new NetworkUtil.NetworkInfoHolder(this);
			networkMonitor.register(handler2,
					new BaseFrameNetworkListener(this));
			networkMonitor.start();
		}
	}

	/**
	 * Set in onPostCreate when a connection already exists at startup.
	 */
	boolean networkChecked = false;

	/**
	 * onPostCreate calls this with null; it forwards to the onNetworkChanged hook and then, for
	 * ActivityGroupFrame instances, to refreshOnNetwork.
	 */
	void handleNetworkChange(NetworkInfo info) {
		if (isTaskRoot()) {
		}
		onNetworkChanged(info);
		if (this instanceof ActivityGroupFrame) {
			((ActivityGroupFrame) this).refreshOnNetwork();
		}
	}

	private void registerActivity() {
		synchronized (activityStack) {
			// Activities embedded in a parent are skipped, so the list tracks only top-level
			// windows; the contains check stops a second call from adding a duplicate.
			if (!isChild() && !activityStack.contains(this)) {
				activityStack.add(this);
			}
		}
	}

	private void unregisterActivity() {
		synchronized (activityStack) {
			if (!isChild()) {
				activityStack.remove(this);
			}
		}
	}

	/**
	 * Hook for subclasses; the default does nothing.
	 */
	protected void onNetworkChanged(NetworkInfo info) {
	}

	protected void showErrorView(final String message, final int category) {
		// Off the main thread, posts the category in arg1 and the message in obj; MessageHandler
		// calls back here on the main thread.
		if (!isOnMainThread()) {
			handler2.obtainMessage(MessageHandler.MESSAGE_WHAT_SHOW_ERROR_VIEW,
					category, 0, message).sendToTarget();
		} else {
			// Any previous error view is detached first, so at most one is attached at a time.
			View errView = errorView;
			if (errView != null) {
				ViewGroup parent = (ViewGroup) errView.getParent();
				if (parent != null) {
					parent.removeView(errView);
				}
			}
			View newErrorView = ErrorViewBuilder.buildErrorView(this, message,
					category);
			View contentView = getContentView();
			// Content is hidden rather than removed, so hideErrorView can restore it; the error
			// view fills the same parent.
			contentView.setVisibility(View.GONE);
			((ViewGroup) contentView.getParent()).addView(newErrorView,
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			errorView = newErrorView;
		}
	}

	/**
	 * Maps each what code to the matching method. Once the root activity is finishing, messages go
	 * to the default Handler and no views are touched.
	 */
	private final class MessageHandler extends Handler {

		private static final int MESSAGE_WHAT_SHOW_LOADING = 1;

		private static final int MESSAGE_WHAT_SHOW_CONTENT = 2;

		private static final int MESSAGE_WHAT_SHOW_ERROR_VIEW = 3;

		private static final int MESSAGE_WHAT_HIDE_ERROR_VIEW = 4;

		@Override
		public void handleMessage(Message msg) {
			if (CommonUtils.getRootActivity(BaseFrameActivity.this).isFinishing()) {
				super.handleMessage(msg);
			} else {
			switch (msg.what) {
			case MESSAGE_WHAT_SHOW_LOADING:
				showLoading();
				break;
			case MESSAGE_WHAT_SHOW_CONTENT:
				showContent();
				break;
			case MESSAGE_WHAT_SHOW_ERROR_VIEW:
				showErrorView((String) msg.obj, msg.arg1);
				break;
			case MESSAGE_WHAT_HIDE_ERROR_VIEW:
				hideErrorView();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
		}
	}

	/**
	 * Must be overridden by any subclass that uses showLoading, showContent or isLoadingShown.
	 */
	protected View getLoadingIndicatorView() {
		throw new IllegalStateException(
				"you must implement getLoadingIndicatorView");
	}

	/**
	 * Binds the service through the root activity of the activity chain.
	 */
	@Override
	public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
		Activity parent = this;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		// At the root, super is used so this override does not call itself.
		return (parent == this) ? super.bindService(intent, conn, flags)
				: parent.bindService(intent, conn, flags);
	}

	/**
	 * Must be overridden; showLoading calls it before reading the indicator view.
	 */
	protected void ensureLoadingView() {
		throw new IllegalStateException(
				"you must implement ensureLoadingIndicatorView");
	}

	public View getTitleBar() {
		return titleBar;
	}

	public void showContent() {
		if (!isOnMainThread()) {
			handler2.obtainMessage(MessageHandler.MESSAGE_WHAT_SHOW_CONTENT)
					.sendToTarget();
		} else {
			View loadingView = getLoadingIndicatorView();
			View contentView = getContentView();
			// The indicator is detached from its parent, not just hidden, so a later showLoading
			// needs a fresh one.
			if (loadingView != null) {
				((ViewGroup)loadingView.getParent()).removeView(loadingView);
			}
			if(contentView!=null&& contentView.getVisibility()!=View.VISIBLE)
				contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The default content is the whole decor view; subclasses return their own content view.
	 */
	protected View getContentView() {
		return getWindow().getDecorView();
	}

	public void onRetry() {
	}

	@Override
	public void onBackPressed() {
		// At the task root, a press only shows a toast and records the time; a second press within
		// 5000 ms finishes. For example, a press at T shows the toast, a press at T+3000 finishes,
		// and a press at T+6000 would show the toast again.
		if (isTaskRoot()) {
			if ((System.currentTimeMillis() - lastBackPressTime) > 5000)
			{
				Toast.makeText(BaseFrameActivity.this, "再按一次退出", Toast.LENGTH_LONG)
						.show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate, so the activity is listed even while it is being
		// created.
		registerActivity();
		boolean customTitle = true;
		super.onCreate(savedInstanceState);
		mainThread = Looper.getMainLooper().getThread();
		// Window features must be requested before setContentView. Embedded activities get no
		// title; top-level ones get the custom title layout.
		if (getParent() != null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			customTitle = false;
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		super.setContentView(R.layout.baseactivity);
		View contentView = getWindow().getDecorView();
		if (customTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.basetitle);
			titleView = findViewById(R.id.CustomTitleView);
			if (titleView != null) {
				titleContainer = (ViewGroup) titleView.getParent();
				// When the title view sits directly in the decor view and is itself a ViewGroup,
				// it becomes the container. Otherwise its parent becomes the container, resized to
				// wrap height and match width.
				if (!(titleContainer == contentView && titleView instanceof ViewGroup)) {
					ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					titleContainer = (ViewGroup) titleView;
				}
				titleContainer.setPadding(0, 0, 0, 0);
				titleBar = createTitleBar();
				if (titleBar != null) {
					titleContainer.addView(titleBar,
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					// With no custom bar from createTitleBar, the inflated title layout itself
					// serves as the title bar.
					titleBar = titleView;
				}
			}
		}
		View title = getTitleBar();
		if (title != null && title instanceof TitleActionBar) {
			TitleActionBar tb = (TitleActionBar) title;
			tb.setLeftButton(-1, new BaseFrameBackClickListener(this));
		}
		// Brightness comes from AppConfig; onResume applies it again, so a value changed elsewhere
		// takes effect on return.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		float level = AppConfig.getScreenBrightness(this);
		wl.screenBrightness = level; // 调节屏幕的亮度
		getWindow().setAttributes(wl);
	}

	@Override
	protected void onDestroy() {
		// The monitor is null if onPostCreate never ran.
		if (networkMonitor != null)
			networkMonitor.stop();
		unregisterActivity();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For an embedded activity, the first back event (repeat count 0) returns false, leaving
		// it to the parent activity.
		if (getParent() != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					return false;
				}
			}
		}
		// Repeated search key events are consumed.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (event.getRepeatCount() > 0)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (getParent() != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					return false;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Starts after creation completes. If a connection already exists, the hook runs once at
		// once, without waiting for a change notification.
		startNetworkMonitor();
		if (isNetworkAvailable()) {
			networkChecked = true;
			handleNetworkChange(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		float level = AppConfig.getScreenBrightness(this);
		wl.screenBrightness = level; // 调节屏幕的亮度
		getWindow().setAttributes(wl);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false turns off the search UI for these activities.
		return false;
	}

	public boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkConnected(this);
	}

	protected void onLoadComplete() {
	}

	/**
	 * For overriding
	 * 
	 * @return the title bar view
	 */
	protected View createTitleBar() {
		return null;
	}

	public void hideTitleBar() {
		if (titleContainer != null)
			titleContainer.setVisibility(View.GONE);
	}

	/**
	 * Each overload tells onContentChanged after replacing content, and subclasses filter that
	 * notification.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onContentChanged();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onContentChanged();
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// Keeps the TitleActionBar text in step with the activity title.
		if (titleBar != null && titleBar instanceof TitleActionBar) {
			((TitleActionBar) titleBar).setTitle(getTitle());
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleBar != null && titleBar instanceof TitleActionBar) {
			((TitleActionBar) titleBar).setTitle(title);
		}
	}

	@Override
	public void setTitleColor(int textColor) {
		super.setTitleColor(textColor);
		if (titleBar != null && titleBar instanceof TitleActionBar) {
			((TitleActionBar) titleBar).setTitleTextColor(textColor);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Launched from the root activity, so the result is delivered to the root.
		Activity rootActivity = CommonUtils.getRootActivity(this);
		if (rootActivity == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			rootActivity.startActivityForResult(intent, requestCode);
		}
	}

	public void showTitleBar() {
		if (titleContainer != null)
			titleContainer.setVisibility(View.VISIBLE);
	}

	public boolean isOnMainThread() {
		Thread currentThread = Thread.currentThread();
		// Compares thread ids with the main thread captured in onCreate.
		boolean isMainThread = mainThread.getId() == currentThread.getId();
		return isMainThread;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		// The same walk to the topmost parent as bindService, so binding and unbinding happen on
		// the same activity.
		Activity parent = this;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		if (parent == this) {
			super.unbindService(conn);
		} else {
			parent.unbindService(conn);
		}
	}

	public void showLoading() {
		// Off the main thread, only posts a message and returns. On it, makes sure an indicator
		// exists, then shows it and hides the content only when an indicator was found.
		if (!isOnMainThread()) {
			handler2.obtainMessage(MessageHandler.MESSAGE_WHAT_SHOW_LOADING)
					.sendToTarget();
			return;
		}
		ensureLoadingView();
		View loadingIndicatorView = getLoadingIndicatorView();
		View contentView = getContentView();
		if (loadingIndicatorView != null) {
			loadingIndicatorView.setVisibility(View.VISIBLE);
			if (contentView != null) {
				contentView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isLoadingShown() {
		View view = getLoadingIndicatorView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Undoes showErrorView: makes the content visible again and detaches the error view from the
	 * content's parent, where it was added. Does nothing when no error view is shown.
	 */
	public void hideErrorView() {
		if (!isOnMainThread()) {
			handler2.obtainMessage(MessageHandler.MESSAGE_WHAT_HIDE_ERROR_VIEW)
					.sendToTarget();
		} else if (errorView != null) {
			View contentView = getContentView();
			contentView.setVisibility(View.VISIBLE);
			((ViewGroup) contentView.getParent()).removeView(errorView);
			errorView = null;
		}
	}
	
}
