/*
 * List page filled from an HTTP request. Subclasses provide page info and parse items from an
 * XmlPacket. By default the request uses GET, sends no request body and supplies no HostResolver.
 * The one-argument constructor starts with a null item collection.
 */
package com.zentezo.framework.data;

import android.app.Activity;

import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.loader.HostResolver;
import com.zentezo.framework.response.XmlPacket;

import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * http列表请求
 */
public abstract class HttpListPage extends CollectionPage {
	/**
	 * 构造方法
	 * @param activity
	 */
	public HttpListPage(Activity activity) {
		super(activity, null);
	}
	/**
	 * 构造方法
	 * @param activity
	 * @param items
	 */
	public HttpListPage(Activity activity, Collection items) {
		super(activity, items);
	}

	@Override
	public abstract PageInfo getPageInfo();

	/**
	 * @return true:get; false:post
	 */
	public boolean isHttpGet() {
		return true;
	}
	/**
	 * Returns no request body by default, which fits the GET default from isHttpGet.
	 */
	public HttpEntity generateHttpEntity(){
		return null;
	}
	public HostResolver generateMakeHttpHead() {
		return null;
	}

	public abstract List readItems(XmlPacket xp);
}
