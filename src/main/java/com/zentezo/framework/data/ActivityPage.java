package com.zentezo.framework.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentezo.framework.activity.PageInfo;

import java.util.List;

/**
 * <p>
 * 描述：列表活动的控制基类
 * 
 * 1.传入activity对象
 * 2.提供生命周期函数，实现生命周期响应方法
 * 3.提供startActivity接口，实现activity页面开启
 * 4.提供activityResult接口，实现activity返回数据响应方法
 * 
 */
public abstract class ActivityPage {
	public String simpleName = "";
	public Activity activity = null;
	
	protected ActivityPage(Activity activity) {
		// getClass() returns the runtime class, so simpleName is the concrete subclass's name, not
		// "ActivityPage".
		simpleName = getClass().getSimpleName();
		this.activity = activity;
	}

	/**
	 * 获得页面的pageinfo
	 */
	public abstract PageInfo getPageInfo();

	/**
	 * 获得footerview
	 */
	public View getFooterView() {
		return null;
	}

	/**
	 * 响应activity的生命周期
	 */
	public void onActivityDestroy() {
	}

	/**
	 * 响应activity的生命周期
	 * @param savedInstanceState
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
	}

	/**
	 * 响应activity的生命周期
	 */
	public void onActivityResume() {
	}

	/**
	 * 响应activity的生命周期
	 */
	public void onActivityPause() {
	}
	
	/**
	 * 响应activity的onActivityResult方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * 启动另一个Activity
	 * @param intent
	 */
	public void startActivity(Intent intent) {
		// Throws NullPointerException for pages built without an activity, such as SimpleTask.
		activity.startActivity(intent);
	}
	
	/**
	 * Page 4 with 120 rows appends "&currentPage=5&totalRows=120". A non-http URL, or a page of 0
	 * or less, comes back as given.
	 */
	public String getNextPageUrl(String requestUrl, int currentPage,
			int totalRows) {
		if (currentPage > 0
				&& (requestUrl.startsWith("http://") || requestUrl
						.startsWith("https://"))) {
			requestUrl += "&currentPage=" + (currentPage + 1);
			if (totalRows > 0) {
				requestUrl += "&totalRows=" + totalRows;
			}
		}
		return requestUrl;
	}
	
	/**
	 * 保存页面状态, 默认返回空
	 */
	public Bundle saveInstanceState() {
		// Returning null means the page saves no state.
		return null;
	}
	
	/**
	 * 从保存的状态中读取列表, 默认返回空
	 */
	public List readFromState() {
		return null;
	}

}
