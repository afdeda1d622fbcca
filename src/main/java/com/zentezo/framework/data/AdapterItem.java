/*
 * Base for list entries: each entry builds its view and updates an existing one, and it is enabled
 * with view type 0 unless overridden.
 */
package com.zentezo.framework.data;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表Item的基类，列表需要显示的元素，控制基类
 *
 *
 */
public abstract class AdapterItem {
	public boolean isEnabled() {
		return true;
	}
	public abstract View getView(int viewPos, ViewGroup listContainer);
	public abstract void updateView(View view, int viewPos, ViewGroup listContainer);
	public int getItemViewType() {
		return 0;
	}
}
