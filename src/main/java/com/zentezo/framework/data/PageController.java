package com.zentezo.framework.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentezo.framework.activity.PageInfo;

import java.util.List;

/**
 * <p>
 * 描述：页面控制基类
 * 
 * example:
 * 1.传入activity对象
 * 2.生成页面控制对象
 * 3.可重载startActivity接口
 *
 */
public abstract class PageController {
	public Activity activity = null;

	public PageController(Activity activity) {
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
	 * Throws NullPointerException when the page was built without an activity.
	 */
	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}
	
	/**
	 * Adds paging only to http or https URLs, and only when currentPage is positive. The page
	 * requested is currentPage + 1. Page 2 with 50 rows appends "&currentPage=3&totalRows=50";
	 * with 0 rows it appends only "&currentPage=3". In every other case the URL is returned
	 * unchanged.
	 */
	public String getNextPageUrl(String requestUrl, int currentPage,
			int totalRows) {
		if (currentPage > 0
				&& (requestUrl.startsWith("http://") || requestUrl
						.startsWith("https://"))) {
			// The parameter always starts with &, so the URL needs to carry a query already.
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
		return null;
	}
	
	/**
	 * 从保存的状态中读取列表, 默认返回空
	 */
	public List readFromState() {
		return null;
	}
}
