/*
 * Page controller that holds a collection given at construction, which may be null, and leaves
 * reading the item list to subclasses.
 */
package com.zentezo.framework.data;

import android.app.Activity;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * 描述：基本元素为集合的Activity页面的控制接口
 * 
 * example:
 * 1.传入activity对象
 * 2.传入一个数据集合/空的集合
 * 3.实现readItems来生成元素集合
 */
public abstract class CollectionActivityPage extends PageController {
	protected Collection items = null;

	public CollectionActivityPage(Activity activity, Collection items) {
		super(activity);
		this.items = items;
	}

	public abstract List readItems();
}
