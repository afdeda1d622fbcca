/*
 * Shows a product catalog as a multi-column waterfall of image cards with pull-to-refresh.
 * onCreate reads productId and catalogId from the intent and builds the title bar and a
 * PullToRefreshView inside windowLayout. It then calls loadData, which posts any cached list to
 * uiHandler and requests a fresh list from the service, with loadCallback handling the reply.
 * addItemView adds cards one at a time. Day and night colours are applied there, in initPullView
 * and again in onResume. refreshTimer's network watching is registered in onResume and removed in
 * onPause.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.AvoAsyncImageView;
import com.zentezo.framework.util.network.NetworkInfoHolder;
import com.zentezo.framework.view.PullToRefreshView;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.Section;

import java.util.ArrayList;
import java.util.List;

public class AvoWaterFlowPhotoActivity extends CustomFrameActivity {
	/**
	 * Static, so every instance of the activity shares it. It is cleared at the start of each
	 * loadData, and onActivityResult uses its size to bound a returned index.
	 */
	public static List photoList = new ArrayList();
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static AvoWaterFlowPhotoActivity instance=null;
	private Display display;
	/**
	 * Pixel width of one column: the display width divided by columnCount, set in onCreate.
	 */
	private int itemWidth;

	PullToRefreshView refreshView;
	int pageIndex = 0;
	public int catalogType =1;
	String cachedJson = "";
	public String productId = null;
	public String catalogId = null;
	public String pendingTag = null;
	LinearLayout windowLayout = null;

	ProductInfo productInfo = null;

	ProductInfo2 productDetail = null;
	public String sortKey = "";

	LayoutInflater inflater = null;

	private int columnCount = 2;

	boolean loading = false;

	/**
	 * True once a cache hit has posted its list. Reset to false as soon as loadWaterFlow starts a
	 * network request.
	 */
	boolean fromCache = false;

	LinearLayout contentView3=null;
	
	/**
	 * Set true before a full reload in loadData and false in handleLoadMore.
	 */
	boolean refreshing=false;
	
	SeekBar loadingBar=null;

	long timeStart = 0;
	long timeEnd = 0;
	int pageSize = 50;
	int offset = 0;
	ResponseHandler loadCallback = new WaterFlowHtmlCallback(this);
	Handler uiHandler = new WaterFlowHandler(this);

	View.OnClickListener titleClickListener = new WaterFlowBackClickListener(this);

	ResponseHandler refreshCallback = new WaterFlowLogCallback(this);
	
	Section pageState=null;
	
	@Override
	protected void onNetworkChanged(NetworkInfo networkInfo) {
		// Any connectivity change switches the screen to its loading state.
		showLoading();
	}
	
	NetworkInfoHolder refreshTimer = new NetworkInfoHolder(this);
	
	@Override
	public TitleActionBar getTitleBar(){
		// Looked up by id on every call, so it is valid only after setContentView in onCreate.
		return (TitleActionBar)findViewById(R.id.CustomTitleView);
	}

	void updateRefreshState() {
		showContent();
	}

	/**
	 * listIndex is not used. The refreshing flag is cleared, loading is set, and the current
	 * productInfo goes to uiHandler as message 12.
	 */
	public void handleLoadMore(int listIndex){
		refreshing=false;
		loading=true;
		Message msg = new Message();
		msg.obj = productInfo;
		msg.what = 12;
		uiHandler.sendMessage(msg);
	}
	
	public void initViews(Bundle savedInstanceState){
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try{
			LinearLayout bodyView = (LinearLayout) findViewById(R.id.base_layout);
			if(Preferences.isNightMode(this)){
				bodyView.setBackgroundColor(0xFF111618);
			}else{
				bodyView.setBackgroundColor(0xFFEAEBED);
			}
			
			windowLayout = (LinearLayout) findViewById(R.id.window_layout);
			
			// Uses title bar mode 2 with titleClickListener. On first creation productDetail is
			// still null here, so onCreate sets the title again after looking it up.
			getTitleBar().setMode(2);
			getTitleBar().setButtonsOnClickListener(titleClickListener);
			getTitleBar().setLayoutBackground(R.drawable.title);
			if(productDetail != null)
				getTitleBar().setTitle(productDetail.title);
			
			getTitleBar().setLayoutBackground(R.drawable.title);
			getTitleBar().setTitleBackgroundColor(Color.TRANSPARENT);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		
		initPullView();
	}

	public void onProductLoaded(ProductInfo productInfo){
		// A null result from the cache parser is dropped. Otherwise the list goes to uiHandler as
		// message 1, and the views are updated on the handler's thread.
		if(productInfo != null)
		{
			Message msg = new Message();
			msg.obj = productInfo;
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}
	}

	public void loadWaterFlow(String productId, String catalogId, int timeFlag)
	{
		// Marks the coming data as fresh and records catalogId and timeFlag. The timeFlag is kept
		// in catalogType, which also keys the cache in loadFromCache. The request asks for 10
		// items.
		fromCache = false;
		this.catalogId = catalogId;
		this.catalogType =timeFlag;
		HttpRequest httpRequest1 = DataActionManager.getInstance(this).getNewsList(productId, catalogId, timeFlag, 10);	
		String urlRedirect="http://203.0.113.1/TTNews/service";
		Logger.debug("time", "---> WaterFlow "+urlRedirect);
		HeaderRequest headerRequest = new HeaderRequest(this, httpRequest1.header);
		UrlLoader.getInstance(this).loadUrlWithEntity(urlRedirect, httpRequest1.entity, headerRequest, loadCallback);
	}

	public boolean loadFromCache(String productId,String catalogType)
	{
		boolean loaded =true;
		// The cache key joins productId, the catalog id passed in as catalogType, and the
		// catalogType field. For example, "7", "0" and 1 give "701". The returned string is kept
		// in cachedJson and parsed by explainGetNewsList.
		String newspaperPath = ProviderManager.getInstance(this).getNewspaperPath(productId+catalogType+this.catalogType);
		if(newspaperPath != null)
		{
			cachedJson = newspaperPath; 
			ProductInfo productInfo = DataBaseManager.getInstance(this).explainGetNewsList(newspaperPath, productId, catalogType);
			fromCache = true;
			onProductLoaded(productInfo);
		}
		else
		{
			loaded = false;
		}
		return loaded;
	}

	public void loadData()
	{
		
		// There are three outcomes. A cache hit shows the cached list and still refreshes from the
		// network. A miss with network shows loading and fetches. A miss while offline shows an
		// error view with code 233.
		photoList.clear();
		if (!loadFromCache(productId, catalogId)){
			
			if(isNetworkAvailable())
			{
				showLoading();
				refreshing=true;
				loadWaterFlow(productId,catalogId,1);
			}
			else
			{
				showErrorView("目前网络连接不可用,请稍候尝试",233);
			}
		}
		
		else 
		{
			refreshing=true;
			loadWaterFlow(productId, catalogId,1);
		}
		
	}

	public void initPullView() {
		// Must run after initViews has set inflater and windowLayout. The inflated layout replaces
		// whatever windowLayout held.
		contentView3= (LinearLayout) inflater.inflate(R.layout.layout_waterflow_photo, null);
		refreshView = (PullToRefreshView) contentView3.findViewById(R.id.waterfall_view);
		if(Preferences.isNightMode(this)){
			contentView3.findViewById(R.id.waterfall_container).setBackgroundColor(0xFF111618);
			refreshView.setBackgroundColor(0xFF111618);
			refreshView.setHeaderBackgroundColor(0xFF111618);
			refreshView.setHeaderTextColor(0xFFFFFFFF);
    	}else{
    		refreshView.setBackgroundColor(0xFFEAEBED);
    		contentView3.findViewById(R.id.waterfall_container).setBackgroundColor(0xFFEAEBED);
	        refreshView.setHeaderBackgroundColor(0xFFEAEBED);
	        refreshView.setHeaderTextColor(0xFF000000);
    	}
		// The column count matches columnCount, the value itemWidth was computed from. Both
		// refresh listeners receive this activity for the waterfall and pull-to-refresh events.
		refreshView.setColumnCount(columnCount);
		refreshView.setOnWaterFlowRefreshListener(new AvoWaterFlowRefreshListener(this));
		refreshView.setOnRefreshListener(new RefreshListener(this));
		loadingBar=(SeekBar) contentView3.findViewById(R.id.seekbar_loading);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		windowLayout.removeAllViews();
		windowLayout.addView(contentView3, lllp);
	}


	public void checkPushIntent(){
		
		String pushType = getIntent().getStringExtra("pushtype");
		// Only the exact string "true" counts. Such a launch starts PageLauncherActivity before
		// this screen finishes.
		if(pushType!=null && pushType.equals("true")){
			Intent intent1 = new Intent();	
			intent1.setClass(getApplicationContext(), PageLauncherActivity.class);
			startActivity(intent1);
		}
	}
	

	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode,Intent data) { 
		if(data!=null){
			// The returned index defaults to 0 and is used only when it is below photoList's size.
			int index=  data.getIntExtra("index", 0);
			if(index<photoList.size()){
				refreshView.scrollToItem(index);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_dailywindow);	
		instance=this;
		display = this.getWindowManager().getDefaultDisplay();
		// For example, a 720-pixel-wide display with two columns gives 360 per item.
		itemWidth = display.getWidth() / columnCount;// 计算每个item的宽度
		
		Intent intent = getIntent();

		productId = intent.getStringExtra("productId");
		catalogId = intent.getStringExtra("catalogId");
		// A missing catalogId, or the literal text "null", becomes "0".
		if(catalogId == null || catalogId.equalsIgnoreCase("null"))
		{
			catalogId = "0";
		}
		initViews(savedInstanceState);
		// Looked up after initViews, so the title is set here instead.
		productDetail = AppConfig.findEntryBySuffix(productId);
		if(productDetail != null)
			getTitleBar().setTitle(productDetail.title);
		hideErrorView();
		loadData();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {        
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// A push-launched screen starts PageLauncherActivity, then this screen finishes with
			// the right-side animations.
			checkPushIntent();
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		    return true; 
		}           
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Unregister is wrapped so a failure is only printed; onResume registers again each time.
		try {
			refreshTimer.unregister();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Night mode may have changed while the screen was away, so colours are reapplied to the
		// containers and to every existing card, matching what addItemView sets.
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.base_layout);
		if(Preferences.isNightMode(this)){
			bodyView.setBackgroundColor(0xFF111618);
			refreshView.setBackgroundColor(0xFF111618);
			refreshView.setHeaderBackgroundColor(0xFF111618);
			refreshView.setHeaderTextColor(0xFFFFFFFF);
			contentView3.findViewById(R.id.waterfall_container).setBackgroundColor(0xFF111618);
    	}else{
    		bodyView.setBackgroundColor(0xFFEAEBED);
    		refreshView.setBackgroundColor(0xFFEAEBED);
    		refreshView.setHeaderBackgroundColor(0xFFEAEBED);
	        refreshView.setHeaderTextColor(0xFF000000);
	        contentView3.findViewById(R.id.waterfall_container).setBackgroundColor(0xFFEAEBED);
    	}
		
		ArrayList listView=refreshView.itemViews;
		for(int i=0;i<listView.size();i++){
			LinearLayout listView1= (LinearLayout) listView.get(i);
			TextView title= (TextView) listView1.findViewById(R.id.tvTitle);
			TextView title2= (TextView) listView1.findViewById(R.id.tvTitle2);
			TextView title3= (TextView) listView1.findViewById(R.id.tvSubTitle);
			LinearLayout layoutRoot = (LinearLayout) listView1.findViewById(R.id.layoutRoot);
			
			if(Preferences.isNightMode(this)){
				layoutRoot.setBackgroundResource(R.drawable.bg_water_fall_item_black);
				title.setTextColor(0xFFFFFFFF);
				title2.setTextColor(0xFFC4C2C2);
				title3.setTextColor(0xFF888888);
	    	}else{
	    		layoutRoot.setBackgroundResource(R.drawable.bg_water_fall_item);
	    		title.setTextColor(0xFFFFFFFF);
	    		title2.setTextColor(0xFF000000);
		        title3.setTextColor(0xFF888888);
	    	}
		}
		
		try {
			// uiHandler and a WaterFlowNetworkListener are handed to refreshTimer before it
			// registers, on every resume.
			refreshTimer.setCallback(uiHandler, new WaterFlowNetworkListener(this));
			refreshTimer.register();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		super.onResume();
	}
	

	
	void addItemView(BlockInfo info) {
		View view = LayoutInflater.from(this).inflate(R.layout.water_fall_item, null);// 将在前面定义的water_fall_item.xml布局实例化为View对象
		LinearLayout layoutRoot = (LinearLayout) view.findViewById(R.id.layoutRoot);
		LinearLayout layoutTitle = (LinearLayout) view.findViewById(R.id.layoutTitle);
		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		
		TextView title2 = (TextView) view.findViewById(R.id.tvTitle2);
		TextView title3 = (TextView) view.findViewById(R.id.tvSubTitle);
		
		// Requires productDetail to be non-null. Type "5" shows the title overlay, with tvTitle
		// one pixel smaller than ScreenMetrics.textSize. Other types show tvTitle2 and, below it,
		// the date line.
		if(productDetail.type.equalsIgnoreCase("5")){
			layoutTitle.setVisibility(View.VISIBLE);
			title.setText(info.title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSize - 1);
			title.setVisibility(View.VISIBLE);
			title2.setVisibility(View.GONE);
			title3.setVisibility(View.GONE);
		}else{
			layoutTitle.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			title2.setText(info.title);
			title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSize );
			title2.setVisibility(View.VISIBLE);
			// The date line is visible only when date is non-null, non-empty and not the text
			// "null". Its text is set either way.
			if(info.date!=null&&!info.date.equalsIgnoreCase("")&&!info.date.equalsIgnoreCase("null")){
				title3.setVisibility(View.VISIBLE);
			}else{
				title3.setVisibility(View.GONE);
			}
			title3.setText(info.date);
			title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.iconSize);
		}
		
		
		
		
		// Same colours that onResume applies, so new and existing cards match.
		if(Preferences.isNightMode(this)){
			layoutRoot.setBackgroundResource(R.drawable.bg_water_fall_item_black);
    		title.setTextColor(0xFFFFFFFF);
    		title2.setTextColor(0xFFC4C2C2);
    		title3.setTextColor(0xFF888888);
    	}else{
    		layoutRoot.setBackgroundResource(R.drawable.bg_water_fall_item);
    		title.setTextColor(0xFFFFFFFF);
    		title2.setTextColor(0xFF000000);
	        title3.setTextColor(0xFF888888);
    	}
        
		final AvoAsyncImageView img = (AvoAsyncImageView) view.findViewById(R.id.waterfall_image);// 取得imgage控件
		img.reset();
		// The water_loading placeholder is set before info.summary is handed over as the image
		// URL.
		img.setImageResource(R.drawable.water_loading);
		img.setImageUrl(info.summary); // 下载的图片的url
		ViewGroup.LayoutParams para = (ViewGroup.LayoutParams) img.getLayoutParams();
		
		// A non-positive pageCount hides the image, which also keeps the division below from using
		// zero.
		if (info.pageCount<=0 ) {
			img.setVisibility(View.GONE);
			
		}else{
			para.width = info.pageCount;// 设置图片宽度
			// The height scales pageSize by itemWidth/pageCount in integer math. For example,
			// pageSize 300, pageCount 240 and itemWidth 360 give 300*360/240 = 450.
			para.height = info.pageSize*itemWidth/info.pageCount;// 设置图片高度
			para.width = info.pageSize*itemWidth/info.pageSize;// 设置图片宽度
			
			img.setLayoutParams(para);
		}
		
		// Each card's clicks go to a WaterFlowItemClickListener that holds its BlockInfo, and the
		// card is then appended to the waterfall.
		layoutRoot.setOnClickListener(new WaterFlowItemClickListener(this,info));
		refreshView.addItem(view);
	}

}
