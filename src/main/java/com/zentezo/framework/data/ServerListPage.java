/*
 * Page of items returned by one server request, built with no activity and no collection.
 * Subclasses parse the items; by default there is no request body and more pages remain.
 */
package com.zentezo.framework.data;

import com.zentezo.framework.response.XmlPacket;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * 服务端返回列表页面（请求一次获取多个项显示）
 * 
 *
 */

public abstract class ServerListPage extends CollectionActivityPage {
	protected ServerListPage() {
		super(null, null);
	}

	public abstract List parseItems(XmlPacket xp);

	public HttpEntity buildRequestEntity() {
		return null;
	}
	
	public boolean hasMorePages() {
		return true;
	}
}
