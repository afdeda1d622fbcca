/*
 * Parses the home product-list reply; when it differs from AppConfig.pendingList, it becomes the
 * new pending list. Each product then gets a position, the covers are stored, and what 1 goes to
 * refreshHandler. An unchanged list, an empty parse or a null response leaves the current list in
 * place.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.HttpResponse;

/**
 * 产品列表解析回调
 */
class PageLauncherProductParser extends ResponseHandler {
	final PageLauncherActivity activity;

	PageLauncherProductParser(PageLauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * 判断更新前后的产品列表是否相同
	 */
	private boolean isSameList(Vector list, Vector newList) {
		// list here is the newly parsed list, so an empty reply counts as unchanged and never
		// replaces the shown products.
		if (list.size() == 0)
			return true;
		// With equal sizes, each new product is looked up by id in the current list. A differing
		// name or version means changed, while an id with no match is skipped, so new [A,B]
		// against old [A,C] counts as the same.
		if (list.size() != newList.size())
			return false;
		Iterator<ProductInfo2> it = list.iterator();
		while (it.hasNext()) {
			found: {
				ProductInfo2 p1 = (ProductInfo2) it.next();
				Iterator<ProductInfo2> it2 = newList.iterator();
				while (it2.hasNext()) {
					ProductInfo2 p2 = (ProductInfo2) it2.next();
					if (p1.id.equals(p2.id)) {
						if (p1.name.equals(p2.name) && p1.version.equals(p2.version))
							break found;
						else
							return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onResponse(String url, HttpResponse resp, InputStream is, String encode) {
		Logger.d(PageLauncherActivity.TAG, "doParse....");
		try {
			if ((resp == null) || (is == null)) {
				Logger.trace("time", "<--- Product http://203.0.113.10/TTNews/service");
				Logger.d(PageLauncherActivity.TAG, "httpresp is null.");
			} else {
				Logger.trace("time", "<--- Product http://203.0.113.10/TTNews/service");
				String data = CommonUtils.streamToString(is, "UTF-8");
				Logger.d(PageLauncherActivity.TAG, "data=" + data);
				//解析
				Vector p = DataBaseManager.getInstance(activity).explainGetMnProductIndexPage(data);

				// If pendingList is null the comparison throws; the exception is printed and the
				// reply is applied.
				try {
					if (isSameList(p, AppConfig.pendingList)) {
						Logger.d(PageLauncherActivity.TAG, "mBigTitleInfo same,not load");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (p != null && p.size() > 0) {
					// Saved covers are read before pendingList is replaced, so assignPositions can
					// carry their positions over.
					Vector<ProductInfo2> vLast = ProviderManager.getInstance(activity).getProductCovers();
					AppConfig.pendingList = p;
					assignPositions(vLast);
					Logger.trace("time", "refresh Product start1...");
					Message msg2 = new Message();
					msg2.what = 1;
					activity.refreshHandler.sendMessage(msg2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 封装首页产品项的排列
	 */
	public void assignPositions(Vector<ProductInfo2> vLast) {
		// Products matched by case-insensitive id to a saved cover take its position and
		// allowDelete. Each remaining product with a negative position is then numbered after the
		// highest kept one, so kept positions 0 and 2 give new products 3, 4 and so on, and with
		// no covers numbering starts at 0.
		int position = -1;
		if (vLast != null && vLast.size() > 0) {
			Enumeration<ProductInfo2> e = AppConfig.pendingList.elements();
			while (e.hasMoreElements()) {
				ProductInfo2 catalog = e.nextElement();
				Enumeration<ProductInfo2> e2 = vLast.elements();
				while (e2.hasMoreElements()) {
					ProductInfo2 cInfo = e2.nextElement();
					if (catalog.id.equalsIgnoreCase(cInfo.id)) {
						catalog.position = cInfo.position;
						catalog.allowDelete = cInfo.allowDelete;
						position = Math.max(position, catalog.position);
						break;
					}
				}
			}
		}
		position++;
		Enumeration<ProductInfo2> e = AppConfig.pendingList.elements();
		while (e.hasMoreElements()) {
			ProductInfo2 catalog = e.nextElement();
			if (catalog.position < 0) {
				catalog.position = position;
				position++;
			}
		}
		// The cover store is cleared and rewritten from pendingList after moveSpecialToFront has
		// reordered it.
		activity.moveSpecialToFront(AppConfig.pendingList);
		ProviderManager.getInstance(activity).clearProductCovers();
		ProviderManager.getInstance(activity).saveProductCovers(AppConfig.pendingList);
	}
}
