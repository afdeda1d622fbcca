/*
 * Shows a product's catalog as a scrolling list that loads more pages on request. onPostCreate
 * sets up the title bar, divider and footer, then loadData tries the stored JSON for the current
 * page and posts the parsed result to handler10 as message 1; it then requests page 0 from the
 * server through httpCallback. showList flattens the blocks of each NewsItem into one Vector of
 * Sections, each linked back to its NewsItem, with a closing Section whose NewsItem style is -1.
 * Page 0 rebuilds the adapter, and later pages insert before that closing entry. pageNumber is
 * static, so every instance shares it.
 */
package com.zentezo.newspaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.datafactory.DoorpageListAdapter;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.Section;

import java.util.List;
import java.util.Vector;

public class DoorPageActivity extends CustomFrameActivity {

	/**
	 * Static and shared by every instance: loadArticleList sets it, and showList and the cache key
	 * read it, so a new instance starts from the last value set.
	 */
	public static int pageNumber = 0;

	public String productId = null;
	public String catalogId = null;

	PaperContent catalog = null;

	LayoutInflater inflater = null;

	String cacheKey = "";

	int selectedIndex = -1;

	LinearLayout footerView = null;

	ListView listView = null;

	boolean loading = false;

	ResponseHandler httpCallback = new DoorPageParseCallback(this);

	Handler handler10 = new DoorPageHandler2(this);

	DoorpageListAdapter adapter = null;

	/**
	 * The flattened Sections plus the trailing style -1 entry; after setAdapter the adapter is
	 * built over this same Vector.
	 */
	Vector articles = null;

	ViewImageLoader imageLoader = null;

	ViewImageLoader.ImageLoadListener imageLoadListener = new DoorPageCaptureCallback(this);

	View.OnClickListener clickListener = new DoorPageClickListener(this);

	/**
	 * A null list is ignored. Blocks are removed from each NewsItem as they are moved, which
	 * empties those items. For example, page 0 with items of 3 and 2 blocks yields 5 sections plus
	 * the closing entry, 6 in all.
	 */
	void showList(List list) {
		if (list != null) {

			if (pageNumber == 0) {
				articles = new Vector();
				for (int i = 0; i < list.size(); i++) {
					NewsItem news = (NewsItem) list.get(i);

					int count = news.blocks.size();
					for (int j = 0; j < count; j++) {
						// Removing index 0 count times moves the blocks in their original order.
						Section sec = (Section) news.blocks.remove(0);
						sec.newsItem = news;
						articles.add(sec);
					}
				}
				// Closing entry kept last; its NewsItem has style -1 and no blocks.
				Section threadFooter = new Section();
				threadFooter.newsItem = new NewsItem();
				threadFooter.newsItem.style = -1;
				articles.add(threadFooter);

				showContent();
				
				// The footer is added only once and stays hidden until a later page is requested.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
					footerView.setVisibility(View.GONE);
				}
				adapter = new DoorpageListAdapter(DoorPageActivity.this,articles);
				listView.setAdapter(adapter);
			} else {

				try {
					Logger.d(className, "removeFooterView");
					footerView.setVisibility(View.GONE);


				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						NewsItem news = (NewsItem) list.get(i);

						int count = news.blocks.size();
						for (int j = 0; j < count; j++) {
							Section sec = (Section) news.blocks.remove(0);
							sec.newsItem = news;
							// Inserting at size minus one keeps the closing entry last; the
							// adapter is notified after each insertion.
							articles.add(articles.size() - 1, sec);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// An empty later page shows a toast saying there is no more news.
					Toast.makeText(DoorPageActivity.this, "无更多新闻", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void isNotCurrentActivity() {
		this.showErrorView("目前网络连接不可用,请稍候尝试", 233);
	}

	@Override
	protected void onNetworkChanged(NetworkInfo info) {
		showLoading();
	}

	/**
	 * A null catalog is dropped; otherwise it goes to handler10 as message 1.
	 */
	public void postCatalog(ProductInfo catalog) {
		if (catalog != null) {
			Message msg = new Message();
			msg.obj = catalog;
			msg.what = 1;
			handler10.sendMessage(msg);
		}
	}
	
	/**
	 * For pages after 0 the footer becomes visible while the request is in flight; showList hides
	 * it again.
	 */
	public void loadArticleList(String productId, String catalogId,int pageNumber) {
	    
		DoorPageActivity.this.catalogId = catalogId;
		DoorPageActivity.pageNumber = pageNumber;
		HttpRequest request = DataActionManager.getInstance(this).getNewsList(productId, catalogId, pageNumber, 10);
		UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", request.body,
				new HeaderRequest(this, request.headers), httpCallback);

		if (DoorPageActivity.pageNumber > 0) {
			try {

				Logger.d(className, "addFooterView");
				footerView.setVisibility(View.VISIBLE);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Stores the returned text in the cacheKey field and parses it. It returns true whenever
	 * stored text exists, even when parsing yields null, which postCatalog then drops.
	 */
	public boolean loadFromCache(String productId, String catalogId) {

		boolean reuse = false;
		String key = productId + catalogId + pageNumber;
		String cacheKey = ProviderManager.getInstance(DoorPageActivity.this).getNewspaperPath(key);
		if (cacheKey != null) {
			this.cacheKey = cacheKey;

			postCatalog(DataBaseManager.getInstance(DoorPageActivity.this).explainGetNewsList(cacheKey, productId,
					catalogId));
			reuse = true;
		}
		return reuse;
	}
	/**
	 * When the activity was opened from a push message, the launcher page is started before this
	 * one finishes, so Back lands there.
	 */
	public void registerActivity() {
		Intent intent = getIntent();
		String push = intent.getStringExtra("pushtype");
		if (push != null && push.equals("true")) {
			// 确认是push的消息点开启动的默认首页
			intent = new Intent();
			intent.setClass(getApplicationContext(), PageLauncherActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onRetry() {
		super.onRetry();
		hideErrorView();
		loadData();
	}

	/**
	 * Both branches end by requesting page 0; a cache hit only lets content appear early, without
	 * the loading view.
	 */
	void loadData() {
		String pid = productId;
		String cid = catalogId;

		if (!loadFromCache(pid, cid)) {
			if (isNetworkAvailable()) {
				showLoading();
			    loadArticleList(pid, cid, 0);
			} else {
				isNotCurrentActivity();
			}
		} else {
		    loadArticleList(pid, cid, 0);
		}
	}

	/**
	 * Loading is left to onPostCreate, after the title bar, list and footer exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.acti_doorpage);
		Intent intent = getIntent();
		this.productId = intent.getStringExtra("productId");
		this.catalogId = intent.getStringExtra("catalogId");
		if (catalogId == null || catalogId.equalsIgnoreCase("null"))
			catalogId = "0";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			registerActivity();
			finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
			ret = true;
			break;
		}

		return ret ? ret : super.onKeyDown(keyCode, event);
	}


	/**
	 * This setup must come before loadData, because showList uses listView and footerView. A
	 * failure anywhere is only logged and skips the remaining steps, loadData included.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try {
			((TitleActionBar) getTitleBar()).setMode(2);
			((TitleActionBar) getTitleBar()).setButtonsOnClickListener(clickListener);
			ProductInfo2 ci = AppConfig.findEntryBySuffix(productId);
			if(ci != null)
			   ((TitleActionBar) getTitleBar()).setTitle(ci.name);
			showTitleBar();
			listView = (ListView) findViewById(R.id.listView1);
			Bitmap bm = null;
			// Picks the divider bitmap for night or day mode; the divider is drawn 2 pixels high.
			if(Preferences.isNightMode(this)){
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.gap3);
			}
			else{
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.gap);
			}
			
			Drawable d = new BitmapDrawable(bm);
			listView.setDivider(d);
			listView.setDividerHeight(2);

			footerView = (LinearLayout) inflater.inflate(R.layout.loading_dyn2, null);
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
