/*
 * Shows one news article in a WebView and wires up its title-bar actions: favorite, share,
 * comments, font size, background theme and screen brightness. onCreate reads the article ids from
 * the launching intent, prepares the WebView, theme colors, settings popup and title buttons, then
 * calls loadContent. loadContent tries an offline copy first and otherwise a cached copy or a
 * server request; each path that yields an article parses it into currentContent and posts a
 * message to contentHandler. Later actions such as share, favorite and link clicks read
 * currentContent and contentId, so both act as shared state for the screen. Brightness moves
 * between the popup's seek bar, the window attributes and AppConfig, and is saved again whenever
 * the screen closes.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.AvoCustomFrameActivity;
import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.ReflectionUtil;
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

public class AvoNewsContentActivity extends AvoCustomFrameActivity implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Assigned in unregisterInstance; setFontSize dereferences it, so it must not run before
	 * onCreate has called unregisterInstance.
	 */
	WebView webView = null;
	/**
	 * Taken from the "contentID" extra, but shouldOverrideUrlLoading may replace it with the key
	 * of a tapped link, so later requests and shares use the newest article.
	 */
	String contentId = null;
	String topicId = null;
	String paperId = null;
	String blockId = null;
	String productId = null;
	String blockType = null;
	String catalogId = null;
	String placeholderText = null;
	String pendingText = "";
	/**
	 * Copied into currentContent.favorite after each parse; toggleFavorite reads that copy to
	 * decide between adding and removing.
	 */
	boolean isFavorite = false;
	/**
	 * Tracks whether hideTitleBar or showTitleBar ran last; both methods update it even when the
	 * bar's visibility did not actually change.
	 */
	boolean titleVisible = true;

	// 当前页面的亮度
	float brightness = 0.5F;

	String defaultFontSize = "0";

	protected String logTag = "ReNow3_AvoNewsContent";

	// 新手引导按钮
	ImageButton guildButton = null;
	ImageButton guildLoadingButton = null;
	LinearLayout baseLayout;
	ViewImageLoader loader = null;
	/**
	 * Each callback and handler below is built with this activity, so it can reach the activity's
	 * fields when a load, parse or UI message completes.
	 */
	ViewImageLoader.ImageLoadListener dataCallback = new AvoNewsContentViewCallback(
			this);
	ResponseHandler contentCallback = new AvoNewsDetailResponseCallback(this);
	Handler contentHandler = new AvoNewsContentRefreshHandler(this);
	/**
	 * Null until an article has been parsed. shareContent and toggleFavorite check it, and
	 * shouldOverrideUrlLoading ignores links while it is null.
	 */
	NewsEntry currentContent = null;

	ResponseHandler favoriteCallback = new AvoNewsFavoriteHtmlParserAlt(this);
	BitmapBaseParser loadListener = new AvoNewsSaveShareImageCallback(this);
	BitmapBaseParser shareImageCallback = new AvoNewsShareImageCallback(this);
	ResponseHandler unfavoriteCallback = new AvoNewsFavoriteHtmlParser(this);
	Handler refreshHandler = new AvoNewsFavoriteHandler(this);
	Handler uiHandler = new AvoNewsUnfavoriteHandler(this);
	public static String cacheDir = "/sdcard/hotnews/cache";

	/**
	 * Gives every title-bar control the same listener. Any control still null, because
	 * findViewById has not run or the layout lacks it, is simply skipped.
	 */
	public void setTitleClickListener(View.OnClickListener listener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(listener);
		}
		if (commentLayout != null) {
			commentLayout.setOnClickListener(listener);
		}
		if (commentCountView != null) {
			commentCountView.setOnClickListener(listener);
		}
		if (commentButton != null) {
			commentButton.setOnClickListener(listener);
		}
		if (fontButton != null) {
			fontButton.setOnClickListener(listener);
		}
		if (shareButton != null) {
			shareButton.setOnClickListener(listener);
		}
		if (favButton != null) {
			favButton.setOnClickListener(listener);
		}
	}

	/**
	 * Field initializers run at construction, so this listener exists before onCreate hands it to
	 * setTitleClickListener.
	 */
	View.OnClickListener titleClickListener = new ContentTitleClickListener(this);
	Handler titleRefreshHandler = new ThemeRefreshHandler(this);
	Handler messageHandler = new ContentMessageHandler(this);

	/**
	 * Writes the bitmap as an 80-quality JPEG, but only when no file exists at that path yet. An
	 * existing file is kept untouched, and any I/O error is printed and swallowed.
	 */
	void saveShareBitmap(Bitmap bitmap, String share_bitmap_path) {
		try {
			Logger.d(logTag, "share_bitmap_path=" + share_bitmap_path);
			File share_bitmap_File = new File(share_bitmap_path);
			if (!share_bitmap_File.exists()) {
				share_bitmap_File.createNewFile();
				FileOutputStream share_bitmap_FileOutputStream = new FileOutputStream(
						share_bitmap_File);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
						share_bitmap_FileOutputStream);
				share_bitmap_FileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0, 1 and 2 highlight the small, middle and big option respectively; any other value leaves
	 * all three backgrounds as they were. The views come from initFontPopup, so that must run
	 * first.
	 */
	void applyFontSizeSelection(int fontSize) {
		if (fontSize == 0) {// 小
			fontSmallView.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			fontMiddleView.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			fontBigView.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (fontSize == 1) {// 中
			fontSmallView.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			fontMiddleView.setBackgroundResource(R.drawable.bg_font_setting_middle_pressed);
			fontBigView.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (fontSize == 2) {// 大
			fontSmallView.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			fontMiddleView.setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
			fontBigView.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
	}

	/**
	 * Syncs the popup's highlighted options with the saved preferences before showing it, so the
	 * popup reflects settings chosen in earlier sessions.
	 */
	private void showFontPopup(View view) {
		// 设置当前页面的配置如字号
		String value = AppConfig.getPreference(this, "FONT_SIZE");
		// If FONT_SIZE was never saved or holds an unexpected value, none of these branches match
		// and no font option is highlighted.
		if ("0".equals(value)) {// 小
			applyFontSizeSelection(0);
		}
		if ("1".equals(value)) {// 中
			applyFontSizeSelection(1);
		}
		if ("2".equals(value)) {// 大
			applyFontSizeSelection(2);
		}

		// 日夜间模式
		if (Preferences.isNightMode(this)) {
			applyBackgroundSelection(1);
		} else {
			applyBackgroundSelection(0);
		}

		// 显示弹出
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		ViewGroup layout = ((ViewGroup) view.getParent());
		int headerHeight = layout.getHeight();
		// The popup is pinned to the top center of the window, regardless of where the tapped view
		// sits on screen.
		fontPopup.showAtLocation(view,Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,0);
	}

	TextView fontSmallView;
	TextView fontMiddleView;
	TextView fontBigView;

	TextView bgWhiteView;
	TextView bgBlackView;

	RelativeLayout fontPopupView;
	PopupWindow fontPopup;
	ImageButton fontButton;
	ImageButton shareButton;
	ImageButton favButton;
	ImageButton commentButton;
	ImageButton leftButton;
	TextView commentCountView;
	RelativeLayout commentLayout;
	LinearLayout popupRootLayout;
	String topStyleKey;
	LinearLayout titleLayout;// 标题布局

	/**
	 * 0 highlights the white option and 1 the black one; other values change nothing.
	 */
	final void applyBackgroundSelection(int bgTheme) {
		if (bgTheme == 0) {
			bgWhiteView.setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
			bgBlackView.setBackgroundResource(R.drawable.bg_font_setting_right_normal);
		} else if (bgTheme == 1) {
			bgWhiteView.setBackgroundResource(R.drawable.bg_font_setting_left_normal);
			bgBlackView.setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
		}
	}

	SeekBar brightnessBar;

	/**
	 * Builds the settings popup once and keeps references to its option views, so later calls to
	 * applyFontSizeSelection and applyBackgroundSelection can restyle them.
	 */
	private void initFontPopup() {
		Display display = getWindowManager().getDefaultDisplay();

		fontPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_settings_font_popup, null);

		// The full-width popup is focusable and closes on outside touches; a background drawable
		// is set so that outside touches can reach it.
		fontPopup = new PopupWindow(fontPopupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		fontPopup.setWidth(display.getWidth());

		fontPopup.setFocusable(true);
		fontPopup.setTouchable(true);
		fontPopup.setOutsideTouchable(true);
		fontPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_setting_popup_win));

		popupRootLayout = (LinearLayout) fontPopupView
				.findViewById(R.id.layoutRoot);

		fontSmallView = (TextView) fontPopupView
				.findViewById(R.id.tvFontSmall);
		fontSmallView.setOnClickListener(fontOptionClickListener);
		fontMiddleView = (TextView) fontPopupView
				.findViewById(R.id.tvFontMiddle);
		fontMiddleView.setOnClickListener(fontOptionClickListener);
		fontBigView = (TextView) fontPopupView.findViewById(R.id.tvFontBig);
		fontBigView.setOnClickListener(fontOptionClickListener);

		bgWhiteView = (TextView) fontPopupView.findViewById(R.id.tvBgWhite);
		bgWhiteView.setOnClickListener(fontOptionClickListener);
		bgBlackView = (TextView) fontPopupView.findViewById(R.id.tvBgBlack);
		bgBlackView.setOnClickListener(fontOptionClickListener);

		// 进度条
		brightnessBar = (SeekBar) fontPopupView.findViewById(R.id.seekBarPage);
		brightness = AppConfig.getScreenBrightness(this);
		brightnessBar.setOnSeekBarChangeListener(this);
		// Inverse of onProgressChanged: brightness 0.5 gives round(50) - 10 = 40 as the bar
		// position.
		int temp = Math.round(brightness * 100);
		brightnessBar.setProgress(temp - 10);

		fontPopup.setTouchInterceptor(touchInterceptor);
	}

	/**
	 * Shared by all five options in the popup (three font sizes, two backgrounds); the listener
	 * tells them apart.
	 */
	View.OnClickListener fontOptionClickListener = new FontAndNightClickListener(this);

	@Override
	public void onRefresh() {

		// Only reloads when a connection is available; otherwise it shows a toast. In both cases
		// the superclass refresh still runs afterwards.
		if (isConnected()) {
			loadContent();
		} else {

			try {
				Toast.makeText(this, "请进行网络设置后再重试", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		super.onRefresh();
	}

	/**
	 * Shows the first-run guide buttons once. The first call stores "isnewscontentfirst", so every
	 * later call, including each one triggered by a network change, hides the guide instead.
	 */
	public void ensureNetworkMonitor() {

		String isfirst = AppConfig.getPreference(this, "isnewscontentfirst");
		// Any non-empty stored value counts as "already shown"; only an empty result takes the
		// first-run branch.
		if (isfirst.length() > 0) {
			// 非第一次打开
			guildButton = (ImageButton) findViewById(R.id.guildButton2);
			guildButton.setVisibility(View.GONE);
			guildButton.setEnabled(false);

		} else {
			// 首次打开新闻内容界面
			AppConfig.putPreference(this, "isnewscontentfirst", "1");

			guildButton = (ImageButton) findViewById(R.id.guildButton2);
			guildButton.setVisibility(View.VISIBLE);
			guildButton.setEnabled(true);
			guildButton.setOnClickListener(guildClickListener);

			// loading时候的新手引导按钮; an article read from disk shows no loading view
			View loadingView = this.getLoadingIndicatorView();
			if (loadingView != null) {
				guildLoadingButton = (ImageButton) loadingView
						.findViewById(R.id.guildButton_loading);

				guildLoadingButton.setVisibility(View.VISIBLE);
				guildLoadingButton.setEnabled(true);
				guildLoadingButton.setOnClickListener(guildClickListener);
			}
		}

	}

	View.OnClickListener guildClickListener = new HideViewClickListener(this);

	/**
	 * Applies the level to the WebView and saves it as FONT_SIZE so showFontPopup can highlight it
	 * next time. Levels 0, 1 and 2 map to NORMAL, LARGER and LARGEST.
	 */
	public void setFontSize(int level) {
		switch (level) {
		case 0:
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.NORMAL);
			AppConfig.putPreference(this, "FONT_SIZE", "0");
			break;
		case 1:
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.LARGER);
			AppConfig.putPreference(this, "FONT_SIZE", "1");
			break;
		case 2:
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.LARGEST);
			AppConfig.putPreference(this, "FONT_SIZE", "2");
			break;
		// Out-of-range levels fall back to the middle size and are saved as "1", so the stored
		// preference always stays within 0 to 2.
		default:
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.LARGER);
			AppConfig.putPreference(this, "FONT_SIZE", "1");
			break;
		}
	}

	/**
	 * Every connectivity change re-runs the guide check rather than reloading the article.
	 */
	@Override
	protected void onNetworkChanged(NetworkInfo networkinfo) {
		ensureNetworkMonitor();
	}

	ResponseHandler commentCallback = new AvoNewsRelateNewsParserCallback(this);
	ResponseHandler shareCallback = new AvoNewsUpParserCallback(this);

	/**
	 * Picks the page and title-bar colors from the night-mode preference; refreshTitleBar repeats
	 * the title-bar part when the theme changes later.
	 */
	public void registerInstance() {

		titleLayout = (LinearLayout) findViewById(R.id.layoutTitleRoot);

		baseLayout = (LinearLayout) this.findViewById(R.id.baseactivitylayout2);

		if (Preferences.isNightMode(this)) {
			baseLayout.setBackgroundColor(0xFF111618);

			titleLayout
					.setBackgroundResource(R.drawable.bg_title_bar_black);

		} else {
			baseLayout.setBackgroundColor(0xFFFDFDFD);

			titleLayout
					.setBackgroundResource(R.drawable.bg_title_bar_white);
		}
	}

	/**
	 * Configures the article WebView. It must run before setFontSize or loadContent, because both
	 * depend on webView being non-null.
	 */
	public void unregisterInstance() {
		webView = (WebView) findViewById(R.id.webviewNews);
		// All touches on the page pass through the shared touch interceptor.
		webView.setOnTouchListener(touchInterceptor);// 屏蔽

		// 设置背景颜色
		if (Preferences.isNightMode(this)) {
			webView.setBackgroundColor(0xFF111618);
		} else {
			webView.setBackgroundColor(0xFFFDFDFD);
		}

		webView.getSettings().setJavaScriptEnabled(true);

		// 屏蔽缩放
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// The "reNow" JavaScript interface is added only on API level 17 and above.
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(new JsBridge(this), "reNow");
		}
		webView.setWebViewClient(new NewsWebViewClient());
		// 取得页面滚动条(不然则不显示)
		webView.getSettings();
		// Scrollbar fading is switched on through reflection; if that call throws, the scrollbar
		// style is not set either, and the exception is only printed.
		try {
			ReflectionUtil.invokeMethod(webView, "setScrollbarFadingEnabled",
					new Class[] { boolean.class }, new Object[] { true });
			webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries the offline copy first and falls back to loadRemoteContent only when that fails. Any
	 * earlier message is hidden before loading starts.
	 */
	public void loadContent() {
		hideMessage();
		// The loop body always ends in a break, so it runs exactly once; the loop only provides a
		// way to skip the remote load early.
		do {
			if (this.loadLocalContent()) {
				break;
			}

			this.loadRemoteContent();
			break;
		} while (true);

	}

	/**
	 * Returns true only when an offline article was found and parsed. It returns false when the
	 * product entry is missing, the read fails or nothing is stored, which makes loadContent go
	 * remote.
	 */
	public boolean loadLocalContent() {
		ProductInfo2 pi = AppConfig.findEntryBySuffix(productId);
		if (pi == null) {
			return false;
		}
		String realContent = null;
		// Type "1" entries are stored per paper, so the paper key is the part of contentId after
		// the first underscore. For example, "x_12_3" reads paper "12" under key "x_12_3".
		if (pi.type.equals("1")) {
			// A contentId without any underscore makes splitContent[1] throw. The catch keeps
			// realContent null, so the method returns false.
			String[] splitContent = contentId.split("_");
			try {
				realContent = FileDataManager.getInstance(this)
						.getOfflineNewsPaperContent(splitContent[1], contentId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			realContent = FileDataManager.getInstance(this).getOfflineNewsContent(
					contentId);

		}

		if (realContent == null) {
			return false;
		}

		// Renames the stored root element to the response element name, so the same parser used
		// for cached and server content also reads offline copies.
		realContent = realContent.replaceAll("NewsInfo", "GetMnPaperContentRsp");
		DataBaseManager dm = DataBaseManager.getInstance(this);
		currentContent = dm.explainGetMnPaperContent("" + realContent);
		currentContent.favorite = isFavorite;
		Message msg = new Message();
		msg.obj = currentContent.newsType;
		// Offline loads set arg1 to 2, while the cached-copy message in loadRemoteContent leaves
		// arg1 at its default of 0.
		msg.arg1 = 2;
		contentHandler.sendMessage(msg);
		return true;
	}

	/**
	 * Handles three outcomes. A cached copy is parsed and posted straight away. If nothing is
	 * cached but the device is online, a server request goes out and contentCallback handles the
	 * reply. If neither, a network error message is shown.
	 */
	public void loadRemoteContent() {
		try {

			// The cache lookup key is contentId and blockId joined with no separator.
			String news = ProviderManager.getInstance(this).getNewsPath(
					contentId + blockId);
			// The early return means the server reply never reaches the parsing code below;
			// contentCallback handles it instead.
			if (news == null && isConnected()) {
				showLoading();
				DataActionManager dam = DataActionManager.getInstance(this);
				HttpRequest request = dam.getMnPaperContent("" + contentId, ""
						+ blockId, "0", "2");
				Logger.log("time", "---> Detail http://203.0.113.10/TTNews/service");
				UrlLoader.getInstance(this).loadUrlWithEntity(
						"http://203.0.113.10/TTNews/service", request.entity,
						new HeaderRequest(this, request.headers), contentCallback);
				return;
			}
			// If the parser returns null, no message is posted, so the screen stays as it was.
			if (news != null) {
				DataBaseManager dm = DataBaseManager.getInstance(this);

				currentContent = dm.explainGetMnPaperContent(news);
				if (currentContent != null) {
					currentContent.favorite = isFavorite;
					Logger.d(logTag,
							"mpc=" + currentContent.abstractText + "__"
									+ currentContent.newsKey);
					Message msg = new Message();
					msg.obj = currentContent.newsType;
					contentHandler.sendMessage(msg);
				}

			} else {
				// Reached only when nothing is cached and the device is offline.
				showNetworkError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showNetworkError() {
		showMessage("目前网络连接不可用,请稍后尝试", 0xe9);
	}

	/**
	 * Saves the current brightness before finishing, so the next article screen restores it in
	 * initFontPopup or onResume.
	 */
	public void closeActivity() {
		// 设置当前亮度
		AppConfig.setScreenBrightness(this, brightness);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public void onFavoriteClick() {
		toggleFavorite();
	}

	public void onShareClick() {
		shareContent();
	}

	public void onCommentClick() {
		openComments();
	}

	/**
	 * Restyles only the title bar directly and leaves the rest of the theme work to
	 * titleRefreshHandler.
	 */
	public void refreshTitleBar() {
		if (Preferences.isNightMode(this)) {
			titleLayout
					.setBackgroundResource(R.drawable.bg_title_bar_black);
		} else {
			titleLayout
					.setBackgroundResource(R.drawable.bg_title_bar_white);
		}

		titleRefreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Needs both a connection and a parsed article; with an article but no connection a toast is
	 * shown, and without an article nothing happens.
	 */
	public void toggleFavorite() {
		DataActionManager dam = null;
		if (isConnected()) {
			if (this.currentContent != null) {
				// An article already marked favorite is sent with flag "0" and answered by
				// unfavoriteCallback; otherwise flag "1" goes out with favoriteCallback. The toast
				// only says the request started, not that it succeeded.
				if (currentContent != null && currentContent.favorite) {
					dam = DataActionManager.getInstance(this);

					HttpRequest request1 = dam.addFavorite(productId, contentId,
							this.currentContent.newsKey, "0", catalogId, "1", "", "");
					UrlLoader.getInstance(this).loadUrlWithEntity(
							"http://203.0.113.10/TTNews/service", request1.entity,
							new HeaderRequest(this, request1.headers),
							unfavoriteCallback);
					Toast.makeText(this, "取消收藏中", Toast.LENGTH_SHORT).show();
				} else {
					dam = DataActionManager.getInstance(this);
					HttpRequest request1 = dam.addFavorite(productId, contentId,
							this.currentContent.newsKey, "1", catalogId, "1", "", "");
					UrlLoader.getInstance(this).loadUrlWithEntity(
							"http://203.0.113.10/TTNews/service", request1.entity,
							new HeaderRequest(this, request1.headers), favoriteCallback);

					Toast.makeText(this, "收藏中", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "您的网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 分享
	 */
	public void shareContent() {
		// Reports the share to the server before the chooser opens; reportShare reads
		// currentContent, so this null check also protects it.
		if (this.currentContent != null) {
			reportShare();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, ""
					+ this.currentContent.newsKey);

			String text = null;
			if (this.currentContent.imageUrl == null)
				this.currentContent.imageUrl = "";

			text = this.currentContent.newsKey + " ";
			// Keeps the title part short enough for the abstract. For example, an abstract of 20
			// characters gives srcLen 129 - 20 - 2 = 107; a title plus space of 107 or more
			// characters is cut to its first 104 characters followed by "...", which is 107 in
			// total.
			int srcLen = 129 - ("" + this.currentContent.abstractText).length()
					- 2;
			if (text.length() >= srcLen) {
				text = text.substring(0, srcLen - 3) + "...";
			}

			text = text + this.currentContent.abstractText + " 来自于【头条新闻】";
			// The paper's share text is appended only when it is non-null, not the literal string
			// "null" (in any case) and non-empty.
			if (AppConfig.currentPaper != null
					&& AppConfig.currentPaper.info != null
					&& AppConfig.currentPaper.info.shareText != null
					&& !AppConfig.currentPaper.info.shareText.equalsIgnoreCase("null")
					&& AppConfig.currentPaper.info.shareText.length() > 0) {
				text = text + AppConfig.currentPaper.info.shareText;
			}
			intent.putExtra(Intent.EXTRA_TEXT, text);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享"));
		} else {

			Toast.makeText(this, "暂无数据分享", Toast.LENGTH_SHORT).show();
		}

	}

	public void onFontButtonClick(View view) {
		showFontPopup(view);
	}

	/**
	 * Asks for the comment count of the topic when a usable topicId exists (not null, empty or
	 * "null"), and of the article otherwise; detailCallback handles the reply.
	 */
	public void requestDetail() {
		String queryId = contentId;
		if (topicId != null && !topicId.equalsIgnoreCase("")
				&& !topicId.equalsIgnoreCase("null")) {
			queryId = topicId;
		}

		DataActionManager dam = DataActionManager.getInstance(this);
		HttpRequest request = dam.getCommentCount(queryId);
		UrlLoader.getInstance(this).loadUrlWithEntity(
				"http://203.0.113.10/TTNews/service", request.entity,
				new HeaderRequest(this, request.headers), detailCallback);
	}

	/**
	 * Hides the loading view as soon as a page starts loading and sends link taps back through the
	 * app's own loader.
	 */
	class NewsWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d(logTag, "MyWebViewClient-onPageFinished=" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d(logTag, "MyWebViewClient-onPageStarted=" + url);
			hideLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true for every URL means the WebView never navigates by itself. Taps are
			// ignored until an article has been parsed.
			if (currentContent == null) {
				return true;
			}

			String id = DataActionManager.getInstance(AvoNewsContentActivity.this)
					.extractNewsKey(url);
			if (id != null) {
				// When no news key can be extracted, contentId stays the same and the current
				// article is loaded again.
				contentId = id;
			}

			loadRemoteContent();
			return true;
		}

	}

	ResponseHandler detailCallback = new ContentHtmlCallback(this);

	/**
	 * Added to the page as the JavaScript object "reNow" on API 17 and above; it only holds a
	 * reference to the activity.
	 */
	public class JsBridge {

		AvoNewsContentActivity activity = null;

		public JsBridge(AvoNewsContentActivity activity) {
			this.activity = activity;
		}

	}

	/**
	 * The order matters: the ids must be read before any loading, and the WebView, theme, popup
	 * and title buttons must be set up before loadContent runs at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_newscontent_avo);
		topicId = this.getIntent().getStringExtra("topicId");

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

		// The favorite state ends up as whatever the provider reports for contentId, whatever the
		// "isfavorite" extra said.
		isFavorite = ProviderManager.getInstance(this).hasNews(contentId);

		DisplayMetrics dis = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dis);

		int width = dis.widthPixels;
		// Screens narrower than 480 pixels use the "top02" style key; wider ones use "top03".
		if (width < 480) {
			topStyleKey = "top02";
		} else {
			topStyleKey = "top03";
		}

		this.unregisterInstance();
		this.registerInstance();
		initFontPopup();
		leftButton = (ImageButton) findViewById(R.id.title_leftbutton);
		commentLayout = (RelativeLayout) findViewById(R.id.title_layoutComment);

		fontButton = (ImageButton) findViewById(R.id.title_btnFontOrDown);
		fontButton.setBackgroundResource(R.drawable.button_font);

		shareButton = (ImageButton) findViewById(R.id.title_btnShare);
		favButton = (ImageButton) findViewById(R.id.title_btnFav);
		commentButton = (ImageButton) findViewById(R.id.title_btnComment);

		commentCountView = (TextView) findViewById(R.id.title_btnCommentMsg);
		commentCountView.setVisibility(View.INVISIBLE);

		this.setTitleClickListener(titleClickListener);
		Logger.d(logTag, "blockId=" + this.blockId + ",paperID="
				+ this.paperId + ",contentID=" + this.contentId + ",titleImage="
				+ AppConfig.osVersion);

		AppConfig.findEntryBySuffix(productId);

		// 调用本地/加载服务器内容
		loadContent();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back does the same as closeActivity: it saves brightness, finishes and plays the slide-out
	 * animation, and the key is consumed. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 这边直接返回
			// 设置当前亮度
			AppConfig.setScreenBrightness(this, brightness);
			this.finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Maps bar position to window brightness with a floor of 0.1. For example, progress 40
		// gives 40 / 100 + 0.1 = 0.5, and progress 0 gives 0.1. The value is applied immediately
		// and also saved.
		brightness = lp.screenBrightness = progress * (1f / 100) + .1f;
		getWindow().setAttributes(lp);
		AppConfig.setScreenBrightness(this, brightness);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the saved brightness on every resume, because it may have changed elsewhere
		// while this screen was paused. The bar exists only after initFontPopup.
		if (brightnessBar != null) {
			brightness = AppConfig.getScreenBrightness(this);
			int temp = Math.round(brightness * 100);
			brightnessBar.setProgress(temp - 10);
			brightnessBar.postInvalidate();
		}

	}

	/**
	 * Uses the same topic rule as requestDetail. With a usable topicId, the topic id is sent with
	 * isTopic 1; otherwise the article id is sent with isTopic 0.
	 */
	public void openComments() {
		if (isConnected()) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("paperID", "" + paperId);

			int isTopic = 0;
			if (topicId != null && !topicId.equalsIgnoreCase("")
					&& !topicId.equalsIgnoreCase("null")) {
				intent.putExtra("contentID", "" + topicId);
				isTopic = 1;
			} else {
				intent.putExtra("contentID", "" + contentId);
			}

			intent.putExtra("isTopic", isTopic);

			startActivity(intent);

			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			Toast.makeText(this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends share details as headers. It reads currentContent fields without a null check, so it
	 * must only be called once an article is loaded, as shareContent does.
	 */
	public void reportShare() {

		Vector<BasicHeader> headers = new Vector<BasicHeader>();
		headers.add(new BasicHeader("productId", "" + productId));
		headers.add(new BasicHeader("newsKey", "" + contentId));
		headers.add(new BasicHeader("shareTarget", ""));

		// The timestamp is formatted in the Asia/Shanghai zone with this pattern, whatever the
		// device's own time zone is.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddhhmmss", Locale.CHINA);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Calendar calendar = Calendar.getInstance();
		String createDate = simpleDateFormat.format(calendar.getTime());
		headers.add(new BasicHeader("shareTime", "" + createDate));
		headers.add(new BasicHeader("shortUrl",
				"" + this.currentContent.abstractText));
		headers.add(new BasicHeader("catalogId", "" + catalogId));
		headers.add(new BasicHeader("newsTitle", this.currentContent.newsKey));
		DataActionManager dam = DataActionManager.getInstance(this);

		HttpRequest request = dam.logReceive("share", headers);
		UrlLoader.getInstance(this).loadUrlWithEntity(
				"http://203.0.113.10/TTNews/service", request.entity,
				new HeaderRequest(this, request.headers), shareCallback);

	}

	/**
	 * Shared by the WebView and the settings popup, so touches on both go through the same
	 * handling.
	 */
	public View.OnTouchListener touchInterceptor = new AvoNewsTouchListener(this);
	/**
	 * Gesture callbacks go to a listener built with this activity; the detector is created along
	 * with the activity's fields.
	 */
	GestureDetector gestureDetector = new GestureDetector(
			new AvoNewsGestureListener(this));

	/**
	 * The bar is hidden and animated only when it is currently visible, so repeated calls do not
	 * replay the animation.
	 */
	void hideTitleBar() {
		if (this.titleLayout.getVisibility() == View.VISIBLE) {
			this.titleLayout.setVisibility(View.GONE);
			// 动画
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_top_in);
			this.titleLayout.setAnimation(animation);
		}
		this.titleVisible = false;
	}

	/**
	 * Mirrors hideTitleBar: the bar is shown and animated only when it is currently gone.
	 */
	void showTitleBar() {
		if (this.titleLayout.getVisibility() == View.GONE) {
			this.titleLayout.setVisibility(View.VISIBLE);
			// 动画
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_top_out);
			this.titleLayout.setAnimation(animation);
		}
		this.titleVisible = true;
	}

}
