/*
 * Shows a product's section pages as swipeable tabs, with loading and error panels that replace
 * the tabs while data is unavailable. On creation it reads productId and catalogId from the launch
 * intent and wires the pager, tab indicator and error buttons. It then tries a locally stored page
 * list first, and sends a network request only when none is stored and the network is reachable.
 * Parsed responses arrive through loadListener, and page data is handed to handler13 as messages,
 * so both are handled outside the calls that start them. showLoading, showContent and showError
 * each set the visibility of all four areas, so only one of loading, error or content shows after
 * each call.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Vector;

/**
 * 目录页,主要包括版面导航列表，图片缓存功能等
 */
public class GatewayActivity extends BFFragmentActivity {

	/**
	 * The runtime class name is used as the log tag, so subclasses log under their own name.
	 */
	protected String simpleName = this.getClass().getSimpleName();

	TabPageIndicator tabIndicator;
	GatewayPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;

	String productId = null;
	String catalogId = null;

	int selectedIndex = -1;

	/**
	 * Receives the response to the request that loadFromNetwork posts; it is built with this
	 * activity so it can call back into it.
	 */
	ResponseHandler loadListener = new GatewayParseCallback(this) ;

	/**
	 * Receives the messages built by sendPageMessage.
	 */
	Handler handler13 = new GatewayHandler(this) ;

	/**
	 * Created on the first title image load and reused after that.
	 */
	ViewImageLoader imageLoader = null;

	ViewImageLoader.ImageLoadListener imageLoadCallback = new GatewayImageLoadListener(this) ;

	/**
	 * Loads the title image only when productName is non-empty. Any exception, including one from
	 * a null productInfo, is printed and swallowed, so a bad title never stops the screen.
	 */
	public void setGatewayTitle(ProductInfo productInfo) {
		try {
			ImageView titleImage = (ImageView) findViewById(R.id.titleimage) ;

			if(!TextUtils.isEmpty(productInfo.productName)) {
				if(imageLoader == null) {
					imageLoader = new ViewImageLoader(this, imageLoadCallback);
				}
				imageLoader.load(titleImage, productInfo.productName, null, true) ;

				Logger.debug(simpleName, "setGatewayTitle_titleImage=" + productInfo.productName) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}

	/**
	 * Packs page data into a message with what = 1, arg1 = the numeric catalog id and arg2 = the
	 * page number. For example, catalogId "3" and page 1 give arg1 3 and arg2 1. A catalogId that
	 * is not a plain integer makes Integer.valueOf throw NumberFormatException before anything is
	 * sent.
	 */
	public void sendPageMessage(ProductInfo productInfo, String catalogId, int currentPage) {
		Message m = new Message();
		m.obj = productInfo;
		m.what = 1;
		m.arg1 = Integer.valueOf(catalogId);
		m.arg2 = currentPage;

		handler13.sendMessage(m);
	}

	/**
	 * Chooses the error text from errorCode. Codes with no case fall to the default branch, which
	 * shows msg only when debug logging is on and a generic network error otherwise.
	 */
	public void showError(String msg, int errorCode) {
		TextView tv = (TextView) this.errorLayout.findViewById(R.id.errmsg);

		switch(errorCode)   {
		  case -100:
			tv.setText(R.string.text_networkpoor);
			break;
		  case -101:
			tv.setText(R.string.text_networktimeout);
			break;

		  case 100:
			tv.setText(R.string.text_ppserror_100);
			break;

		  case 101:
			tv.setText(R.string.text_ppserror_101);
			break;

		  case 102:
			tv.setText(R.string.text_ppserror_102);
			break;
		  
		  // Both HTTP status codes share one loading-failure text.
		  case 404:
		  case 503:
			tv.setText(R.string.text_loadingerror);
			break;

		  case 104:
			tv.setText(R.string.text_ppserror_104);
			break;

		  case 105:
			tv.setText(R.string.text_ppserror_105);
			break;

		  case 106:
			tv.setText(R.string.text_ppserror_106);
			break;

		  case 107:
			tv.setText(R.string.text_ppserror_107);
			break;

		  case 108:
			tv.setText(R.string.text_ppserror_108);
			break;

		  case 109:
			tv.setText(R.string.text_ppserror_109);
			break;
			
		  // Example: showNetworkUnavailable passes 233, which has no case, so its message appears
		  // only when Logger.debugEnabled is set; otherwise text_networkerror is shown.
		  default:
			  if (TextUtils.isEmpty(msg))
			  {
				  tv.setText(R.string.text_networkerror);
			  }
			  else if(Logger.debugEnabled)
			  {
			     tv.setText(msg);
			  }
			  else
			  {
				 tv.setText(R.string.text_networkerror);
			  }
			 break;
		    
		    
		}
		// Night mode paints the panel with the fixed dark colour; otherwise it is white.
		if (Preferences.isNightMode(this)) {
			errorLayout.setBackgroundColor(Color.parseColor("#171c1e"));
		}
		else
		{
			errorLayout.setBackgroundColor(Color.WHITE);
		}
		this.errorLayout.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.tabIndicator.setVisibility(View.GONE);
		this.viewPager.setVisibility(View.GONE);
	}

	/**
	 * Returns true when the network is available; onCreate uses it to choose between the loading
	 * panel and the no-network error.
	 */
	protected boolean isNotCurrentActivity() {
		return NetworkUtil.isNetworkAvailable(this) ;
	}

	/**
	 * Looks up a stored page list under the key productId + catalogId + "0"; for productId "12"
	 * and catalogId "0" the key is "1200". When a path exists, its list is parsed, posted as page
	 * 1, and true is returned. False tells the caller to fetch from the network.
	 */
	public boolean isAppInForeground() {
		boolean loadFromLocal = true;
		String page = productId+catalogId+"0";
		String path = ProviderManager.getInstance(this).getNewspaperPath(page);
		if(path != null) {
			ProductInfo productInfo = DataBaseManager.getInstance(this).explainGetNewsList(path,productId,catalogId);
			sendPageMessage(productInfo, catalogId, 1);
		} else {
			loadFromLocal = false;
		}

		return loadFromLocal;
	}

	public void loadFromNetwork() {
		// Asks for the news list of the current product and catalog, starting at 0 with 10 items.
		// The result comes back later through loadListener, not as a return value.
		HttpRequest httpRequest = DataActionManager.getInstance(this).getNewsList(productId,catalogId,0,10);
		Logger.info("time", "---> Gateway "+"http://203.0.113.10/TTNews/service");

		// 调用UrlLoader从网络加载数据
		UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", httpRequest.body, new HeaderRequest(this, httpRequest.headers), loadListener);
	}

	/**
	 * When the activity was opened with the extra "pushtype" equal to "true", leaving it starts
	 * PageLauncherActivity, so a user who arrived from a push message lands there instead of
	 * simply exiting.
	 */
	public void handlePushIntent(){
		String pushType = getIntent().getStringExtra("pushtype");
		if(pushType != null && pushType.equals("true")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PageLauncherActivity.class);
			startActivity(intent);
		}
	}

	public void showLoading() {
		if (Preferences.isNightMode(this)) {
			loadingLayout.setBackgroundColor(Color.parseColor("#171c1e"));
		}
		else
		{
			loadingLayout.setBackgroundColor(Color.WHITE);
		}
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.errorLayout.setVisibility(View.GONE);
		this.tabIndicator.setVisibility(View.GONE);
		this.viewPager.setVisibility(View.GONE);
	}

	/**
	 * Shows the tabs and pager and hides both panels.
	 */
	public void showContent() {
		this.loadingLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.GONE);
		this.tabIndicator.setVisibility(View.VISIBLE);
		this.viewPager.setVisibility(View.VISIBLE);
	}
	public void showNetworkUnavailable() {
		showError("目前网络连接不可用,请稍候尝试", 233);
	}


	/**
	 * After the default back handling it may open PageLauncherActivity, then finishes with the
	 * right-slide animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed() ;
		handlePushIntent();
		this.finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gateway) ;

		Intent startIntent = getIntent() ;
		this.productId = startIntent.getStringExtra("productId") ;
		this.catalogId = startIntent.getStringExtra("catalogId") ;

		/**
		 * 如果没有传入版面ID,则进入0版
		 */
		if(this.catalogId == null || this.catalogId.equalsIgnoreCase("null")) {
			// The text "null" in any letter case also counts as a missing catalog id.
			this.catalogId = "0";
		}

		ImageView titleImage = (ImageView) findViewById(R.id.titleimage) ;
		titleImage.setVisibility(View.INVISIBLE) ;

		// The title text is set only when AppConfig finds an entry for productId; otherwise the
		// layout's own text stays.
		ProductInfo2 productInfo = AppConfig.findEntryBySuffix(this.productId) ;
		if(productInfo != null) {
			TextView tv = (TextView) findViewById(R.id.titletext);
				tv.setText(productInfo.title) ;
		}
		ImageButton back = (ImageButton)findViewById(R.id.title_leftbutton);
		back.setOnClickListener(new GatewayBackClickListener(this));
		// The adapter starts with no sections, so the pager has no pages until sections are
		// filled.
		pagerAdapter = new GatewayPagerAdapter(super.getSupportFragmentManager()) ;
		viewPager = (ViewPager) findViewById(R.id.pager) ;
		viewPager.setAdapter(this.pagerAdapter) ;
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator) ;
		tabIndicator.setViewPager(viewPager);
		// The page-change listener is set on the indicator, because the indicator is attached to
		// the pager and passes its page events on.
		tabIndicator.setOnPageChangeListener(new GatewayPageChangeListener(this)) ;
		this.loadingLayout = (RelativeLayout)findViewById(R.id.gatewayLoadingMsg);
		this.loadingLayout.setVisibility(View.GONE) ;
		this.errorLayout = (RelativeLayout)findViewById(R.id.gatewayErrorMsg);
		if (Preferences.isNightMode(this)) {
			errorLayout.setBackgroundColor(Color.parseColor("#171c1e"));
		}
		this.errorLayout.setVisibility(View.GONE) ;
		Button netButton = (Button)this.errorLayout.findViewById(R.id.net_setting);
		netButton.setOnClickListener(new GatewayWirelessClickListener(this));
		Button refreshButton = (Button)this.errorLayout.findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new GatewayRefreshClickListener(this));
		// This must run after every view field above is assigned, since showLoading and showError
		// set the visibility of all four areas. Stored data wins, the network is tried only when
		// nothing is stored, and with no network the error panel appears. Exceptions are printed
		// so the brightness setup below still runs.
		try {
			if (!isAppInForeground()) {
				if (isNotCurrentActivity()) {
					this.showLoading();
					this.loadFromNetwork();
				} else {
					this.showNetworkUnavailable();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// 设定屏幕亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies the saved brightness to this window only.
		lp.screenBrightness = AppConfig.getScreenBrightness(this);
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		// Refreshes the tab titles from the adapter each time the activity comes back to the
		// front.
		tabIndicator.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Holds sections, which are PageInfo2 entries whose key is the tab title and whose count is
	 * the catalog id, and the fragments created for them at the same indexes.
	 */
	class GatewayPagerAdapter extends FragmentPagerAdapter {

		public Vector sections = new Vector();
		public Vector fragments = new Vector();

		public GatewayPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns null when no slot exists yet for index; a slot that exists but was never filled
		 * also gives null.
		 */
		public GatewayFragment getFragmentBySection(int index) {
			return fragments.size() > index ? (GatewayFragment)fragments.elementAt(index) : null;
		}

		/**
		 * True only when both vectors have the same size and every pair at the same index has
		 * equal key and count; two empty vectors count as the same.
		 */
		public boolean isSameSections(Vector psections) {
			boolean isrenew = false;
			if(psections.size() == this.sections.size()) {
				isrenew = true;
				for(int i=0; i<this.sections.size(); i++) {
					PageInfo2 ls = (PageInfo2)this.sections.get(i);
					PageInfo2 lds = (PageInfo2)psections.get(i);
					if(!ls.key.equals(lds.key) || ls.count != lds.count) {
						isrenew = false;
						break;
					}
				}
			}

			return isrenew;
		}

		/**
		 * Finds the first section whose count equals catalogId and returns the fragment at that
		 * index. It returns null when no section matches or that fragment slot does not exist.
		 */
		public GatewayFragment getFragmentByCatalog(int catalogId) {
			for(int i = 0;i<sections.size();i++) {
				PageInfo2 item = (PageInfo2)sections.elementAt(i);
				if(item.count == catalogId) {
					if(fragments.size() > i) {
						return (GatewayFragment)fragments.elementAt(i);
					}
					break;
				}
			}

			return null;
		}

		public int getCount() {
			return sections.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Sizes the fragment vector to the section count on the first call, so setElementAt
			// can store at any position. Sections added later do not resize it.
			if(fragments.isEmpty()) {
				fragments.setSize(sections.size());
			}
			Fragment fragment = new GatewayFragment();
			Bundle bundle = new Bundle();
			bundle.putString("productId",productId);
			// Each fragment receives the product id and its section's count as the catalog id; for
			// example, count 5 becomes "5".
			bundle.putString("catalogId",""+((PageInfo2)sections.elementAt(position)).count);
			fragment.setArguments(bundle);
			fragments.setElementAt((GatewayFragment)fragment, position);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The section key is the tab title; the modulo keeps position inside the section list.
			return ((PageInfo2)this.sections.elementAt(position%(this.sections.size()))).key;
		}
	}
}
