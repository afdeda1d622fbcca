/*
 * Shows a product list inside a single hidden tab that hosts a ListBrowserActivity, fed by
 * ProductListDirectoryMemFactory. The ViewClass intent extra picks the mode. "ProductList" gives
 * the product-list title and every product in AppConfig.newsList. Any other value gives the
 * home-window title and only the products whose selected is above zero. Back stores the products'
 * tags through ProviderManager before closing.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.zentezo.framework.activity.HeaderFooterListAdapter;
import com.zentezo.framework.activity.ListBaseActivity;
import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.datafactory.ProductListDirectoryMemFactory;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.List;
import java.util.Vector;

public class ProductListActivity extends TabBaseActivity {
	String contentId = null;
	String paperId = null;
	View.OnClickListener titleClickListener = new ProductListBackClickListener(
			this);

	@Override
	protected void onNetworkChanged(NetworkInfo info) {

	}

	private void showProductList(List datas) {
		// Clears earlier tabs and child activities before adding the one tab, and passes ViewClass
		// on to the child. Hiding the tab bar lets that single tab fill the screen.
		TabHost host = unregisterActivity();
		host.clearAllTabs();
		getActivityManager().removeAllActivities();

		TabHost.TabSpec tabspec = host.newTabSpec("homepage");
		tabspec.setIndicator("dummy");
		Intent intent = ListBrowserActivity.createIntent(this, "default", null,
				ProductListDirectoryMemFactory.class.getName(), datas);

		String viewClass = getIntent().getStringExtra("ViewClass");
		intent.putExtra("ViewClass", viewClass);
		tabspec.setContent(intent);
		host.addTab(tabspec);
		host.setCurrentTabByTag("homepage");
		host.getTabWidget().setVisibility(View.GONE);
	}

	/** Redraws the product rows after a selection change. */
	public void doRefresh() {
		((HeaderFooterListAdapter) ((ListBaseActivity) getCurrentChildActivity())
				.isNotCurrentActivity().getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onRetry() {
		super.onRetry();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentId = this.getIntent().getStringExtra("contentID");
		paperId = this.getIntent().getStringExtra("paperID");
		((TitleActionBar) this.getTitleBar()).setMode(5);
		// The ViewClass extra must be present, since both this check and the one in onPostCreate
		// call equalsIgnoreCase on it directly.
		if (this.getIntent().getStringExtra("ViewClass")
				.equalsIgnoreCase("ProductList")) {
			((TitleActionBar) this.getTitleBar()).setTitle("产品列表");
		} else {
			((TitleActionBar) this.getTitleBar()).setTitle("首页视窗");
		}
		((TitleActionBar) this.getTitleBar())
				.setButtonsOnClickListener(titleClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tags are written on every back press, whether or not anything changed, and before
			// finish.
			ProviderManager.getInstance(this).updateProductTags(
					AppConfig.newsList);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return ret;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The list is built after creation finishes, from the shared AppConfig.newsList. A null
		// list shows an empty list.
		this.showContent();
		String type = this.getIntent().getStringExtra("ViewClass");
		List datas = new Vector();
		ProductInfo2 tmp;
		if (AppConfig.newsList != null) {
			for (int i = 0; i < AppConfig.newsList.size(); ++i) {
				tmp = (ProductInfo2) AppConfig.newsList.elementAt(i);
				if (this.getIntent().getStringExtra("ViewClass")
						.equalsIgnoreCase("ProductList")) {
					// "ProductList" shows every product, subscribed or not, and the other view
					// the subscribed ones (selected is the subscription).
					datas.add(tmp);
				} else {
					if (tmp.selected > 0)
						datas.add(tmp);
				}
			}
		}
		this.showProductList(datas);
	}
}
