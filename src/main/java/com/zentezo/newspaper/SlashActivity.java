/*
 * Splash screen that shows the newest cached push image, initialises device info and app
 * directories, and starts HotNewsService when it is not already running. It then posts a register
 * request whose reply goes to registerCallback, and schedules message 3 on SlashHandler 10 seconds
 * later. navigateNext leaves for the guide or the page launcher depending on a first-use
 * preference. The back and search keys are swallowed, so the splash cannot be left by key.
 */
package com.zentezo.newspaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.LogUtil;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.download.VersionUpdateManager;
import com.zentezo.newspaper.service.HotNewsService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SlashActivity extends Activity {
	
	/**
	 * 判断当前服务是否正在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {  
		// Scans every running service, since Integer.MAX_VALUE sets no limit, and compares full
		// class names; an empty list returns false at once.
		boolean isRunning = false;  
		ActivityManager activityManager = (ActivityManager)  
				mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningServiceInfo> serviceList  
		= activityManager.getRunningServices(Integer.MAX_VALUE);  
		if (!(serviceList.size()>0)) {  
			return false;  
		}
		for (int i=0; i<serviceList.size(); i++) {  
			if (serviceList.get(i).service.getClassName().equals(className) == true) {  
				isRunning = true;  
				break;  
			}  
		}  
		return isRunning;  
	}
	
	/**
	 * Static, so it outlives this activity; registerServer sets it to true.
	 */
	public static boolean splashDone = true;
	static Object lock = new Object();
	
	private VersionUpdateManager adLoader = null;
	/**
	 * Loads the current paper's ad only when both the paper and its ad info exist, creating the
	 * loader on first use and reusing it afterwards.
	 */
	final void loadSplashAd(){
		if(AppConfig.currentPaper != null){
			if(AppConfig.currentPaper.adInfo != null){
				if(adLoader == null)
					adLoader = new VersionUpdateManager(this);
				
	           adLoader.load(this, AppConfig.currentPaper.adInfo);
			}
				
		}
	}
	
	ResponseHandler loadCallback = new SlashHtmlParser(this);
	
	public void showSplashImage(){
		ImageView view = (ImageView)this.findViewById(R.id.slash_image);
		try{
			File file = new File(AppConfig.pushDir);   
			String[] entries = file.list(new CacheFileFilter(this));
			if(entries != null && entries.length > 0){
				// After the sort the lexicographically greatest name is used, for example b.png
				// over a.png. pushDir is joined to that name with no separator, so pushDir must
				// end with one.
				Arrays.sort(entries);
				String pushpng = entries[entries.length - 1];
				for(int i=0;i<entries.length;i++){
					LogUtil.d("SlashActivity", "pushpngname=" + entries[i]);
				}
				
				pushpng = AppConfig.pushDir + pushpng;
				LogUtil.d("SlashActivity", "pushpng=" + pushpng);
				// decodeFile returns null for an unreadable file, which leaves the view with no
				// image.
				Bitmap bmp = BitmapFactory.decodeFile(pushpng);
				view.setImageBitmap(bmp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void navigateNext(int delayTime){
		Intent it = new Intent();
		// A missing or empty first-use value sends the user to GuideActivity; otherwise the
		// launcher opens with fromSplash set to "1".
		String firstUse = AppConfig.getPreference(this, "renow_first_use_v30");
		if(firstUse == null || firstUse.length() <= 0)
			it.setClass(SlashActivity.this, GuideActivity.class);
		else{
			it.setClass(SlashActivity.this, PageLauncherActivity.class);
			it.putExtra("fromSplash", "1");
		}
		this.startActivity(it);
		// Finishing the splash keeps back from returning to it.
		this.finish();
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	ResponseHandler registerCallback = new SlashRegisterCallback(this);
	
	public void registerServer(){
		String loadUrl = "http://203.0.113.10/TTNews/service";
		LogUtil.d("SlashActivity", "loadUrl=" + loadUrl);
		HttpRequest req = DataActionManager.getInstance(this).register();
		LogUtil.log("time", "---> Register " + loadUrl);
		UrlLoader.getInstance(this).loadUrlWithEntity(loadUrl, req.entity, new HeaderRequest(this, req.headers), registerCallback);
		splashDone = true;
		// Scheduled only after the request is sent; message 3 reaches SlashHandler after 10000 ms.
		handler.sendEmptyMessageDelayed(3, 10000);
	}
	
	Handler handler = new SlashHandler(this);
	
	public void showNetworkError(){
		try{
			DialogBuilder builder = new DialogBuilder(this);
			// The dialog cannot be cancelled, so only the confirm button, handled by
			// SlashExitDialogListener, closes it; if building or showing the dialog fails, the
			// activity finishes.
			builder.setCancelable(false);
			builder.setTitle2("提示");
			builder.setMessage2("您的网络目前无法连接到服务器,请稍后再试.");
			builder.setPositiveButton("确定",new SlashExitDialogListener(this));
			builder.create().show();
		}catch(Exception e){
			e.printStackTrace();
			this.finish();
		}
	}
	
	public void startHotNewsService(){
		if(isServiceRunning(this, "com.zentezo.newspaper.service.HotNewsService"))
			return;
		Intent it = new Intent(this, HotNewsService.class);
		this.startService(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_slash);
		
		showSplashImage();
		
		// Device info and directories are set up before the service start and the register call
		// that follow.
		AppConfig.initDeviceInfo(this);
		AppConfig.createDirectories();
		startHotNewsService();
		registerServer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
}
