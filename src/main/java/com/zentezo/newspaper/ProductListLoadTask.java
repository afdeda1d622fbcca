/*
 * Builds launcher items from AppConfig.pendingList in the background, then on the UI thread
 * reorders them by saved position before passing them to pageLauncher.
 */
package com.zentezo.newspaper;

import android.os.AsyncTask;

import com.zentezo.framework.view.PageLauncherItem;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.ArrayList;

/**
 * 首页异步加载产品的图标与背景图片
 */
class ProductListLoadTask extends AsyncTask {
	final PageLauncherActivity activity;

	ProductListLoadTask(PageLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList items = new ArrayList();

		if (AppConfig.pendingList != null) {

			for (int i = 0; i < AppConfig.pendingList.size(); i++) {
				ProductInfo2 p = (ProductInfo2) AppConfig.pendingList.elementAt(i);

				// A fixed product gets the fixed background and favorite icon, otherwise a default
				// product gets the default background. Types 1 to 4 then override the icon, so a
				// fixed type-2 product shows product_type_1, and a non-numeric type is printed and
				// keeps the earlier icon.
				String ICON = "res;product_icon_default";
				String BACKGROUND = "res;product_new_bg";
				if (p.fixedFlag == 1) {
					BACKGROUND = "res;product_fixed_bg";
					ICON = "res;favorite";
				} else if (p.defaultFlag == 1) {
					BACKGROUND = "res;product_default_bg";
				}

				try {
					int productType = Integer.parseInt(p.type);
					switch (productType) {
					case 1:
						ICON = "res;product_icon_default";
						break;
					case 2:
						ICON = "res;product_type_1";
						break;
					case 3:
						ICON = "res;product_type_3";
						break;
					case 4:
						ICON = "res;product_type_4";
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				items.add(new PageLauncherItem(activity, p, p.name, ICON, BACKGROUND));
			}
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		ArrayList<PageLauncherItem> list = (ArrayList<PageLauncherItem>) result;
		for (int i = 0; i < list.size(); i++) {
			PageLauncherItem item = list.get(i);
			// An item whose position is set and differs from its slot i is swapped with the item
			// whose position is i, so positions [1,0] become [0,1]. Items at -1, or with no
			// partner, stay where they are.
			if (item.product.position == -1 || item.product.position == i) {
				continue;
			}
			for (int m = 0; m < list.size(); m++) {
				PageLauncherItem item2 = list.get(m);
				if (item2.product.position == i) {
					list.set(m, item);
					list.set(i, item2);
					break;
				}
			}
		}
		activity.pageLauncher.setItems((ArrayList) result);
	}
}
