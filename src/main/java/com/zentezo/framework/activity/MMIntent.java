/*
 * Intent subclass with typed setters and matching static getters over fixed extra keys. The
 * getters take any Intent, so they still work once the intent is delivered to an activity as a
 * plain Intent. Collection index and persistence, content URL, style flag, content factory class,
 * ad place id, caller class name, layout id and a parcelable PageInfo are each stored under their
 * own key. When the object is garbage collected, finalize asks ListBrowserActivity or
 * ExpandableListBrowserActivity to release its collection, choosing by the objcaller extra.
 */
package com.zentezo.framework.activity;

import android.content.Context;
import android.content.Intent;

import com.zentezo.framework.util.Logger;

/**
 * 应用中的intent逻辑上是分两大类，一类是用于从控制层（如adapter）传递数据到界面层,其针对显示传递一些属性数据，此类intent的创建应该统一
 * 调用setXXX方法设置属性，另一类是不用传递属性或者传递的属性是只和intent传递相关的而没有显示作用的，则 调用putExtra(...)方法直接设置
 */
public class MMIntent extends Intent
{

	public MMIntent(Intent o)
	{
		super(o);
	}

	public MMIntent()
	{
	}

	public MMIntent(Context packageContext, Class<?> cls)
	{
		super(packageContext, cls);
	}

	/**
	 * Log tag used by finalize.
	 */
	protected final String tag="MMIntent";

	/**
	 * 设置集合列表的集合下标以及该集合是否持久化
	 * @param collectionIdx  集合列表的集合下标
	 * @param collpersist  集合是否持久化
	 */
	public void setCollection(int collectionIdx,boolean collpersist)
	{
		// Read back with getCollectionIndex and isCollPersist; removeCollectionIndex clears only
		// the index and leaves collpersist set.
		this.putExtra("collectionidx", collectionIdx);
		this.putExtra("collpersist", collpersist);
		
	}
	
	
	/**
	 * 获取集合下标
	 */
	public static int getCollectionIndex(Intent i,int defIdx)
	{
		// Returns defIdx when no "collectionidx" extra is present.
		return i.getIntExtra("collectionidx", defIdx);
	}
	
	/**
	 * 设置页面内容的URL
	 * @param conUrl
	 */
	public void setConUrl(String conUrl)
	{
		this.putExtra("conurl", conUrl);
	}
	
	public static String getConUrl(Intent i)
	{
		return i.getStringExtra("conurl");
	}
	
	/**
	 * 设置是否手机风格样式的显示
	 * @param iphoneStyle
	 */
	public void  setIphoneStyle(boolean iphoneStyle)
	{
		this.putExtra("iphonestyle", iphoneStyle);
	}
	
	public static boolean isIphoneStyle(Intent i)
	{
		return i.getBooleanExtra("iphonestyle", false);
	}

	/**
	 * 设置应用内容加载实现类
	 * @param clazz
	 */
	public void setConFactClass(String clazz)
	{
		this.putExtra("confactclass", clazz);
	}
	
	public static String getConFactClass(Intent i)
	{
		return i.getStringExtra("confactclass");
	}
	
	/**
	 * Static, so it can set the layout on any Intent; getLayoutId reads it back with -1 as the
	 * default.
	 */
	public static void setLayoutId(Intent i,int layoutid)
	{
		 i.putExtra("layoutid", layoutid);
	}

	/**
	 * 在广告栏目中用于传递广告栏目的位置ID
	 * @param ph
	 */
	public void setAdvPlaceId(String ph)
	{
		this.putExtra("advplaceid", ph);
	}

	public static String getAdvPlaceId(Intent i)
	{
		return i.getStringExtra("advplaceid");
	}

	/**
	 * 返回当前集合是否持久化
	 */
	public static boolean isCollPersist(Intent i)
	{
		return i.getBooleanExtra("collpersist", false);
	}
	
	/**
	 * 去除当前的集合下标
	 */
	public static void removeCollectionIndex(Intent i)
	{
		i.removeExtra("collectionidx");
	}
	
	/**
	 * 设置当前的对象调用者类名
	 */
	public void setObjCaller(String objCaller)
	{
		this.putExtra("objcaller", objCaller);
	}
	
	/**
	 * 返回对象调用者类名
	 */
	public static String getObjCaller(Intent i)
	{
		return i.getStringExtra("objcaller");
	}
	
	
	public static PageInfo getPageInfo(Intent i)
	{
		// Returns null when no "pageinfo" extra is present; a parcelable of another type under
		// that key throws a ClassCastException.
		return (PageInfo) i.getParcelableExtra("pageinfo");
	}
	
	public static int getLayoutId(Intent i)
	{
		return i.getIntExtra("layoutid", -1);
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Only an objcaller naming one of the two browser activities triggers a release; any other
		// value, including null, just logs.
		String caller=MMIntent.getObjCaller(this);
		Logger.debug(tag, "call finalize ,caller="+caller);
		if(ListBrowserActivity.class.getName().equals(caller))
		{
			ListBrowserActivity.releaseCollection(this);
		}
		else if(ExpandableListBrowserActivity.class.getName().equals(caller))
		{
			ExpandableListBrowserActivity.releaseCollection(this);
		}
		super.finalize();
	}
	
	

}
