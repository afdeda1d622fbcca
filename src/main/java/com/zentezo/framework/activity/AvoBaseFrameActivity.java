/*
 * Base activity that keeps non-child instances in a shared static list, applies a stored screen
 * brightness, and starts a network monitor once creation is done. Showing or hiding the loading
 * view and the error message can be asked for from any thread. A call made off the main thread is
 * posted to MessageHandler, which calls the same method again unless the root activity is
 * finishing. Subclasses must override ensureLoadingIndicatorView and getLoadingIndicatorView. When
 * this activity is embedded, service binding and startActivityForResult go to the outermost
 * parent. On the task root, the back key must be pressed twice within five seconds to exit.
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
import android.widget.Toast;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.widget.AvoErrorViewBuilder;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动基类
 *
 */
public class AvoBaseFrameActivity extends Activity{
	
	/**
	 * 实例列表
	 */
	private static List instances = new ArrayList();
	
	/**
	 * The error view currently shown in place of the root view, or null when none is shown.
	 */
	private View messageView;
	/**
	 * Created on first need in ensureNetworkMonitor and stopped in onDestroy.
	 */
	NetworkUtil.NetworkInfoHolder networkMonitor;
	protected String className = getClass().getSimpleName();
	
	/**
	 * 记录按下的最后一次返回键事件
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * 当前实例的根视图
	 */
	protected View rootView = null;
	
	/**
	 * 消息处理句柄, 处理加载条及消息视图的显示与隐藏
	 */
	private Handler	handler = new MessageHandler();
	
	/**
	 * Set to true in onPostCreate when a connection exists at startup.
	 */
	boolean connected = false;
	
	/**
	 * Stays null until onCreate. isMainThread, and every view method that calls it, must therefore
	 * run only after onCreate.
	 */
	private Thread mainThread;
	
	/**
	 * 创建网络监控器
	 */
	private void ensureNetworkMonitor(){
		// The null check keeps a second call from starting another monitor.
		if (networkMonitor == null) {
			networkMonitor = new NetworkUtil.NetworkInfoHolder(this);
			networkMonitor.setListener(handler, new NetworkListener(this));
			networkMonitor.start();
		}
	}
	
	/**
	 * 注册实例
	 */
	private void registerInstance() {
		synchronized (instances) {
			// Embedded child activities are not listed. The contains check keeps an instance from
			// being added twice.
			if (!isChild() && !instances.contains(this)) {
				instances.add(this);
			}
		}
	}
	
	/**
	 * 分发网络状态改变事件
	 */
	private void dispatchNetworkChange(NetworkInfo networkInfo){
		if (this.isTaskRoot()) {
		}
		onNetworkChanged(networkInfo);
	}
	
	/**
	 * 注销实例
	 */
	private void unregisterInstance() {
		synchronized (instances) {
			if (!isChild()) {
				instances.remove(this);
			}
		}
	}
	
	/**
	 * 根据网络状态执行的额外操作
	 */
	protected void onNetworkChanged(NetworkInfo info){
	}
	
	/**
	 * 加载开始事件
	 */
	protected void onLoadingStart(){
		
	}
	
	/**
	 * 是否是主线程
	 */
	public boolean isMainThread() {
		Thread current = Thread.currentThread();
		// Compares thread ids with the main looper's thread that was captured in onCreate.
		return mainThread.getId() == current.getId();
	}
	
	/**
	 * 显示加载条
	 */
	public void showLoading(){
		// Off the main thread, a message is queued and MessageHandler calls this method again from
		// its own thread.
		if (!isMainThread()) {
			handler.obtainMessage(LOADING).sendToTarget();
			return;
		}
		// The base version throws, so a subclass that never overrides it fails here.
		ensureLoadingIndicatorView();
		View loadingView = getLoadingIndicatorView();
		View rootView = getRootView();
		
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			if (rootView != null) {
				// The root view is hidden while loading, so only the loading view is visible.
				rootView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 判断加载条是否显示
	 */
	public boolean isLoadingShowing() {
		View loadingView = getLoadingIndicatorView();
		return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 隐藏消息内容
	 */
	protected void hideMessage(){
		if (!isMainThread()) {
			handler.obtainMessage(HIDE_MESSAGE).sendToTarget();
			return;
		}
		if (messageView != null) {
			View root = getRootView();
			// The root view is shown again before the message view is removed from the root's
			// parent, which must exist.
			root.setVisibility(View.VISIBLE);
			ViewGroup parent = (ViewGroup)root.getParent();
			parent.removeView(messageView);
			messageView = null;
		}
	}
	
	/**
	 * 刷新当前显示的实例内容
	 */
	public void onRefresh(){
		
	}
	
	/**
	 * 准备加载条视图, 子类必须实现
	 */
	protected void ensureLoadingIndicatorView(){
		throw new IllegalStateException("you must implement ensureLoadingIndicatorView");
	}
	
	/**
	 * 隐藏加载条
	 */
	public void hideLoading(){
		if (!isMainThread()) {
			handler.obtainMessage(LOADING_COMPLETE).sendToTarget();
			return;
		}
		View loadingView = getLoadingIndicatorView();
		View rootView = getRootView();
		if (loadingView != null) {
			ViewGroup parent = (ViewGroup)loadingView.getParent(); 
			// The loading view is removed from its parent rather than hidden, so the next
			// showLoading has to supply it again.
			parent.removeView(loadingView);
		}
	
		if (rootView != null
				&& rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示消息内容, 隐藏根视图并把消息视图加入其父视图中
	 */
	protected void showMessage(String msg, final int id){
		if (!isMainThread()) {
			// The id travels in arg1 and the text in obj, which is how handleMessage unpacks them.
			handler.obtainMessage(SHOW_MESSAGE, id, 0, msg).sendToTarget();
			return;
		}
		// Any earlier message view is detached first, so at most one error view is attached.
		if (messageView != null) {
			ViewGroup parent = (ViewGroup)messageView.getParent();
			if (parent != null) {
				parent.removeView(messageView);
			}
		}
		View errorView = AvoErrorViewBuilder.buildErrorView(this, msg, id);
		View root = getRootView();
		root.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup)root.getParent();
		
		// The error view is added to the root view's parent and fills it, taking the place of the
		// hidden root.
		parent.addView(errorView, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		messageView = errorView;
	}
	
	/**
	 * 绑定服务时委派给最顶层的父Activity
	 */
	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags){
		Activity rootActivity = this;
		Activity parent = rootActivity;
		// Walks up the getParent chain to the outermost activity. A top-level activity ends the
		// walk as itself.
		while ((parent = parent.getParent()) != null) {	
			rootActivity = parent;
		}
		if (rootActivity == this) {
			return super.bindService(service, conn, flags);
		}
		return
			rootActivity.bindService(service, conn, flags);
	}
		
	/**
	 * 按两下退出事件, 5秒内再次按下返回键时退出
	 */
	@Override
	public void onBackPressed() {
		// Example: with lastBackPressTime 0, a press at 10000 ms gives a gap over 5000, so the
		// toast shows and the time is stored. A second press at 13000 ms gives 3000, which is not
		// over 5000, so the activity finishes.
		if(this.isTaskRoot()){
			long currentTimes=System.currentTimeMillis();
			if((currentTimes-lastBackPressTime)>5000){
				Toast.makeText(AvoBaseFrameActivity.this,
					"再按一次退出", Toast.LENGTH_LONG).show();
				lastBackPressTime=System.currentTimeMillis();
			}else{
				this.finish();
			}
			
		}else{
			this.finish();
		}
	}
	
	/**
	 * 系统初始化开始
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens before super.onCreate.
		registerInstance();
		super.onCreate(savedInstanceState);
		mainThread = Looper.getMainLooper().getThread();
		// Window features must be requested before any content view is set, so this comes before
		// the setContentView call below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the superclass method directly, bypassing this class's setContentView overrides.
		super.setContentView(R.layout.baseactivity);
		View content = this.getWindow().getDecorView();
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        // The brightness comes from AppConfig and is applied again in onResume, so a changed
        // setting shows up when the activity returns.
        wmlp.screenBrightness = AppConfig.getScreenBrightness(this);
        this.getWindow().setAttributes(wmlp);
	}
	
	/**
	 * 界面销毁
	 */
	@Override
	protected void onDestroy() {

		if (networkMonitor != null) {
			networkMonitor.stop();
		}
		unregisterInstance();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An embedded activity returns false on a non-repeated back press, without calling super,
		// so it does not handle that press itself.
		if(this.getParent()!=null){
			if ((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)){
				return false;
			}
		}
		/**屏蔽长按搜索键*/
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() > 0) {
			// Repeated search key events, as in a long press, are consumed and go no further.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(this.getParent()!=null){
			if ((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)){
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The monitor starts only after creation. If already connected, subclasses get one
		// onNetworkChanged call with null info.
		ensureNetworkMonitor();
		if(isConnected()){
			connected = true;
			dispatchNetworkChange(null);
		}
	}

	/**
	 * 恢复界面时重新应用屏幕亮度
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		wmlp.screenBrightness = AppConfig.getScreenBrightness(this);
		this.getWindow().setAttributes(wmlp);
	}

	/**
	 * 重写响应此事件,界面不再弹出Search搜索框
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	/**
	 * 响应界面内容设置, 并委派到onContentChanged方法
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// onContentChanged is called explicitly after every content change made through these
		// overrides.
		onContentChanged();
	}
	
	/**
	 * 响应界面内容设置, 并委派到onContentChanged方法
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onContentChanged();
	}
	
	/**
	 * 响应界面内容设置, 并委派到onContentChanged方法
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onContentChanged();
	}
	
	/**
	 * 处理startActivityForResult方法, 如果是一个子Activity, 那么需要取其最顶层的父Activity, 否则执行类的默认行为
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		Activity rootActivity = CommonUtils.getRootActivity(this);
		if (rootActivity == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			rootActivity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 解绑服务时委派给最顶层的父Activity
	 */
	@Override
	public void unbindService(ServiceConnection conn){
		Activity rootActivity = this;
		Activity parent = rootActivity;
		while ((parent = parent.getParent()) != null) {	
			rootActivity = parent;
		}
		if (rootActivity == this) {
			super.unbindService(conn);
		} else {
			rootActivity.unbindService(conn);
		}
	}
	
	/**
	 * 取得加载条视图, 子类必须实现
	 */
	protected View getLoadingIndicatorView(){
		// Like ensureLoadingIndicatorView, this must be overridden; the base version always
		// throws.
		throw new IllegalStateException("you must implement getLoadingIndicatorView");
	}
	
	/**
	 * 返回当前实例的视图, 默认为窗口的DecorView
	 */
	protected View getRootView(){
		// By default the whole decor view counts as the content, so showLoading would hide the
		// entire window.
		return this.getWindow().getDecorView();
	}
	
	/**
	 * 验证是否已联网
	 */
	protected boolean isConnected(){
		return NetworkUtil.isConnected(this);
	}
		
	/**
	 * 显示加载条
	 */
	private static final int LOADING = 1;
	
	/**
	 * 加载完成事件
	 */
	private static final int LOADING_COMPLETE = 2;
	
	/**
	 * 显示消息
	 */
	private static final int SHOW_MESSAGE = 3;
	
	/**
	 * 隐藏消息
	 */
	private static final int HIDE_MESSAGE = 4;
	
	/**
	 * 自定义消息传递处理程序
	 */
	private final class MessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// If the root activity is finishing, every message is passed to super and no view
			// changes are made.
			Activity rootActivity = CommonUtils.getRootActivity(AvoBaseFrameActivity.this);
			if (rootActivity.isFinishing()) {
				super.handleMessage(msg);
				return;
			}
			
			switch (msg.what) {
			case LOADING:
				// This runs on the handler's thread, so the isMainThread check inside succeeds and
				// the work is done directly.
				showLoading();
				break;
			case LOADING_COMPLETE:
				hideLoading();
				break;
			case SHOW_MESSAGE:
				showMessage((String)msg.obj, msg.arg1);
				break;
			case HIDE_MESSAGE:
				hideMessage();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}		
	}
}
