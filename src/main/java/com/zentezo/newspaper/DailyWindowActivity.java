/*
 * Shows the sections of a newspaper product one at a time as full-screen pages, each with a title,
 * an image and an abstract. onCreate reads the product, catalog and destination ids from the
 * intent, and registerActivity first tries a cached news list, then requests a fresh list from the
 * service. Parsed pages reach the UI as handler8 messages: 99, then 0 carrying a Section. For each
 * page, showPage inflates a new day or night layout and fills it from the section's name-value
 * items. It then swaps the layout into windowLayout, with a slide animation if one is asked for.
 * Network monitoring runs between onResume and onPause.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.BitmapLoader;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlCacheManager;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.util.NetworkUtil.NetworkInfoHolder;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.Section;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class DailyWindowActivity extends CustomFrameActivity {
	/**
	 * Ids taken from the intent; destId chooses the first page by matching the end of a section
	 * title.
	 */
	public String productId = null;
	public String catalogId = null;
	public String destId = null;
	
	/**
	 * Container for the current page view; showPage removes all of its children before adding the
	 * next page.
	 */
	LinearLayout windowLayout = null;
	
	/**
	 * Only catalogs element 0 is used, and its blocks are the pages shown.
	 */
	ProductInfo newsPage = null;
	/**
	 * Zero-based index into those blocks; it is shown to the user as pageIndex + 1.
	 */
	int pageIndex = 0;
	ViewImageLoader imageLoader = null;
	
	/**
	 * Sent with the list request, and also part of the cache key in loadCachedPage.
	 */
	int pageType = 0;
	ProductInfo2 windowInfo = null;
	
	public String label = "";

	LayoutInflater layoutInflater = null;
	
	private boolean nightMode = false;
	ImageView windowImage = null;
	TextView titleView2 = null;
	TextView contentView4 = null;
	SeekBar loadingBar=null;
	long loadStartTime = 0;
	long lastUpdateTime = 0;
	ViewImageLoader.ImageLoadListener imageCallback = new DailyWindowCaptureCallback(this);
	/**
	 * Delay between ProgressThread steps. With 50 ms, values 1 to 96 are sent with 95 sleeps
	 * between them, about 4.75 s in all.
	 */
	int sleepMillis = 50;
	int progress = 0;
	/**
	 * Returns the index of the first section whose title ends with catalogName, e.g. titles
	 * "A-12", "B-34" with "34" give 1. A null argument, no match, or any exception (such as an
	 * empty catalogs vector) gives 0.
	 */
	public int findCatalogIndex(ProductInfo info, String catalogName) {
		if (info != null && catalogName != null) {
			try {
				NewsItem item1 = (NewsItem) info.catalogs.elementAt(0);
				List<Section> list = item1.blocks;
				for (int i = 0; i < list.size(); i++) {
					Section item2=list.get(i);
					Logger.d("getCatalogIdSelectIndex",""+item2.title+","+catalogName);
					if(item2.title.endsWith(catalogName)){
						return i;
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	public View.OnTouchListener touchListener = new DailyWindowTouchListener(this);
	
	GestureDetector gestureDetector = new GestureDetector(new DailyWindowGestureListener(this));
	@Override
	public TitleActionBar getTitleBar()
	{
		return (TitleActionBar) findViewById(R.id.CustomTitleView);
	}
	
	@Override
	protected void onNetworkChanged(NetworkInfo info)
	{
		// Each connectivity change brings the loading view back.
		showLoading();
	}
	
	/**
	 * Sets the background for night or day, attaches the touch listener, and configures the title
	 * bar. Any exception is only printed, so the steps after a failing one are left undone.
	 */
	public void initViews(Bundle bundle) {
		layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			LinearLayout layout = (LinearLayout) findViewById(R.id.base_layout);
			if (Preferences.isNightMode(this)) {
				layout.setBackgroundColor(0xff111618);
			} else {
				layout.setBackgroundColor(android.graphics.Color.WHITE);
			}

			windowLayout = (LinearLayout) findViewById(R.id.window_layout);
			windowLayout.setOnTouchListener(this.touchListener);
			windowLayout.setClickable(true);
			windowLayout.setFocusable(true);
			getTitleBar().setMode(4);
			getTitleBar().setButtonsOnClickListener(clickListener);
			// The title text is set only when AppConfig returns an entry for productId.
			windowInfo = AppConfig.findEntryBySuffix(productId);
			if (windowInfo != null) {
				getTitleBar().setTitle(windowInfo.name);
			}
			
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		
	}
	
	/**
	 * Loads productName as an image into the title icon, creating titleImageLoader on first use;
	 * nothing happens when the name is empty.
	 */
	public void setWindowTitle(ProductInfo entry) {
		try {
			ImageView titleIcon = (ImageView) findViewById(R.id.titleimage);

			if (!TextUtils.isEmpty(entry.productName)) {
				if (this.titleImageLoader == null) {
					this.titleImageLoader = new ViewImageLoader(this, this.titleImageCallback);
				}
				this.titleImageLoader.load(titleIcon, entry.productName, null, true);
				Logger.d("DailyWindowActivity", "setWindowTitle_titleImage=" + entry.productName);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	/**
	 * animationType: 1 slides the new page in from the right, 2 from the left, anything else shows it without animation.
	 */
	public void showPage(Section newsItem,int animationType) {
		// The request for the old image view is cancelled before the fields are pointed at the new
		// page's views.
		if(windowImage!=null){
			imageLoader.cancel(windowImage);
		}
		// This local shadows the field: this.windowLayout is the container, and the local is the
		// new page being built.
		LinearLayout windowLayout=null;
		if (Preferences.isNightMode(this)) {
			windowLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.layout_dailywindow_black,null);
		} else{
			windowLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.layout_dailywindow,null);
		}
		windowImage=(ImageView)windowLayout.findViewById(R.id.window_image1);
		loadingBar=(SeekBar)windowLayout.findViewById(R.id.seekbar_loading);
		titleView2=(TextView) windowLayout.findViewById(R.id.window_title1);
		contentView4=(TextView) windowLayout.findViewById(R.id.window_newscontent1);
		
		// The image, title and text all share the touch listener, so a gesture over any of them
		// reaches it.
		this.windowImage.setOnTouchListener(this.touchListener);
		this.windowImage.setClickable(true);
		this.windowImage.setFocusable(true);
		
		this.titleView2.setOnTouchListener(this.touchListener);
		this.titleView2.setClickable(true);
		this.titleView2.setFocusable(true);
		
		this.contentView4.setOnTouchListener(this.touchListener);
		this.contentView4.setClickable(true);	
		this.contentView4.setFocusable(true);
		
		TextView topTitle = (TextView) findViewById(R.id.titletexttime2);
		try {
			// Page counter, e.g. pageIndex 2 with 10 blocks shows "3 / 10"; on failure the counter
			// is left unchanged.
			NewsItem item1 = (NewsItem) this.newsPage.catalogs.elementAt(0);
			int size=item1.blocks.size();
			topTitle.setText("" + (this.pageIndex + 1) + " / " +size);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (Preferences.isNightMode(this)) {
			this.titleView2.setTextColor(0xff999999);
			this.contentView4.setTextColor(0xff696969);
		}

		if(newsItem!=null){
			// Items are handled in list order, so a later item with the same name overwrites an
			// earlier one.
			for(int i=0;i<newsItem.items.size();i++){
				NameValuePair itemli=(NameValuePair) newsItem.items.get(i);

				if(itemli.getName().equals("title")){
					this.titleView2.setText(""+itemli.getValue());
				}
				if(itemli.getName().equals("imageUrl")){
					// The image is looked for in the offline store first, then in a valid URL
					// cache entry decoded from its file. Only when both miss is it loaded from the
					// network, with the loading bar shown.
					Bitmap cacheBmp=FileDataManager.getInstance(DailyWindowActivity.this).getOfflineListImage(itemli.getValue());
					if(cacheBmp==null){
						try {
							UrlCacheManager cacheManager = UrlCacheManager.getInstance(DailyWindowActivity.this);
							UrlCacheManager.CacheEntry cui = cacheManager.getValidEntry(itemli.getValue()+"");
							
							Logger.d("DailyWindowActivity", "cui="+cui.mFilePath);
							if (cui != null) {
								FileInputStream is = new FileInputStream(new File(cui.mFilePath));
								cacheBmp = BitmapLoader.decodeFromStream(is, true);
								
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						}
					}
					if(cacheBmp==null){
						Logger.d("DailyWindowActivity", "show seekbar_loading loadimage");
						loadingBar.setVisibility(View.VISIBLE);
						imageLoader.load(this.windowImage, itemli.getValue(), null, true);
						// Progress restarts at 0 and the thread runs only while connected.
						if(NetworkUtil.isConnected(this)){
							progress=0;
							loadStartTime=System.currentTimeMillis();
							new ProgressThread().start();
						}
					}else{
						loadingBar.setVisibility(View.INVISIBLE);
						windowImage.setImageBitmap(cacheBmp);
					}
				}
				if(itemli.getName().equals("abstract")){
					String s = "";
					if(itemli.getValue()!=null)
						s = itemli.getValue().replace("\t","").replace("\r","").replace("\n","");
					this.contentView4.setText(s);
				}
				
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			// Animations play only when a previous page exists. Type 1 slides the old page out
			// right and the new one in right, type 2 does the same to the left, and the first page
			// appears without animation.
			if(this.windowLayout.getChildCount()>0) {
				if(animationType==1) {
					this.windowLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
					this.windowLayout.removeAllViews();
					this.windowLayout.addView(windowLayout,lp);
					windowLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
				} else if(animationType==2) {
					this.windowLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
					this.windowLayout.removeAllViews();
					this.windowLayout.addView(windowLayout,lp);
					windowLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
				}else {
					this.windowLayout.removeAllViews();
					this.windowLayout.addView(windowLayout,lp);
				}
			}else {
				this.windowLayout.removeAllViews();
				this.windowLayout.addView(windowLayout,lp);
			}
		}
	}
	
	ViewImageLoader titleImageLoader = null;
	ViewImageLoader.ImageLoadListener titleImageCallback = new LoadingViewListener(this);
	View.OnClickListener clickListener = new DailyWindowButtonListener(this);
	
	Handler handler8 = new DailyWindowHandler(this);
	
	ResponseHandler downloadListener = new DailyWindowParseCallback(this);
	public void downloadWindowPage(final String productId, String catalogId,
			final int pageType) {
		// The fields are updated so that later cache lookups use this pageType; productId is not
		// stored.
		this.catalogId=catalogId;
		this.pageType=pageType;
		Logger.d("DailyWindowActivity", "startDownLoadWindowPage=" + productId + "," + catalogId + "," + pageType);
		HttpRequest request = DataActionManager.getInstance(this).getNewsList(productId, catalogId, pageType,10);
		UrlLoader loader = UrlLoader.getInstance(this);
		HeaderRequest headerRequest = new HeaderRequest(this, request.headers);
		// The response arrives asynchronously in downloadListener.
		loader.loadUrl("http://203.0.113.10/TTNews/service", request.body, headerRequest,
				DailyWindowActivity.this.downloadListener);
	}

	public boolean loadCachedPage(String productId, String catalogId) {
		// The cache key joins productId, catalogId and pageType, e.g. "P1", "0", 0 gives "P100". A
		// null path means nothing is cached, and the method returns false.
		String outputPath = ProviderManager.getInstance(this).getNewspaperPath(productId + catalogId+pageType);
		if (outputPath != null) {
			// getNewsList
			this.newsPage = DataBaseManager.getInstance(this).explainGetNewsList(outputPath, productId, catalogId);

			try {
				// Message 99 goes out before the page is picked. If picking fails (null list,
				// index out of range), false is returned even though 99 was already sent.
				this.handler8.sendEmptyMessage(99);
				this.pageIndex = this.findCatalogIndex(this.newsPage,this.destId);
				Section newsPage=((NewsItem)this.newsPage.catalogs.elementAt(0)).blocks.get(pageIndex);

				Message m=new Message();
				m.obj=newsPage;
				// Message 0 carries the chosen Section for handler8 to display.
				m.what=0;
				this.handler8.sendMessage(m);
				
				
				return true;
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		} 
		return false;
	}
	
	public void registerActivity(){
		// With a cached page, that page is shown and a fresh list is still requested. Without one,
		// the code downloads behind the loading view, or shows the error view with code 233 when
		// offline.
		if (!this.loadCachedPage(this.productId, this.catalogId)) {
			if (this.isNetworkAvailable()) {
				this.showLoading();
				this.downloadWindowPage(this.productId, this.catalogId, 0);// 下载
			} else {
				this.showErrorView("目前网络连接不可用,请稍候尝试", 233);
			}
		}else{
			this.downloadWindowPage(this.productId, this.catalogId, 0);// 下载
		}
		
	}
	
	@Override
	public void onRetry() {
		this.hideErrorView();
		this.registerActivity();
	}

	/**
	 * Opens the launcher page when the activity was started from a push message.
	 */
	public void unregisterActivity(){
		String pushType=this.getIntent().getStringExtra("pushtype");
		// The extra must be the exact string "true".
		if(pushType!=null&&pushType.equals("true")){
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), PageLauncherActivity.class);
            startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		nightMode=Preferences.isNightMode(this);

		this.setContentView(R.layout.acti_dailywindow);
		Intent intent = this.getIntent();
		productId = intent.getStringExtra("productId");
		catalogId = intent.getStringExtra("catalogId");
		destId = intent.getStringExtra("destID");
		
		// A missing catalogId or the literal text "null" becomes "0".
		if (catalogId == null || catalogId.equalsIgnoreCase("null")) {
			catalogId = "0";
		}
		
		// imageLoader must exist before registerActivity, because showPage calls it without a null
		// check.
		imageLoader = new ViewImageLoader(this, imageCallback);
		initViews(state);
		this.hideErrorView();
		this.registerActivity();
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back may open the launcher first, then finishes with a right-slide transition. Other
			// keys get the default handling.
			this.unregisterActivity();
			finish();

			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			ret = true;
		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}
        return ret;
	}
	@Override
	protected void onPause()
	{
		try {
			networkMonitor2.stopMonitoring();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		try {
			// The listener is registered again on each resume and reports through handler8.
			networkMonitor2.registerListener(handler8, new DailyWindowNetworkListener(this));
			networkMonitor2.startMonitoring();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 super.onResume();
		 
		// Screen brightness from AppConfig is applied on every resume.
		WindowManager.LayoutParams lp=this.getWindow().getAttributes();
		lp.screenBrightness = AppConfig.getScreenBrightness(this);
		this.getWindow().setAttributes(lp);
		
		// If night mode changed while the activity was away, the flag is flipped and the base
		// recoloured. The cached page is then reloaded so that the page is inflated from the
		// matching layout.
		if (this.nightMode != Preferences.isNightMode(this)) {
			this.nightMode = !this.nightMode;
			LinearLayout layout = (LinearLayout) findViewById(R.id.base_layout);
			if (Preferences.isNightMode(this)) {
				layout.setBackgroundColor(0xff111618);
			} else {
				layout.setBackgroundColor(android.graphics.Color.WHITE);
			}

			this.loadCachedPage(this.productId, this.catalogId);
		}
	}

	/**
	 * Section whose image updateBigImage reloads; while it is null that method does nothing.
	 */
	Section bigImageItem=null;
	NetworkInfoHolder networkMonitor2=new NetworkInfoHolder(this);


    ResponseHandler abstractListener = new DailyWindowHeaderHandler(this);
    /**
     * Sends a "viewAbstract" log request with productId and newsKey headers; the string
     * concatenation turns a null into "null".
     */
    public void requestAbstract(String id){

        Vector<org.apache.http.Header> headers = new Vector<org.apache.http.Header>();
        headers.add(new org.apache.http.message.BasicHeader("productId", ""+ productId));
        headers.add(new org.apache.http.message.BasicHeader("newsKey", ""+ id));

        HttpRequest request = DataActionManager.getInstance(this).logReceive("viewAbstract", headers);

        UrlLoader loader = UrlLoader.getInstance(this);
        HeaderRequest r = new HeaderRequest(this, request.headers);
        loader.loadUrl("http://203.0.113.10/TTNews/service", request.body, r, abstractListener);
    }

	/**
	 * Repeats showPage's image step without the URL cache check. progress is not reset, so a new
	 * thread continues from the last value.
	 */
	public void updateBigImage(){
		Logger.d("DailyWindowActivity","mNetworkConnectivityListener updateBigImage");
		if(bigImageItem!=null){
			for(int i=0;i<bigImageItem.items.size();i++){
				NameValuePair itemli=(NameValuePair) bigImageItem.items.get(i);
			
				if(itemli.getName().equals("imageUrl")){
					Bitmap cacheBmp=FileDataManager.getInstance(DailyWindowActivity.this).getOfflineListImage(itemli.getValue());
					if(cacheBmp==null){
						imageLoader.load(this.windowImage, itemli.getValue(), null, true);
						if(NetworkUtil.isConnected(this)){
							loadStartTime=System.currentTimeMillis();
							new ProgressThread().start();
						}
					}else{
						loadingBar.setVisibility(View.INVISIBLE);
						windowImage.setImageBitmap(cacheBmp);
					}
				}
			}
		}
	}
	/**
	 * Posts increasing progress values to the handler until 95 is passed or the network is gone.
	 */
	class ProgressThread extends Thread{

		@Override
		public void run() {
			boolean allowloading=true;
			while(allowloading){
				// progress is the shared activity field; showPage resets it, but this loop does
				// not.
				progress++;
				Message m=new Message();
				m.what=11;
				m.arg1=progress;
				handler8.sendMessage(m);
				// The loop ends after sending a value above 95 or once the network is lost, and it
				// does not sleep after the last message.
				if(progress>95){
					allowloading=false;
				}
				if(!NetworkUtil.isConnected(DailyWindowActivity.this)){
					allowloading=false;
				}
				if(allowloading){
					try {
						// Math.max keeps the sleep at least 1 ms even when sleepMillis is zero or
						// negative.
						this.sleep(Math.max(1, sleepMillis));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
		}
	}
}
