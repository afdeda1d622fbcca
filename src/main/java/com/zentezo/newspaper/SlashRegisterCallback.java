/*
 * Handles the registration reply on the splash screen and decides where the app goes next. A
 * successful reply stores the first Set-Cookie value and parses the login info into
 * AppConfig.currentPaper. It then merges the product list with the locally saved one, saves the
 * result and sends message 2 or 0 to the activity's handler. Otherwise the saved login info and
 * products are loaded, and message 0 or 1 is sent depending on whether any products exist.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.loader.BitmapLoader;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.database.DataActionManager;

import java.io.InputStream;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class SlashRegisterCallback extends ResponseHandler {
	final SlashActivity activity;

	SlashRegisterCallback(SlashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse response, InputStream dataStream, String message) {
		Logger.debug("SlashActivity", "doParse....");
		// Only a reply that arrives while splashDone is true goes on, and it resets the flag under
		// the lock. Any later reply then finds the flag false, closes the activity and returns.
		synchronized (SlashActivity.lock) {
			if (SlashActivity.splashDone == true) {
				SlashActivity.splashDone = false;
			}
			else {
				activity.finish();
				return;
			}
		}
		try {
			if (response != null && dataStream != null) {
				Logger.info("time", "<--- Register http://203.0.113.10/news/service");
				Header[] hs = response.getAllHeaders();
				if (hs != null) {
					for (int i = 0; i < hs.length; i++) {
						// Cookie values are masked in the log; all other headers are printed in
						// full.
						if (hs[i].getName().equalsIgnoreCase("Set-Cookie")) {
							Logger.info("SlashActivity", hs[i].getName() + " = ***");
						}
						else {
							Logger.info("SlashActivity", hs[i].getName() + " = " + hs[i].getValue());
						}
					}
				}
				Header cookie = response.getFirstHeader("Set-Cookie");
				if (cookie != null) {
					AppConfig.password = cookie.getValue();
				}
				Logger.info("SlashActivity", "Def.Cookie=" + (AppConfig.password == null ? "null" : "***"));
				String data = CommonUtils.streamToString(dataStream, "UTF-8");
				Logger.debug("SlashActivity", "data=" + data);
				AppConfig.currentPaper = DataBaseManager.getInstance(activity).explainGetLoginInfo(data);

				// 与本地保存的报刊列表合并
				if (AppConfig.currentPaper != null) {
					if (AppConfig.currentPaper.contentInfo != null) {
						if (AppConfig.currentPaper.contentInfo.productList != null) {
							Vector<ProductInfo2> preContent = ProviderManager.getInstance(activity).getProducts();

							mergeContentList(preContent);
						}
					}
				}

				// 保存登录的报刊资料
				if (AppConfig.currentPaper.contentInfo != null) {
					ProviderManager.getInstance(activity).saveLoginInfo(AppConfig.currentPaper);
				}

				Logger.debug("SlashActivity", "gotoBigTitleActivity_online");
				// A parsed result code of 1 sends message 2. Any other result first starts
				// downloading the boot image, which ImageSaveCallback handles, and then sends
				// message 0.
				if (AppConfig.currentPaper != null && AppConfig.currentPaper.result != null && AppConfig.currentPaper.result.code == 1) {
					activity.handler.sendEmptyMessage(2);
				}
				else {
					LoginInfo.BootImageInfo bootImage = AppConfig.currentPaper.bootImageInfo;
					// 拉取软件启动界面图片
					if (bootImage != null && bootImage.url != null) {
						BitmapLoader.getInstance(activity.getApplicationContext()).load(null, AppConfig.currentPaper.bootImageInfo.url,
								new ImageSaveCallback(this, bootImage));
					}
					Logger.info("time", "refresh Register start1...");
					activity.handler.sendEmptyMessage(0);
				}
			}
			else {
				Logger.info("time", "<--- Register error http://203.0.113.10/news/service");
				Logger.debug("SlashActivity", "gotoBigTitleActivity_offline");
				AppConfig.currentPaper = ProviderManager.getInstance(activity).getLoginInfo();
				AppConfig.newsList = ProviderManager.getInstance(activity).getProducts();
				if (AppConfig.newsList.size() > 0) {
					activity.handler.sendEmptyMessage(0);
				}
				else {
					activity.handler.sendEmptyMessage(1);
				}
			}
		}
		catch (Exception ex) {
			// An exception falls back just like a failed request: the saved login info and
			// products are loaded, then message 0 is sent when there are products and 1 when there
			// are none.
			ex.printStackTrace();
			Logger.debug("SlashActivity", "gotoBigTitleActivity_exception");
			AppConfig.currentPaper = ProviderManager.getInstance(activity).getLoginInfo();
			AppConfig.newsList = ProviderManager.getInstance(activity).getProducts();
			if (AppConfig.newsList.size() > 0) {
				activity.handler.sendEmptyMessage(0);
			}
			else {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Rebuilds AppConfig.newsList from the server products and marks each with downloadState 1 and
	 * selected 1. With a saved list, a product whose productId matches ignoring case takes the
	 * saved sortOrder and coverUrl. With no saved list, each product is sent a subscribe request
	 * answered on loadCallback. Products still below zero in sortOrder are numbered after the
	 * highest copied order.
	 */
	public void mergeContentList(Vector<ProductInfo2> oldProductList) {
		// productId相同时,沿用数据库中的排序和封面
		Vector<ProductInfo2> updateProList = AppConfig.currentPaper.contentInfo.productList;
		AppConfig.newsList = new Vector<ProductInfo2>();

		for (int i = 0; i < updateProList.size(); i++) {
			ProductInfo2 product = updateProList.elementAt(i);
			product.downloadState = 1;
			product.selected = 1;
			AppConfig.newsList.add(product);
		}

		// Example: copied orders 0 and 3 leave maxOrder at 3, so two unmatched products with
		// sortOrder -1 become 4 and 5. With nothing copied, the first such product becomes 0.
		int maxOrder = -1;
		if (oldProductList != null && oldProductList.size() > 0) {
			for (ProductInfo2 p1 : AppConfig.newsList) {
				for (ProductInfo2 p2 : oldProductList) {
					if (p1.productId.equalsIgnoreCase(p2.productId)) {
						p1.sortOrder = p2.sortOrder;
						maxOrder = (p1.sortOrder > maxOrder) ? p1.sortOrder : maxOrder;
						p1.coverUrl = p2.coverUrl;
						// The break keeps only the first saved entry with the same id.
						break;
					}
				}
			}
		}
		else {
			for (ProductInfo2 p1 : AppConfig.newsList) {
				HttpRequest req = DataActionManager.getInstance(activity).productSubscribe(p1.productId, "1");
				UrlLoader.getInstance(activity).loadUrlWithEntity("http://203.0.113.10/news/service", req.entity,
						new HeaderRequest(activity, req.headers), activity.loadCallback);
			}
		}
		for (ProductInfo2 p1 : AppConfig.newsList) {
			if (p1.sortOrder < 0) {
				p1.sortOrder = ++maxOrder;
			}
		}

		// Storage is cleared first and then rewritten from the merged list, for both products and
		// covers.
		ProviderManager.getInstance(activity).clearProducts();
		ProviderManager.getInstance(activity).saveProducts(AppConfig.newsList);
		ProviderManager.getInstance(activity).saveProductCovers(AppConfig.newsList);
	}
}
