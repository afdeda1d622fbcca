/*
 * Hosts the home screen's PageLauncher of products, with one indicator dot per page and two bottom
 * buttons. onCreate loads login info and the product list into AppConfig statics if no paper is
 * cached there yet. It then reads product covers and posts what = 1 to refreshHandler, and
 * requests the product index page with ids in a built order. The activity registers itself as the
 * launcher's listener, move listener and callback, so page changes and drags redraw the dots. Back
 * in the launcher's pending-refresh state ends editing and saves the order; otherwise it asks
 * before exiting.
 */
package com.zentezo.newspaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.view.PageLauncher;
import com.zentezo.framework.view.PageLauncherItem;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class PageLauncherActivity extends BFActivity implements
		View.OnClickListener, PageLauncher.MoveListener,
		PageLauncher.LauncherCallback, PageLauncher.LauncherListener {

	public static String TAG = "PageLauncherActivity";
	PageLauncher pageLauncher;
	public LinearLayout bottomLayout;
	private LinearLayout pageIndicatorLayout;
	LinearLayout backgroundView = null;

	ImageButton bottomButton1 = null;
	ImageButton bottomButton2 = null;

	ResponseHandler productListener = new PageLauncherProductParser(this);
	Handler refreshHandler = new PageLauncherHandler(this);
	View.OnClickListener bottomClickListener = new PageLauncherClickListener(
			this);

	DialogInterface.OnClickListener dialogClickListener = new PageLauncherExitDialogListener(
			this);

	/**
	 * 处理划页Indicator的显示的变化
	 * 
	 * @param current
	 */
	private void updatePageIndicator(int current) {
		// The dots are rebuilt from scratch on each call. The current page gets the highlighted
		// drawable and the others a night or day variant. With zero pages the layout stays empty,
		// and a current outside 0 to pageCount-1 highlights nothing.
		pageIndicatorLayout.removeAllViews();
		if (pageLauncher.pageCount < 1)
			return;
		for (int i = 0; i < pageLauncher.pageCount; ++i) {
			ImageView tmp = new ImageView(this);
			if (i == current)
				tmp.setBackgroundResource(R.drawable.first_page_yuan_2);
			else {
				if (Preferences.isNightMode(this))
					tmp.setBackgroundResource(R.drawable.first_page_yuan_1_night);
				else
					tmp.setBackgroundResource(R.drawable.first_page_yuan_1);
			}
			pageIndicatorLayout.addView(tmp);
		}
	}

	/**
	 * Sets each AppConfig product's position to its index among the launcher items, matched by id
	 * ignoring case, or to -1 when it is not shown. For example, items [B, A] give B 0, A 1 and an
	 * absent C -1. The ProviderManager update runs even when items or newsList is null.
	 */
	private void saveProductOrder() {
		ArrayList items = pageLauncher.getItems();
		if (items != null && AppConfig.newsList != null) {

			Iterator it = AppConfig.newsList.iterator();

			ProductInfo2 item = null;
			while (it.hasNext()) {
				item = (ProductInfo2) it.next();

				boolean bFound = false;

				for (int i = 0; i < items.size(); ++i) {
					PageLauncherItem showItem = (PageLauncherItem) items.get(i);
					if (item.id
							.equalsIgnoreCase(((ProductInfo2) showItem.product).id)) {
						item.position = i;
						bFound = true;
						break;
					}
				}

				if (bFound == false) {
					item.position = -1;
				}
			}

		}
		ProviderManager.getInstance(this)
				.updateProductTags(AppConfig.newsList);
	}

	public void isNotCurrentActivity() {
		// Covers are read synchronously into AppConfig.pendingList before the message is posted,
		// so refreshHandler sees them when it handles what = 1.
		AppConfig.pendingList = ProviderManager.getInstance(this)
				.getProductCovers();
		Message msg = new Message();
		msg.what = 1;
		refreshHandler.sendMessage(msg);
	}

	@Override
	public void onPageSelected(int page) {
		updatePageIndicator(page);
	}

	/**
	 * Moves each type "2" product to index 0 in place. Items before i shift right by one and items
	 * after it do not move, so nothing is skipped. The moved items end up in reverse order, e.g.
	 * [A, B, C] with B and C of type "2" becomes [C, B, A].
	 */
	public void moveSpecialToFront(Vector vector) {
		if (vector == null) {
			return;
		}
		int i = 0;
		for (i = 0; i < vector.size(); i++) {
			ProductInfo2 productInfo = (ProductInfo2) vector.elementAt(i);
			Logger.d(TAG, "" + i + "=" + productInfo.code + "," + productInfo.name
					+ "," + productInfo.description + "," + productInfo.code + ","
					+ productInfo.type);
			if ("2".equals(productInfo.type)) {
				vector.remove(productInfo);
				vector.add(0, productInfo);
			}
		}
	}

	@Override
	public void onItemDragged(int currentPage) {
		updatePageIndicator(currentPage);
	}

	@Override
	public void onDragEnd() {
	}

	/**
	 * A null list sends an empty id string. The reply goes to productListener, and a failure while
	 * building or sending is only printed.
	 */
	public void requestProducts(Vector products) {
		try {
			String executeID = "";
			if (products != null) {
				executeID = this.buildPageIdList(products);
			}
			HttpRequest productsRequest = DataActionManager.getInstance(this)
					.getMnProductIndexPage(executeID);
			Logger.info("time", "---> Product http://203.0.113.10/TTNews/service");
			UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service",
					productsRequest.entity,
					new HeaderRequest(this, productsRequest.headers),
					productListener);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the launcher's pending-refresh state, which is its edit mode.
	 */
	public boolean isEditMode() {
		return pageLauncher.isPendingRefresh();
	}

	/**
	 * Items with subscribeFlag 0 or less go to the front and the rest to the end, each followed by
	 * a comma, then the last comma is cut. For example, ids 1 (flag 1), 2 (flag 0) and 3 (flag 1)
	 * give "1,", then "2,1,", then "2,1,3,", then "2,1,3". Any exception gives "".
	 */
	public String buildPageIdList(Vector products) {
		String executeID = "";
		try {
			// 1.获得要查询产品的动作参数
			int count = products.size();
			ProductInfo2 item = null;
			for (int i = 0; i < count; i++) {
				item = (ProductInfo2) products.elementAt(i);
				Logger.d("getIndexPageList", "" + i + item.sequence + "," + item.displayFlag
						+ "," + item.subscribeFlag);
				if (item.subscribeFlag <= 0) {
					executeID = item.id + "," + executeID;
				} else
					executeID += item.id + ",";
			}
			// 去掉最后一个","
			if (executeID.length() > 1)
				executeID = executeID.substring(0, executeID.length() - 1);

			Logger.d("getIndexPageList", "=" + executeID);
		} catch (Exception ex) {
			ex.printStackTrace();
			executeID = "";
		}
		return executeID;
	}

	public void requestNoTitleWindow() {
		try {
			// requestWindowFeature only works before setContentView, which is why onCreate calls
			// this first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void runBackgroundLoad() {
		new ProductListLoadTask(this).execute();
	}

	public void showExitDialog() {

		// Both buttons share dialogClickListener, which is told which button was pressed. Since
		// the dialog is cancelable, back closes it with neither button.
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle("头条新闻客户端");
		buider.setMessage("确认退出头条新闻客户端?");
		buider.setPositiveButton("退出", dialogClickListener);
		buider.setNegativeButton("取消", dialogClickListener);
		buider.setCancelable(true);
		buider.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestNoTitleWindow();
		setContentView(R.layout.page_launcher_main);
		ScreenMetrics.init(this);
		pageLauncher = (PageLauncher) findViewById(R.id.main_page_launcher);
		pageLauncher.setLauncherListener((PageLauncher.LauncherListener) this);
		pageLauncher.setMoveListener((PageLauncher.MoveListener) this);
		pageLauncher.setCallback((PageLauncher.LauncherCallback) this);
		backgroundView = (LinearLayout) findViewById(R.id.background_view);
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.main_page_yuan_ll);
		bottomLayout = (LinearLayout) findViewById(R.id.main_page_buttom_layout);
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.main_page_yuan_ll);
		updatePageIndicator(0);
		bottomButton1 = (ImageButton) findViewById(R.id.bottombutton1);
		bottomButton2 = (ImageButton) findViewById(R.id.bottombutton2);
		bottomButton1.setOnClickListener(bottomClickListener);
		bottomButton2.setOnClickListener(bottomClickListener);
		// The lists are reloaded only when AppConfig.currentPaper is null, so otherwise the lists
		// already in memory are used.
		if (AppConfig.currentPaper == null) {
			AppConfig.currentPaper = ProviderManager.getInstance(this)
					.getLoginInfo();
			AppConfig.newsList = ProviderManager.getInstance(this)
					.getProducts();
		}
		isNotCurrentActivity();
		requestProducts(AppConfig.newsList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed. In edit mode it leaves editing with resetRefresh and then saves
		// the order; otherwise it opens the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageLauncher.isPendingRefresh() == true) {
				pageLauncher.resetRefresh();
				saveProductOrder();
				// 保存
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The night or day background and the stored screen brightness are applied again on every
		// resume, so changes made on other screens show on return.
		if (Preferences.isNightMode(this)) {
			backgroundView.setBackgroundColor(-15262689);
		} else {
			backgroundView.setBackgroundColor(-1381395);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = AppConfig.getScreenBrightness(this);
		getWindow().setAttributes(lp);
	}
}
