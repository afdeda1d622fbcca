/*
 * Settings screen that wires one shared click listener to every option view and sets the
 * night-mode and notify toggle icons from stored preferences. It also shows the version name and
 * the combined cache size, and hides the share entry unless the current paper carries share text.
 * onCreate ends by posting a version-check request whose reply goes to requestCallback.
 * isNotCurrentActivity styles the title bar and background, and onResume repaints the background
 * and reapplies the stored screen brightness. Helper methods save a bitmap as JPEG, open the share
 * chooser and ask before clearing the cache.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.LogUtil;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.download.VersionUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class SettingActivity extends CustomFrameActivity {
	
	public static String cachePath = "/sdcard/hotnews/cache";
	
	LinearLayout rootLayout;
	TextView versionText;
	TextView checkUpdateText;
	TextView fontText;
	TextView clearCacheText;
	LinearLayout mainPageTypeLayout;
	TextView mainPageTypeText;
	ImageButton mainPageTypeButton;
	LinearLayout notifyLayout;
	ImageButton notifyButton;
	TextView notifyText;
	TextView feedbackText;
	TextView shareText;
	
	/**
	 * Created in onCreate only if still null, so one instance serves the activity.
	 */
	VersionUpdateManager imageLoader = null;
	LoginInfo.VersionInfo callback = null;
	
	View.OnClickListener backClickListener = new SettingBackListener(this);
	
	/**
	 * Single listener shared by the check-update, font, clear-cache, night-mode, notify, share and
	 * feedback views set up in onCreate.
	 */
	View.OnClickListener clickListener = new SettingClickListener(this);
	
	/**
	 * Writes the bitmap as a JPEG at quality 80 (on the 0 to 100 scale) only when nothing exists
	 * at path yet; an existing file is kept as is. Any exception, such as a missing parent
	 * directory, is printed and swallowed, so the caller gets no failure signal.
	 */
	void saveBitmap(Bitmap bitmap, String path){
		try{
			LogUtil.d(className, "share_bitmap_path=" + path);
			File f = new File(path);   
		    if ( f.exists() == false ){   
		        f.createNewFile();
		        FileOutputStream fOut = new FileOutputStream(f);
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		        fOut.close();
		    }
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	BitmapBaseParser networkListener = new SettingShareCallback(this);
	
	/**
	 * Opens the system share chooser with the current paper's share text. It reads
	 * AppConfig.currentPaper.contentInfo.extendParam1 (the register answer's share text) without
	 * null checks, and onCreate shows the share entry only when that chain holds usable text.
	 */
	final void unregisterActivity(){
		Intent it=new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, "头条新闻客户端");
		it.putExtra(Intent.EXTRA_TEXT, AppConfig.currentPaper.contentInfo.extendParam1);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(it, "分享"));
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must pick the
	 * confirm button, handled by ClearCacheConfirmListener, or the cancel button.
	 */
	final void showClearCacheDialog(){
		DialogBuilder builder = new DialogBuilder(this);
		builder.setCancelable(false);
		builder.setTitle2("清除缓存");
		builder.setMessage2("确认要清除缓存数据?");
		builder.setPositiveButton("确定",new ClearCacheConfirmListener(this));
		builder.setNeutralButton("取消", new DialogCancelListener(this));
		builder.create().show();
	}
	
	Handler handler = new SettingHandler(this);
	
	ResponseHandler requestCallback = new SettingDataParser(this);
	
	/**
	 * Puts the title bar in mode 5 with the back listener and title, then paints the root dark
	 * (0xff111618) in night mode or white otherwise. It reads rootLayout, so it must run after
	 * onCreate has looked that view up.
	 */
	void isNotCurrentActivity(){
		((TitleActionBar)this.getTitleBar()).setMode(5);
		((TitleActionBar)this.getTitleBar()).setLayoutBackground(R.drawable.title);
		((TitleActionBar)this.getTitleBar()).setTitleBackgroundColor(0);
		((TitleActionBar)this.getTitleBar()).setButtonsOnClickListener(this.backClickListener);
		((TitleActionBar)this.getTitleBar()).setTitle("设置");
		
		if(Preferences.isNightMode(this))
			rootLayout.setBackgroundColor(0xff111618);
		else
			rootLayout.setBackgroundColor(0xffffffff);
	}

	@Override
	protected void onNetworkChanged(NetworkInfo currentNetwork) {
		
	}
	
	/**
	 * Shows the combined size of the news cache, unzip and download directories in megabytes with
	 * two decimals. If any size lookup throws, the label reports the SD card as missing and no
	 * size is shown.
	 */
	void registerActivity(){
		long cacheSize = 0;
		long downloadSize = 0;
		try{
			cacheSize = AppConfig.directorySize(new File(AppConfig.newsCacheDir)) + AppConfig.directorySize(new File(AppConfig.downloadUnzipDir));
			downloadSize = AppConfig.directorySize(new File(AppConfig.downloadDir));
		}catch(Exception e){
			clearCacheText.setText("清除缓存(SD卡不存在)");
			return;
		}
		
		DecimalFormat fnum = new DecimalFormat();       
		fnum.applyPattern("0.00"); 
		// Example: 3,145,728 bytes cached plus 524,288 downloaded gives 3,670,016 / 1,048,576 =
		// 3.5, shown as 3.50M.
		clearCacheText.setText("清除缓存(" + fnum.format((cacheSize+downloadSize)/(1024.0*1024.0)) + "M)");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_settings, null);
		this.setContentView(view);
		
		// rootLayout is read from the inflated view and the rest through the activity; both search
		// the same tree once setContentView has run.
		rootLayout = (LinearLayout)view.findViewById(R.id.layoutRoot);
		versionText = (TextView)this.findViewById(R.id.tvVersion);
		checkUpdateText = (TextView)this.findViewById(R.id.tvCheckUpdate);
		checkUpdateText.setOnClickListener(clickListener);
		// The check-update entry keeps its listener but starts hidden.
		checkUpdateText.setVisibility(View.GONE);
		
		fontText = (TextView)this.findViewById(R.id.tvFont);
		fontText.setOnClickListener(clickListener);
		clearCacheText = (TextView)this.findViewById(R.id.tvClearCache);
		clearCacheText.setOnClickListener(clickListener);
		
		mainPageTypeLayout = (LinearLayout)this.findViewById(R.id.layoutMainPageType);
		mainPageTypeButton = (ImageButton)this.findViewById(R.id.btnMainPageType);
		mainPageTypeText = (TextView)this.findViewById(R.id.tvMainPageType);
		mainPageTypeButton.setOnClickListener(clickListener);
		
		notifyLayout = (LinearLayout)this.findViewById(R.id.layoutNotify);
		notifyButton = (ImageButton)this.findViewById(R.id.btnNotify);
		notifyText = (TextView)this.findViewById(R.id.tvNotify);
		notifyButton.setOnClickListener(clickListener);
		
		shareText = (TextView)this.findViewById(R.id.tvShare);
		shareText.setOnClickListener(clickListener);
		feedbackText = (TextView)this.findViewById(R.id.tvFeedback);
		feedbackText.setOnClickListener(clickListener);
		
		if(Preferences.isNightMode(this))
			mainPageTypeButton.setImageResource(R.drawable.mode_on);
		else
			mainPageTypeButton.setImageResource(R.drawable.mode_off);
		
		if(Preferences.isNotifyEnabled(this))
			notifyButton.setImageResource(R.drawable.mode_on);
		else
			notifyButton.setImageResource(R.drawable.mode_off);
		
		registerActivity();
		
		try{
			PackageManager packageManager = this.getApplication().getPackageManager();
			// Looks up this app's own package by its literal name; on NameNotFoundException the
			// version label keeps its layout text.
			PackageInfo packInfo = packageManager.getPackageInfo("com.zentezo.newspaper", 1);
			versionText.setText("头条新闻 V" + packInfo.versionName);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		// The entry is hidden when the paper, its content info or its share text is null, when the
		// text is the word null in any case, or when the text is empty. This is the same chain
		// that unregisterActivity reads without checks.
		if(AppConfig.currentPaper == null || AppConfig.currentPaper.contentInfo == null || AppConfig.currentPaper.contentInfo.extendParam1 == null || AppConfig.currentPaper.contentInfo.extendParam1.equalsIgnoreCase("null") || AppConfig.currentPaper.contentInfo.extendParam1.length() <= 0){
			shareText.setVisibility(View.GONE);
		}else{
			shareText.setVisibility(View.VISIBLE);
		}
		
		if(imageLoader == null)
	    	imageLoader = new VersionUpdateManager(this);
		
		isNotCurrentActivity();
		
		// The request's entity and headers come from DataActionManager; the headers are wrapped in
		// HeaderRequest and the reply is handled by requestCallback.
		HttpRequest req = DataActionManager.getInstance(this).checkVersion();
		UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity, new HeaderRequest(this, req.headers), requestCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back finishes the screen with the right-slide animation and consumes the key; other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the night-mode background here so a mode changed while the screen was away takes
		// effect on return.
		if(Preferences.isNightMode(this))
			rootLayout.setBackgroundColor(0xff111618);
		else
			rootLayout.setBackgroundColor(0xffffffff);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies the brightness stored by AppConfig, which SettingFontActivity updates, to this
		// window only.
		lp.screenBrightness = AppConfig.getScreenBrightness(this);
		getWindow().setAttributes(lp);
	}
}
