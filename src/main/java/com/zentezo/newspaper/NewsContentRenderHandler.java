/*
 * Shows a loaded article in the activity's WebView. It sets the favorite icon, applies the saved
 * font size, rewrites colours and night-mode classes in currentContent.html, loads the HTML
 * against a file base URL under the unzip folder, then requests the share image. Any exception is
 * printed and skips the remaining steps, and the message itself is unused.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

/**
 * 文章数据已加载，开始进行解析并呈现在界面
 */
class NewsContentRenderHandler extends Handler {
	final NewsContentActivity activity;

	NewsContentRenderHandler(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			if (activity.currentContent != null && activity.currentContent.favorite) { //已收藏时设置收藏按钮背景
				activity.contentButton1.setBackgroundResource(R.drawable.circle07b);
			} else {
				activity.contentButton1.setBackgroundResource(R.drawable.circle07a);
			}
			activity.webView.getSettings().setUseWideViewPort(false); //禁止使进页面自适应
			// FONT_SIZE "0" gives smaller text, "" or "1" normal and "2" larger; any other value
			// leaves the WebView's current size.
			String fontSz = AppConfig.getPreference(activity, "FONT_SIZE");
			if (fontSz.equals("0")) {  //小字体
				activity.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if (fontSz.equals("") || fontSz.equals("1")) { //正常字体
				activity.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (fontSz.equals("2")) { //大字体
				activity.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
			
			// 把html中的背景色为白色的转换成#f9f9f9背景色
			activity.currentContent.html = activity.currentContent.html.replaceAll("#ffffff", "#f9f9f9");
			
			// In night mode, only exact class="whole01" and class="content_title01" attributes are
			// renamed to their 02 forms. The patterns contain no regex special characters, so they
			// match literally.
			if (Preferences.isNightMode(activity)) //夜读模式
			{
				activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole01\"", "class=\"whole02\"");
				activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"content_title01\"", "class=\"content_title02\""); //标题
			}
			Logger.d(activity.className, "htmldata2=" + activity.currentContent.html);
			// Relative paths in the HTML resolve against the base URL. A product of type "1" uses
			// a catalog subfolder, while any other type, or no product found for productId, uses
			// the unzip directory itself.
			ProductInfo2 product2 = AppConfig.findEntryBySuffix(activity.productId);
			if (product2 != null) {
				// Type "1" content resolves relative files under the second "_" segment of
				// catalogId, so "a_b" gives downloadUnzipDir + "b/Content/". Without "_" the index throws,
				// and the catch skips the rest, including the share image load.
				if (product2.type.equals("1")) {
					String[] arr = activity.catalogId.split("_");
					activity.webView.loadDataWithBaseURL(
							"file://" + AppConfig.downloadUnzipDir
									+ arr[1] + "/Content/", 
									activity.currentContent.html, "text/html", "UTF-8", "");
				} else {
					activity.webView.loadDataWithBaseURL("file://" + AppConfig.downloadUnzipDir, activity.currentContent.html,
							"text/html", "UTF-8", "");
				}
				
			} else {
				activity.webView.loadDataWithBaseURL("file://" + AppConfig.downloadUnzipDir, activity.currentContent.html,
						"text/html", "UTF-8", "");
			}
			
			// The share image is fetched only when imageUrl is set, with fontListener as the
			// callback. An exception thrown earlier in the method skips this request.
			if (activity.currentContent.imageUrl != null) {
				UrlLoader.getInstance(activity).loadUrl(activity.currentContent.imageUrl, (String) null, null,
						activity.fontListener);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(message);
	}
	
}
