/*
 * Extends LocalActivityManager to record the ids of started child activities in start order. It
 * reads the superclass's private mActivities map and mActivityArray list by reflection, so that
 * destroyActivity can also drop a finished record from them. dispatchDestroy destroys tracked
 * children in start order before the superclass runs its own teardown.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import com.zentezo.framework.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按启动顺序记录子Activity的LocalActivityManager
 * 和LocalActivityManager机制和接口完全兼容
 */
public class TrackingActivityManager extends LocalActivityManager {

	private Map activityMap = null;
	private ArrayList activityArray = null;
	private List activityNames = new ArrayList();

	public TrackingActivityManager(Activity parent, boolean singleThreadMode) {
		super(parent, singleThreadMode);
		// If reflection fails, both fields stay null and destroyActivity skips the extra cleanup.
		try {
			this.activityMap = (Map) ReflectionUtil.getFieldValue(this, LocalActivityManager.class.getName(),"mActivities");
			this.activityArray = (ArrayList) ReflectionUtil.getFieldValue(this, LocalActivityManager.class.getName(),"mActivityArray");
		} catch (Exception e) {}
	}

	private void trackActivity(String id){
		// Removing first keeps each id only once and moves a restarted id to the end of the order.
		untrackActivity(id);
		this.activityNames.add(id);
	}

	private void untrackActivity(String id){
		// The loop breaks right after remove, so the list is not iterated again after it is
		// modified.
		for(Object item : this.activityNames){
			String sid = (String) item;
			if(sid.equals(id)){
				this.activityNames.remove(item);
				break;
			}
		}
	}

	@Override
	public Window destroyActivity(String id, boolean finishing) {
		if(finishing)this.untrackActivity(id);
		Object p = null;
		// The record is looked up before the superclass call, so it can still be removed from the
		// array afterwards.
		if(this.activityMap!=null)p = ReflectionUtil.invokeMethod(this.activityMap,"get",new Class[]{Object.class},new Object[]{id});
		Window w = super.destroyActivity(id,finishing);
		if(finishing){
			if(this.activityMap!=null)this.activityMap.remove(id);
			if(this.activityArray!=null && p!=null)this.activityArray.remove(p);
		}
		return w;
	}

	@Override
	public void dispatchDestroy(boolean finishing) {
		// Names are moved out first because destroyActivity with finishing true also removes ids
		// from activityNames.
		List keys = new ArrayList();
		while(this.activityNames.size()>0)keys.add(this.activityNames.remove(0));
		for(Object id : keys){
			String key = (String) id;
			this.destroyActivity(key,finishing);
		}
		super.dispatchDestroy(finishing);
	}

	@Override
	public Window startActivity(String id, Intent intent) {
		Window w = super.startActivity(id,intent);
		this.trackActivity(id);
		return w;
	}

}
