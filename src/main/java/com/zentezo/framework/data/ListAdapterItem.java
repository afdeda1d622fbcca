/*
 * List item for the refresh area: it cannot be selected, reports itself as refreshable, and
 * subclasses supply its items through readItems2.
 */
package com.zentezo.framework.data;

import java.util.List;

/**
 * 用来匹配ListAdapter显示的列表Item项（主要是刷新区）
 *
 */
public abstract class ListAdapterItem extends AdapterItem  {
	public abstract List readItems2();
	@Override
	public boolean isEnabled() {
		return false;
	}
	public boolean isRefreshable() {
		return true;
	}
}
