/*
 * Shows one archived article at a time from a product's catalog, swapping in a freshly inflated
 * article view each time. loadData first tries a stored JSON news list keyed by product, catalog
 * and page. On a hit it parses the list, picks the section whose title ends with destId, posts it
 * to handler9 as message 0, and still requests page 0 from the server. On a miss it requests the
 * list over the network, or shows an error view when there is no connection. showArticle fills the
 * title, image and abstract from a section's name/value pairs, trying offline and URL-cached
 * bitmaps before an async load with a timed progress thread. Night mode is read at creation and
 * rechecked on every resume.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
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

public class DailyWindowHistoryActivity extends CustomFrameActivity {
	/**
	 * Read from the launching intent in onCreate; destId chooses which section of the list is
	 * shown first, through findCatalogIndex.
	 */
	public String productId = null;
	public String catalogId = null;
	public String destId = null;
	
	LinearLayout windowLayout = null;
	
	ProductInfo catalogList = null;
	/**
	 * Zero-based position of the shown section within the first NewsItem's blocks; it also drives
	 * the "n / total" page label.
	 */
	int currentIndex = 0;
	
	ViewImageLoader imageLoader = null;
	
	/**
	 * Part of the cache key built in loadFromCache; loadArticleList sets it before each request.
	 */
	int pageNo = 0;
	
	ProductInfo2 currentCatalog = null;

	public String cacheKey = "";
	
	LayoutInflater inflater = null;
	
	/**
	 * Snapshot of the night-mode preference; onResume compares it with the current setting to
	 * detect a change made elsewhere.
	 */
	private boolean nightMode = false;
	
	ImageView mainImage = null;
	TextView titleView3 = null;
	TextView contentView5 = null;
	SeekBar loadingBar = null;
	
	long loadStartTime = 0;
	long loadEndTime = 0;
	
	ViewImageLoader.ImageLoadListener imageLoadListener = new ImageLoadCallback(this);
	
	/**
	 * Milliseconds between progress ticks. With 50 ms and the stop after progress passes 95, the
	 * thread posts 96 ticks with 95 sleeps, about 4.75 s in all.
	 */
	int sleepInterval = 50;
	int progress = 0;
	
	public View.OnTouchListener touchListener  = new HistoryTouchListener(this);
	
	GestureDetector gestureDetector = new GestureDetector(new HistoryGestureListener(this));

	ResponseHandler listCallback = new HistoryResponseHandler(this);
	
	
	/**
	 * Receives message 99 before a cached list is applied, 0 with the chosen Section in obj, and
	 * 11 with the progress value in arg1. onResume also hands it to the network listener.
	 */
	android.os.Handler handler9 = new DailyWindowHistoryHandler(this);

	
	@Override
	public TitleActionBar getTitleBar() {
		return (TitleActionBar) findViewById(R.id.CustomTitleView);
	}
	@Override
	protected void onNetworkChanged(NetworkInfo info) {
		showLoading();
	}
	
	/**
	 * Must run after setContentView and after productId is read, because it looks up views by id
	 * and the title entry by productId. Any failure is only logged, which leaves the remaining
	 * setup undone.
	 */
	public void initViews(Bundle savedInstanceState) {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			LinearLayout baseLayout = (LinearLayout) this.findViewById(R.id.base_layout);
			if(Preferences.isNightMode(this))
				baseLayout.setBackgroundColor(0xff111618);
			else
				baseLayout.setBackgroundColor(Color.WHITE);

			windowLayout = (LinearLayout) findViewById(R.id.window_layout);
			windowLayout.setOnTouchListener(touchListener);
			windowLayout.setClickable(true);
			windowLayout.setFocusable(true);
			getTitleBar().setMode(4);
				
			getTitleBar().setButtonsOnClickListener(clickListener);
			
			// The title is looked up by product-id suffix; when no entry matches, the title bar
			// keeps its default text.
			currentCatalog = AppConfig.findEntryBySuffix(productId);
			if(currentCatalog != null)
			   getTitleBar().setTitle(currentCatalog.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ViewImageLoader titleImageLoader = null;
	ViewImageLoader.ImageLoadListener titleLoadListener = new DailyWindowImageLoadListener(this);

	/**
	 * Uses catalog.productName as the image address for the title image; an empty value skips the
	 * load. The loader is created on first use and reused afterwards.
	 */
	public void showWindowTitle(ProductInfo catalog) {
		try {
			ImageView imageTitle = (ImageView) findViewById(R.id.titleimage);
			if (android.text.TextUtils.isEmpty(catalog.productName) == false) {
				if (titleImageLoader == null) {
					titleImageLoader = new ViewImageLoader(DailyWindowHistoryActivity.this, titleLoadListener);
				}
				titleImageLoader.load(imageTitle, catalog.productName, null, true);
				Logger.d("DailyWindowHistoryActivity","setWindowHistoryTitle_titleImage=" + catalog.productName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * direction 1 and 2 pick the right and left slide animations; any other value, or an empty
	 * container, replaces the view without animation. Cancelling first drops a pending load aimed
	 * at the old mainImage before that field is reassigned.
	 */
	public void showArticle(Section data, int direction) {
		if(mainImage != null)
		   imageLoader.cancel(mainImage);
		
		LinearLayout articleView = null;
		if(Preferences.isNightMode(this))
			articleView = (LinearLayout) inflater.inflate(R.layout.layout_dailywindow_black, null);
		else
			articleView = (LinearLayout) inflater.inflate(R.layout.layout_dailywindow, null);
		// These fields now point into the new view, so updateBigImage and the progress messages
		// act on the article just inflated.
		mainImage = (ImageView) articleView.findViewById(R.id.window_image1);
		titleView3 = (TextView) articleView.findViewById(R.id.window_title1);
		contentView5 = (TextView) articleView.findViewById(R.id.window_newscontent1);
		loadingBar = (SeekBar) articleView.findViewById(R.id.seekbar_loading);
		// The shared touch listener is set on the container and on each child, so a swipe is seen
		// whichever view is under the finger.
		mainImage.setOnTouchListener(touchListener);
		mainImage.setClickable(true);
		mainImage.setFocusable(true);

		titleView3.setOnTouchListener(touchListener);
		titleView3.setClickable(true);
		titleView3.setFocusable(true);

		contentView5.setOnTouchListener(touchListener);
		contentView5.setClickable(true);
		contentView5.setFocusable(true);

		TextView pageTextView = (TextView) this.findViewById(R.id.titletexttime2);
		try{
			// The total is the first NewsItem's block count. For example, index 2 with 7 blocks
			// shows "3 / 7"; an exception leaves the label unchanged.
			int sectionSize = ((NewsItem) catalogList.catalogs.elementAt(0)).blocks.size();
			pageTextView.setText((currentIndex + 1) + " / " + sectionSize);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		if(Preferences.isNightMode(this)){
			titleView3.setTextColor(0xff999999);
			contentView5.setTextColor(0xff696969);
		}
		
		if(data != null){
			// Only the keys title, imageUrl and abstract are used; other pairs are ignored, and a
			// repeated title or abstract key leaves the last value shown.
			for (int i = 0; i < data.items.size(); i++) {
				NameValuePair item = (NameValuePair) data.items.get(i);
				if (item.getName().equals("title")){
					this.titleView3.setText("" + item.getValue());
				}
				if (item.getName().equals("imageUrl")) {
					// The image is looked up in the offline store first, then in the URL cache
					// file, and only then loaded over the network.
					Bitmap bm = FileDataManager.getInstance(this).getOfflineListImage(item.getValue());
					if(bm == null){
						try{
							UrlCacheManager downloadProvider = UrlCacheManager.getInstance(this);
							UrlCacheManager.CacheEntry cui = downloadProvider.getValidEntry("" + item.getValue());
							Logger.d("DailyWindowHistoryActivity","cui=" + cui.mFilePath);
							if (cui != null)
								bm = BitmapLoader.decodeFromStream(new FileInputStream(new File(cui.mFilePath)), true);
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					// When both local sources miss, the loading bar shows and the async load
					// starts. The progress thread starts from 0 only when a network is connected.
					if(bm == null){
						Logger.d("DailyWindowHistoryActivity","show seekbar_loading loadimage");
						loadingBar.setVisibility(View.VISIBLE);
						imageLoader.load(mainImage, item.getValue(), null, true);
						if (NetworkUtil.isNetworkConnected(this)){
							progress = 0;
							loadStartTime = System.currentTimeMillis();
							new ProgressThread().start();
						}
					}
					else{
						loadingBar.setVisibility(View.INVISIBLE);
						mainImage.setImageBitmap(bm);
					}
				}
				
				if (item.getName().equals("abstract")){
					// Tabs, carriage returns and line feeds are removed rather than replaced, so
					// "a\nb" shows as "ab"; a null value shows empty text.
					String tempString = "";
					if(item.getValue() != null){
						tempString = ((String) item.getValue())
								.replace("\t", "").replace("\r", "")
								.replace("\n", "");
					}
					this.contentView5.setText(tempString);
				}
			}
		}
		
		// Weight 1 with fill-parent sizes lets the article view take the whole container.
		LinearLayout.LayoutParams windowParl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		
		// The old child is given an out animation only when one exists.
		if(windowLayout.getChildCount() > 0){
			if(direction == 1){
				windowLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
				windowLayout.removeAllViews();
				windowLayout.addView(articleView, windowParl);
				articleView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			}
			else if(direction == 2){
				windowLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
				windowLayout.removeAllViews();
				windowLayout.addView(articleView, windowParl);
				articleView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			}
			else{
				windowLayout.removeAllViews();
				windowLayout.addView(articleView, windowParl);
			}
		}
		else{
			windowLayout.removeAllViews();
			windowLayout.addView(articleView, windowParl);
		}
	}

	
	/**
	 * Sends a "viewAbstract" log event carrying productId and newsKey as headers; the response
	 * goes to abstractCallback. String concatenation turns a null id into the text "null".
	 */
	public void loadAbstract(String newsKey) {
		Vector headers = new Vector();
		headers.add(new BasicHeader("productId", "" + productId));
		headers.add(new BasicHeader("newsKey", "" + newsKey));

		HttpRequest request = DataActionManager.getInstance(this).logReceive("viewAbstract", headers);
		UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", request.body, new HeaderRequest(this, request.headers), abstractCallback);

	}
	ResponseHandler abstractCallback = new HeaderLogResponseHandler(this);

	/**
	 * Records the catalog and page before sending, so a later loadFromCache builds its key from
	 * this page; each request asks for 10 items.
	 */
	public void loadArticleList(String productId, String catalogId, int pageNumber) {
		this.catalogId = catalogId;
		pageNo = pageNumber;
		HttpRequest request = DataActionManager.getInstance(this).getNewsList(productId, catalogId, pageNumber, 10);
		UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", request.body, new HeaderRequest(this, request.headers), listCallback);
	}

	Section currentArticle = null;

	/**
	 * The key is a plain concatenation, for example "12" + "0" + 0 gives "1200". The method
	 * returns true only when stored text exists and the chosen section was read without an
	 * exception; message 99 may already have been posted when it returns false.
	 */
	public boolean loadFromCache(String productId, String catalogId) {
		boolean reuse = false;
		String cacheKey = productId + catalogId + this.pageNo;
		String jsonString = ProviderManager.getInstance(this).getNewspaperPath(cacheKey);

		if (jsonString != null) {
			catalogList = DataBaseManager.getInstance(this).explainGetNewsList(jsonString, productId, catalogId);
			try {
				handler9.sendEmptyMessage(99);
				// Falls back to index 0 when destId is null or matches no title.
				this.currentIndex = findCatalogIndex(catalogList, destId);
				Section item = (Section) ((NewsItem) catalogList.catalogs.elementAt(0)).blocks.get(currentIndex);
				Message msg = new Message();
				msg.obj = item;
				msg.what = 0;
				handler9.sendMessage(msg);
				reuse = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return reuse;
	}
	
	NetworkUtil.NetworkInfoHolder networkListener = new NetworkUtil.NetworkInfoHolder(this);

	
	View.OnClickListener clickListener = new HistoryLeftButtonListener(this);
	
	/**
	 * When the activity was opened from a push message ("pushtype" equal to "true"), the launcher
	 * page is started before this one finishes, so Back lands there.
	 */
	public void launchPushIfNeeded() {
		Intent intent = getIntent();
		String push = intent.getStringExtra("pushtype");
		if (push != null && push.equals("true")) {
			// 确认是push的消息点开启动的默认首页
			intent = new Intent();
			intent.setClass(getApplicationContext(), PageLauncherActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Retries the image of currentArticle and does nothing while that field is null. Unlike
	 * showArticle it skips the URL cache and does not reset progress, so a new thread continues
	 * from the last value.
	 */
	public void updateBigImage(){
		Logger.d("DailyWindowHistoryActivity","mNetworkConnectivityListener updateBigImage");
		if(currentArticle != null){
			for (int i = 0; i < currentArticle.items.size(); i++) {
				NameValuePair item = (NameValuePair) currentArticle.items.get(i);
				if (item.getName().equals("imageUrl")) {

					Bitmap bm = FileDataManager.getInstance(this).getOfflineListImage(item.getValue());
					if(bm == null){
						imageLoader.load(mainImage, item.getValue(), null, true);
						if (NetworkUtil.isNetworkConnected(this)){
							loadStartTime = System.currentTimeMillis();
							new ProgressThread().start();
						}
					}
					else{
						loadingBar.setVisibility(View.INVISIBLE);
						mainImage.setImageBitmap(bm);
					}
				}
			}
		}
	}
	
	@Override
	public void onRetry() {
		hideErrorView();
		loadData();
	}

	/**
	 * Both branches end by requesting page 0; a cache hit only lets content appear early, without
	 * the loading view.
	 */
	public void loadData(){
		if (!loadFromCache(productId, catalogId)) {
			if (isNetworkAvailable()) {

				showLoading();
				loadArticleList(productId, catalogId, 0);
				
			}
			else 
				this.showErrorView("目前网络连接不可用,请稍候尝试", 233);
		}
		else{
			loadArticleList(productId, catalogId, 0);
		}
	}

	/**
	 * Ticks a progress value, posting each one as message 11, and stops after the value passes 95
	 * or when the network drops.
	 */
	class ProgressThread extends Thread {
		@Override
		public void run() {
			while (true) {
				progress++;
				Message msg = new Message();
				msg.what = 11;
				msg.arg1 = progress;
				handler9.sendMessage(msg);
				if (progress > 95 || !NetworkUtil.isNetworkConnected(DailyWindowHistoryActivity.this))
					break;
				try {
					// Clamps the sleep to at least 1 ms so a zero or negative interval cannot be
					// used.
					int interval = Math.max(1, sleepInterval);
					sleep(interval);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches by title suffix and the first match wins, so an id "5" also matches a title ending
	 * in "15". Returns 0 for null arguments, no match or any error.
	 */
	public int findCatalogIndex(ProductInfo list, String catalogId) {
		int index = 0;
		if(list != null && catalogId != null){
			try{
				List sessions = ((NewsItem) list.catalogs.elementAt(0)).blocks;
				for(int i=0; i<sessions.size(); i++){
					Section session = (Section) sessions.get(i);
					Logger.d("getCatalogIdSelectIndex", session.title + "," + catalogId);
					if(session.title.endsWith(catalogId)){
						index = i;
						break;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return index;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nightMode = Preferences.isNightMode(this);
		setContentView(R.layout.acti_dailywindow);

		Intent intent = getIntent();
		this.productId = intent.getStringExtra("productId");
		this.catalogId = intent.getStringExtra("catalogId");
		this.destId = intent.getStringExtra("destID");
		
		if (catalogId == null || catalogId.equalsIgnoreCase("null"))
			catalogId = "0";
		
		imageLoader = new ViewImageLoader(DailyWindowHistoryActivity.this, imageLoadListener);
		initViews(savedInstanceState);
		hideErrorView();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			launchPushIfNeeded();
			finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
			ret = true;
			break;
		}
		return ret ? ret : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The network listener is stopped on pause and registered again on resume; failures in
		// either step are only logged.
		try {
			// 取消监听
			networkListener.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			networkListener.register(handler9, new HistoryNetworkListener(this));
			networkListener.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		// Screen brightness from AppConfig is reapplied on every resume.
		WindowManager.LayoutParams ly = getWindow().getAttributes();
		ly.screenBrightness = AppConfig.getScreenBrightness(this);
		getWindow().setAttributes(ly);
		
		// When the preference changed while paused, the flag is flipped, the cached article is
		// posted again, and the background color is reset.
		if(nightMode != Preferences.isNightMode(this)){
			nightMode = !nightMode;
			loadFromCache(productId, catalogId);

			LinearLayout baseLayout = (LinearLayout) this.findViewById(R.id.base_layout);
			if(Preferences.isNightMode(this)){
				baseLayout.setBackgroundColor(0xff111618);
			}
			else{
				baseLayout.setBackgroundColor(Color.WHITE);
			}
		}
	}


}
