/*
 * FragmentActivity counterpart of the background-return check: when the app is restarted after
 * leaving the screen, it sends a checkVersion request whose reply goes to BFResponseHandler.
 * onStop leaves the stopping class name in ScreenMetrics.cacheDir, sleeps one second and starts a
 * DataLoaderThread. The request in onRestart goes out only while pendingRefresh is false.
 */
package com.zentezo.newspaper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.download.VersionUpdateManager;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.HttpRequest;

import java.util.List;

public class BFFragmentActivity extends FragmentActivity{
	
	/**
	 * Initially true, which keeps onRestart silent until another part of the app sets it false.
	 */
	boolean pendingRefresh = true;
	LoginInfo.VersionInfo pendingCallback = null;
	
	VersionUpdateManager loader = null;
	
	ResponseHandler requestCallback = new BFResponseHandler(this);
	Handler handler = new BFMessageHandler(this);
	
	private String getTopActivityClassName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks != null) {
			// getRunningTasks(1) returns at most one entry, so index 0 is the front task.
			String className = tasks.get(0).topActivity.getClassName();
			return className;
		} else {
			return null;
		}
	}


	private boolean isNotCurrentActivity() {
		if (isAppInForeground()) {
			return false;
		} else {
			// Outside the foreground, the activity is current only when its class name matches the
			// one the last onStop saved.
			if (!this.getClass().getName().equals(ScreenMetrics.cacheDir)) {
				Logger.d("BFActivity", "activity not current " + this.getClass().getName());
				return true;
			} else {
				Logger.d("BFActivity", "activity is current " + this.getClass().getName());
				return false;
			}
		}
	}


	private String getAppPackageName(Context context) {
		return context.getPackageName();
	}


	boolean isAppInForeground() {
		String pkgName = getAppPackageName(this);
		String activityName = getTopActivityClassName(this);
		// The app counts as foreground when the front activity's class name begins with the
		// package name, e.g. com.zentezo.newspaper.CommentListActivity under
		// com.zentezo.newspaper.
		if (pkgName != null && activityName != null && activityName.startsWith(pkgName)) {
			Logger.d("BFActivity", "App is Fore " + this.getClass().getName());
			return true;
		} else {
			Logger.d("BFActivity", "App is Back " + this.getClass().getName());
			return false;
		}
	}

	
	@Override
	protected void onRestart() {
		Logger.d("BFActivity", "onRestart");
		super.onRestart();
		
		if(pendingRefresh == false) {
			// Set back to true first, so only one version check goes out each time the flag is
			// cleared.
			pendingRefresh = true;
			HttpRequest req = DataActionManager.getInstance(this).checkVersion();

			UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity, new
				HeaderRequest(BFFragmentActivity.this, req.headers), this.requestCallback);
			
			Logger.d("BFActivity", "back to fore ---> " + this.getClass().getName());
		}
		
	}
	
	@Override
	protected void onStop() {
		Logger.d("BFActivity", "onStop");
		ScreenMetrics.cacheDir = this.getClass().getName();
		
		super.onStop();
		try{
			Thread.sleep(1000);
			(new DataLoaderThread(this)).start();
		} catch(Exception e) {
			
		}
	}

}
