/*
 * Shows one news article in a WebView. onCreate reads the article ids from the launching intent,
 * sets up the web view, bottom buttons and title bar, then calls loadContent. loadContent tries
 * offline storage first, then a stored entry from ProviderManager, then a network request. Each
 * successful path parses into currentContent and posts a message to contentHandler, whose obj is
 * the news type. The listeners and handlers are built with this activity, so they share its fields
 * such as currentContent, isFavorite, webView and the ids.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentezo.framework.activity.CustomFrameActivity;
import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.NewsEntry;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.http.message.BasicHeader;

public class NewsContentActivity extends CustomFrameActivity {

	WebView webView = null;
	/**
	 * Ids taken from the launching intent in onCreate. contentId + blockId is the ProviderManager
	 * lookup key. For product type "1", contentId is split on "_" (see loadContentFromCache).
	 */
	String contentId = null;
	String paperId = null;
	String blockId = null;
	String productId = null;
	String blockType = null, catalogId = null;

	String extraText = null;

	public static String cacheDirectory = "/sdcard/hotnews/cache";

	String title = "";
	ImageButton contentButton1 = null, contentButton2 = null,
			contentButton3 = null, contentButton4 = null;
	/**
	 * Copied into currentContent.favorite each time content is parsed, so it must be settled
	 * before a load starts.
	 */
	boolean isFavorite = false;

	ImageButton guideButton = null;
	LinearLayout menuLayout = null;
	ImageButton guideLoadingButton = null;

	ViewImageLoader imageLoader = null;

	/**
	 * Each listener and handler below gets this activity, so it can read and change the fields
	 * above. requestListener takes the reply to the request in loadContentFromNetwork,
	 * contentHandler takes the render message, and shareListener takes the reply to shareContent.
	 */
	ViewImageLoader.ImageLoadListener imageLoadListener = new NewsContentViewListener(
			this);

	ResponseHandler requestListener = new NewsContentParser(this);

	Handler contentHandler = new NewsContentRenderHandler(this);

	NewsEntry currentContent = null;
	ResponseHandler loadListener = new NewsContentFavoriteParser(this);
	BitmapBaseParser fontListener = new NewsContentShareBitmapCallback(this);
	BitmapBaseParser shareRequestListener = new NewsContentShareCallback(this);
	ResponseHandler dataListener = new NewsContentUnfavoriteParser(this);

	Handler cacheHandler = new NewsContentFavoriteHandler(this);

	Handler networkHandler = new NewsContentUnfavoriteHandler(this);

	View.OnClickListener clickListener = new NewsContentClickListener(this);

	ResponseHandler shareListener = new NewsContentHeaderParser(this);

	/**
	 * onPageFinished only logs. onPageStarted calls showContent, so the loading view gives way to
	 * the page as soon as the web view starts loading.
	 */
	class ContentWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d(className, "MyWebViewClient-onPageFinished=" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d(className, "MyWebViewClient-onPageStarted=" + url);
			showContent();
			super.onPageStarted(view, url, favicon);
		}

	}

	public View.OnTouchListener touchListener = new NewsContentTouchListener(
			this);

	GestureDetector gestureDetector = new GestureDetector(
			new NewsContentGestureListener(this));

	/**
	 * Writes the bitmap as JPEG at quality 80, but only when no file exists at the path, so an
	 * existing file is left as it is. Exceptions are printed and not rethrown, so the caller gets
	 * no result either way.
	 */
	void saveBitmap(Bitmap view, String share_bitmap_path) {

		FileOutputStream output = null;
		try {
			Logger.d(className, "share_bitmap_path=" + share_bitmap_path);
			File f = new File(share_bitmap_path);
			if (f.exists() == false) {
				f.createNewFile();
				output = new FileOutputStream(f);
				view.compress(Bitmap.CompressFormat.JPEG, 80, output);
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The isnewscontentfirst preference works as a first-run flag. A non-empty value hides the
	 * guide button and the title bar's guide overlay. An empty value is first set to "1" and then
	 * the guide is shown, so the guide appears on one visit only. getPreference must return a
	 * non-null string, since length() is called on it.
	 */
	public void showGuideOnce() {
		String isNewsContentFirst = AppConfig.getPreference(this,
				"isnewscontentfirst");
		if (isNewsContentFirst.length() > 0) {
			guideButton = (ImageButton) findViewById(R.id.guildButton2);
			guideButton.setVisibility(View.GONE);
			guideButton.setEnabled(false);
			((TitleActionBar) getTitleBar()).setGuildBlackVisibility(View.GONE);
		} else {
			AppConfig.putPreference(this, "isnewscontentfirst", "1");

			guideButton = (ImageButton) findViewById(R.id.guildButton2);
			guideButton.setVisibility(View.VISIBLE);
			guideButton.setEnabled(true);
			guideButton.setOnClickListener(clickListener);

			// This second guide button sits in the loading indicator view, so the guide can also
			// be clicked while loading is shown.
			guideLoadingButton = (ImageButton) getLoadingIndicatorView().findViewById(
					R.id.guildButton_loading);
			guideLoadingButton.setVisibility(View.VISIBLE);
			guideLoadingButton.setEnabled(true);
			guideLoadingButton.setOnClickListener(clickListener);

			((TitleActionBar) getTitleBar()).setGuildBlackVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any connectivity change reloads the article from the start, including the loading view. It
	 * also repeats the guide check, and because the flag was written on the first show, the repeat
	 * hides the guide.
	 */
	@Override
	protected void onNetworkChanged(NetworkInfo info) {
		this.loadContent();
		this.showGuideOnce();
	}

	/**
	 * The loader is created on first use and then reused. It loads the URL into the titleimage
	 * view and reports to imageLoadListener. onCreate passes AppConfig.osVersion as the URL.
	 */
	public void showTitleImage(String url) {
		try {
			if (imageLoader == null) {
				imageLoader = new ViewImageLoader(this, imageLoadListener);
			}
			ImageView imageView = (ImageView) findViewById(R.id.titleimage);
			imageLoader.load(imageView, url, null, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void initWebView() {
		webView = (WebView) findViewById(R.id.newswebview);
		webView.setOnTouchListener(touchListener);
		// Night mode and day mode each get their own fixed background colour, and initButtons uses
		// the same pair.
		if (Preferences.isNightMode(this)) {
			webView.setBackgroundColor(-15657448);
		} else {
			webView.setBackgroundColor(-131587);
		}

		webView.setWebViewClient(new ContentWebViewClient());
		webView.getSettings();
		// LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources even when they are stale,
		// and go to the network only when nothing is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		try {
			// The scrollbar fading call goes through reflection. If it throws, the catch below
			// also skips setScrollBarStyle.
			ReflectionUtil.invokeMethod(webView, "setScrollbarFadingEnabled",
					new Class[] { Boolean.TYPE }, new Object[] { true });
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadContent() {
		// The loading view is shown first. The network path runs only when loadContentFromCache
		// returns false.
		showLoading();
		if (this.loadContentFromCache() == true) {
			return;
		}
		/* 加载数据失败在请求网络 */
		this.loadContentFromNetwork();
	}

	/**
	 * The lookup key is plain string joining, e.g. contentId "12" and blockId "7" give "127", and
	 * a null part becomes "null". There are three outcomes. With no stored entry and a network, a
	 * request is sent and its reply goes to requestListener. A stored entry is parsed at once and
	 * posted. With neither, the network error view is shown. Exceptions are printed and nothing is
	 * posted.
	 */
	public void loadContentFromNetwork() {
		try {
			String content = ProviderManager.getInstance(this).getNewsPath(
					contentId + blockId);
			if (content == null && this.isNetworkAvailable()) {
				HttpRequest request = DataActionManager.getInstance(this)
						.getMnPaperContent("" + contentId, "" + blockId, "0",
								"2");
				UrlLoader.getInstance(this).loadUrlWithEntity(
						"http://203.0.113.10/TTNews/service",
						request.entity,
						new HeaderRequest(this, request.headers), requestListener);
			} else if (content != null) {
				currentContent = DataBaseManager.getInstance(this)
						.explainGetMnPaperContent(content);
				currentContent.favorite = isFavorite;
				Logger.d(className, "mpc=" + currentContent.abstractText + "__"
						+ currentContent.newsKey);
				// arg1 stays 0 here, while the offline path in loadContentFromCache sets it to 2.
				Message message = new Message();
				message.obj = currentContent.newsType;
				contentHandler.sendMessage(message);
			} else {
				this.showNetworkError();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 0, 1 and 2 stand for large, medium and small text, and onOptionsItemSelected
		// reads them back.
		menu.add(0, 0, 0, "字体大");
		menu.add(0, 1, 0, "字体中");
		menu.add(0, 2, 0, "字体小");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each choice sets the text size and stores FONT_SIZE as "2", "1" or "0". For example,
		// item 0 gives LARGER and "2". Any other id changes nothing and goes straight to the
		// superclass.
		switch (item.getItemId()) {
		case 0:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			AppConfig.putPreference(this, "FONT_SIZE", "2");
			break;
		case 1:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			AppConfig.putPreference(this, "FONT_SIZE", "1");
			break;
		case 2:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			AppConfig.putPreference(this, "FONT_SIZE", "0");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initButtons() {
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.baseactivitylayout);
		contentButton1 = (ImageButton) findViewById(R.id.newscentent_button1);
		contentButton2 = (ImageButton) findViewById(R.id.newscentent_button2);
		contentButton3 = (ImageButton) findViewById(R.id.newscentent_button3);
		contentButton4 = (ImageButton) findViewById(R.id.newscentent_button4);
		// All four buttons share clickListener, which must tell them apart by the clicked view.
		contentButton1.setOnClickListener(clickListener);
		contentButton2.setOnClickListener(clickListener);
		contentButton3.setOnClickListener(clickListener);
		contentButton4.setOnClickListener(clickListener);

		// In night mode the gap_2 spacer is also hidden, not just recoloured.
		if (Preferences.isNightMode(this)) {
			layout1.setBackgroundColor(-15657448);
			LinearLayout layoutGap2 = (LinearLayout) findViewById(R.id.gap_2);
			layoutGap2.setVisibility(View.GONE);
		} else {
			layout1.setBackgroundColor(-131587);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must come before initWebView and initButtons, because both look up views.
		// loadContent runs last, after the title bar is set up.
		setContentView(R.layout.acti_newscontent);
		contentId = this.getIntent().getStringExtra("contentID");
		paperId = this.getIntent().getStringExtra("paperID");
		blockId = this.getIntent().getStringExtra("blockId");
		blockType = this.getIntent().getStringExtra("blockType");
		productId = this.getIntent().getStringExtra("productId");
		catalogId = this.getIntent().getStringExtra("catalogId");
		String fav = this.getIntent().getStringExtra("isfavorite");
		if (fav != null && fav.equals("1")) {
			isFavorite = true;
		}
		// The final favorite flag is whether ProviderManager already holds contentId, and it
		// replaces the value set from the isfavorite extra above.
		isFavorite = ProviderManager.getInstance(this).hasNews(contentId);
		this.initWebView();
		this.initButtons();
		Logger.d(className, "blockId=" + blockId + ",paperID=" + paperId + ",contentID="
				+ contentId + ",titleImage=" + AppConfig.osVersion);
		// Product type "1", or a product AppConfig does not know, gets title bar mode 1 with the
		// title image. Any other type gets mode 2 with the product name as the title. product.type
		// must be non-null.
		ProductInfo2 product = AppConfig.findEntryBySuffix(productId);
		if (product != null) {
			if (product.type.equals("1")) {
				((TitleActionBar) this.getTitleBar()).setMode(1);
				((TitleActionBar) this.getTitleBar())
						.setButtonsOnClickListener(clickListener);
				this.showTitleImage(AppConfig.osVersion);
			} else {
				((TitleActionBar) this.getTitleBar()).setMode(2);
				((TitleActionBar) this.getTitleBar())
						.setButtonsOnClickListener(clickListener);
				((TitleActionBar) this.getTitleBar()).setTitle(product.name);
			}
		} else {
			((TitleActionBar) this.getTitleBar()).setMode(1);
			((TitleActionBar) this.getTitleBar())
					.setButtonsOnClickListener(clickListener);
			this.showTitleImage(AppConfig.osVersion);
		}
		this.loadContent();
	}

	void hideMenu() {
		((TitleActionBar) getTitleBar()).setMenuVisibility(View.GONE);
	}

	public void showNetworkError() {
		// Shows the error view with a message that the network is unavailable and to try again
		// later.
		this.showErrorView("目前网络连接不可用,请稍后尝试", 233);
	}

	/**
	 * Only a product known to AppConfig can load offline. For an unknown productId this returns
	 * false at once and loadContent falls back to the network.
	 */
	public boolean loadContentFromCache() {
		String ret = null;
		ProductInfo2 product = AppConfig.findEntryBySuffix(productId);
		if (product != null) {
			if (product.type.equals("1")) {
				// Type "1" reads paper content using the part after the first underscore, e.g.
				// "A_55" gives tokens[1] "55". Without an underscore, tokens[1] throws, the catch
				// leaves ret null, and the method returns false.
				String[] tokens = this.contentId.split("_");
				// 离线
				try {
					ret = FileDataManager.getInstance(this)
							.getOfflineNewsPaperContent(tokens[1], contentId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else {
				// 离线
				ret = FileDataManager.getInstance(this).getOfflineNewsContent(
						contentId);
			}

			if (ret != null) {
				// Every NewsInfo in the offline text becomes GetMnPaperContentRsp, so the same
				// parser that the network-stored path uses can read it.
				ret = ret.replaceAll("NewsInfo", "GetMnPaperContentRsp");

				currentContent = DataBaseManager.getInstance(this)
						.explainGetMnPaperContent("" + ret);
				currentContent.favorite = isFavorite;
				Message message = new Message();
				message.obj = currentContent.newsType;
				message.arg1 = 2;
				this.contentHandler.sendMessage(message);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onRetry() {
		// With a network, the whole load runs again, cache first. Without one, a toast asks the
		// user to set up the network. super.onRetry runs in both cases, after the reload has
		// started.
		if (this.isNetworkAvailable() == true) {
			this.loadContent();
		} else {
			try {
				Toast toast = Toast.makeText(this, "请进行网络设置后再重试",
						Toast.LENGTH_SHORT);
				toast.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.onRetry();
	}

	public void shareContent() {
		// Builds a "share" log record from custom headers. currentContent must already be loaded,
		// or reading abstractText throws NullPointerException.
		Vector<BasicHeader> custom = new Vector<BasicHeader>();
		custom.add(new BasicHeader("productId", "" + productId));
		custom.add(new BasicHeader("newsKey", "" + contentId));
		custom.add(new BasicHeader("shareTarget", ""));
		// shareTime uses Asia/Shanghai time, and hh is the 12-hour clock hour, 01 to 12.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss",
				Locale.CHINA);
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String now = formatter.format(Calendar.getInstance().getTime());

		custom.add(new BasicHeader("shareTime", "" + now));
		// shortUrl is filled from abstractText and newsTitle from newsKey. The "" prefix on the
		// other values turns a null into the text "null", but newsTitle is passed as it is.
		custom.add(new BasicHeader("shortUrl", ""
				+ currentContent.abstractText));
		custom.add(new BasicHeader("catalogId", "" + catalogId));
		custom.add(new BasicHeader("newsTitle", currentContent.newsKey));

		HttpRequest request = DataActionManager.getInstance(this).logReceive(
				"share", custom);
		UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service",
				request.entity, new HeaderRequest(this, request.headers), shareListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes the screen with the right-slide animation and consumes the key. Every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return ret;
		}
		return super.onKeyDown(keyCode, event);
	}
}
