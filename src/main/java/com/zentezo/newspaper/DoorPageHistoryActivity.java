/*
 * Shows one newspaper's column directory inside a tab host with a single hidden tab. It shows a
 * cached copy first, keyed by product, catalog and page level, and then requests the same level
 * from the network through responseListener. postResult hands a parsed ProductInfo to handler11.
 * At level 0 showDirectory rebuilds the tab around a list browser child activity; at higher levels
 * it appends the new rows to that child's adapter. pageLevel is static, so every instance reads
 * and writes the same value. onCreate must set productId and catalogId before onPostCreate calls
 * loadData.
 */
package com.zentezo.newspaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentezo.framework.activity.ExpandableItemAdapter;
import com.zentezo.framework.activity.ExpandableListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.data.ListAdapterItem;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.datafactory.DoorpageDirectoryMemFactory;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.List;

/**
 * 浏览往期报纸页面
 */
public class DoorPageHistoryActivity extends TabBaseActivity {

    /** 产品ID */
    public String productId = null;
    /** 当前是第几级的页面.值为0表示第0级也就是首页，值为1表示第1级页面。 */
    public static int pageLevel = 0;
    /** 栏目ID */
    public String catalogId = null;
    /** 栏目页面详细信息 */
    PaperContent pageInfo = null;

    LayoutInflater layoutInflater = null;

    /**
     * Raw string from the last cache hit in loadFromCache; it stays empty until one occurs.
     */
    String cachedData = "";

    int selectedIndex = -1;

    /**
     * Handed to UrlLoader on every requestPages call, so all directory responses reach this
     * activity through it.
     */
    ResponseHandler responseListener = new DoorPageHistoryParseCallback(this);
    Handler handler11 = new DoorPageHandler(this);

    /** 栏目首页显示内容的items */
    List directoryItems = null;

    /**
     * Created on the first registerActivity call and reused after that.
     */
    ViewImageLoader imageLoader = null;

    ViewImageLoader.ImageLoadListener imageLoadListener = new DoorPageHistoryCallback(this);

    View.OnClickListener actionListener = new DoorPageBackListener(this);

    @Override
    protected void onNetworkChanged(NetworkInfo info) {
        showLoading();
    }

    /**
     * A null result sends nothing; a non-null one is queued on handler11 as a message with what
     * set to 1, carrying the result as obj.
     */
    public void postResult(final ProductInfo result) {
        if (result != null) {
            Message m = new Message();
            m.obj = result;
            m.what = 1;
            handler11.sendMessage(m);
        }

    }

    /**
     * Stores the catalog and level in fields before loading, because loadFromCache and
     * showDirectory read pageLevel. Above level 0 the cast assumes the current child is the
     * ExpandableListBrowserActivity that showDirectory installed at level 0.
     */
    public void requestPages(String _productId, String _catalogId, int level) {
        catalogId = _catalogId;
        DoorPageHistoryActivity.pageLevel = level;
        if (DoorPageHistoryActivity.pageLevel > 0) {
            Activity activity = getCurrentChildActivity();
            ((ExpandableListBrowserActivity) activity).registerActivity();
        }
        // The level and the fixed 10 go to the request builder; the body and headers it returns
        // are posted with responseListener as the callback.
        HttpRequest request = DataActionManager.getInstance(this).getNewsList(_productId, _catalogId, level, 10);
        UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", request.body,
                new HeaderRequest(this, request.headers), responseListener);
    }

    /**
     * The cache key is productId, catalogId and the static pageLevel joined as text, e.g. "p1",
     * "0" and 0 give "p100". It returns true only when a stored string exists, after parsing it
     * and showing its catalogs.
     */
    public boolean loadFromCache(String _productId, String _catalogId) {
        boolean found = false;
        String result = ProviderManager.getInstance(this).getNewspaperPath(_productId + _catalogId + pageLevel);
        if (result != null) {
            found = true;
            cachedData = result;
            showDirectory(DataBaseManager.getInstance(this).explainGetNewsList(result, _productId, _catalogId).catalogs);
        }
        return found;
    }

    /**
     * A null list is ignored. The level-0 branch replaces everything; the later-level branch only
     * runs once directoryItems holds more than one entry.
     */
    void showDirectory(final List items) {
        if (items != null) {
            TabHost tabHost = unregisterActivity();

            // clear current items
            if (pageLevel == 0) {
                // Tabs and child activities are both cleared so the new homepage tab is the only
                // content left.
                tabHost.clearAllTabs();
                getActivityManager().removeAllActivities();

                TabHost.TabSpec tabSpec = tabHost.newTabSpec("homepage");
                String ts = "dummy";
                tabSpec.setIndicator(ts);
                // directoryItems keeps the same list object, so the later appends below add to
                // what the child was created from.
                directoryItems = items;
                showContent();
                Logger.d(className, "createHomePage_size=" + directoryItems.size());
                Intent i = ExpandableListBrowserActivity.createIntent(this, "default", null,
                        DoorpageDirectoryMemFactory.class.getName(), directoryItems, false);
                tabSpec.setContent(i);

                tabHost.addTab(tabSpec);
                tabHost.setCurrentTabByTag("homepage");
                // The tab strip is hidden so only the child's list is visible.
                tabHost.getTabWidget().setVisibility(View.GONE);
            }

            // append the newly loaded page to the existing list
            if (pageLevel > 0 && directoryItems != null && directoryItems.size() > 1) {
				
				// Builds rows from the new items with a fresh factory and installs that factory on
				// the child, then merges the rows into the adapter's list.
				ExpandableListBrowserActivity activity = (ExpandableListBrowserActivity)getCurrentChildActivity();
				DoorpageDirectoryMemFactory df =new DoorpageDirectoryMemFactory(activity, items);
				activity.setDataFactory(df);
				List newItems = df.readItems();
				ExpandableItemAdapter adapter = activity.getAdapter();
				List existItems = adapter.getItems();
				int len = newItems.size();
				// Drops the existing last row before appending, e.g. 11 existing rows plus 10 new
				// ones leave 20.
				existItems.remove(existItems.size()-1);
				for (int i = 0; i < len; i++) {
					// Taking index 0 len times empties newItems while keeping its order.
					ListAdapterItem item = (ListAdapterItem) newItems.remove(0);
					existItems.add(existItems.size(), item);
				}
				adapter.notifyDataSetChanged();
				activity.unregisterActivity();
				int len2 = items.size();
				// Drains the caller's items into directoryItems, so the passed list is empty
				// afterwards.
				for (int i = 0; i < len2;i++) {
					NewsItem item = (NewsItem) items.remove(0);
					directoryItems.add(item);
				}
            }
        }
    }

    /**
     * Shows the error view with a network-unavailable message and retry value 233; onRetry below
     * hides it and runs loadData again.
     */
    public void isNotCurrentActivity() {
        String msg = "目前网络连接不可用,请稍候尝试";
        int retry = 233;
        showErrorView(msg, retry);

    }

    /**
     * Loads the product's logo into the title image view. Any exception is printed and swallowed,
     * including one from a missing product entry.
     */
    public void registerActivity() {
        try {
            ImageView imageView = (ImageView) findViewById(R.id.titleimage);
            TextView titletexttime = (TextView) findViewById(R.id.titletexttime);

            if (imageLoader == null) {
                imageLoader = new ViewImageLoader(this, imageLoadListener);
            }

            ProductInfo2 pinfo = AppConfig.findEntryBySuffix(productId);
            Logger.d(className, "setPaperTitle_pinfo.productImage=" + pinfo.productImage);
            imageLoader.load(imageView, pinfo.productImage, null, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRetry() {
        super.onRetry();
        hideErrorView();
        loadData();
    }

    /**
     * On a cache hit it shows the cached directory and still requests level 0, with no loading
     * view and no network check. On a miss it requests only when the network is up, otherwise it
     * shows the error view.
     */
    void loadData() {
        if (!loadFromCache(productId, catalogId)) {
            if (isNetworkAvailable()) {
                showLoading();
                requestPages(productId, catalogId, 0);
            } else {
                isNotCurrentActivity();
            }
        } else {
            requestPages(productId, catalogId, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An absent catalogId, or the text "null" in any case, becomes "0".
        super.onCreate(savedInstanceState);
        hideTitleBar();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        catalogId = intent.getStringExtra("catalogId");
        if (catalogId == null || catalogId.equalsIgnoreCase("null")) {
            catalogId = "0";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finished = false;
        // Back finishes with the right-slide animation and consumes the key, so super is not
        // called for it; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            finished = true;
        }

        boolean result = finished || super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onPostCreate(Bundle state) {
        super.onPostCreate(state);
        // Any exception here also skips loadData, since it runs last inside the try.
        try {
            ((TitleActionBar) getTitleBar()).setMode(2);
            ((TitleActionBar) getTitleBar()).setButtonsOnClickListener(actionListener);
            ((TitleActionBar) getTitleBar()).setTitleBackgroundColor(0xFFA72D0C);
            ProductInfo2 item = AppConfig.findEntryBySuffix(productId);
            if (item != null) {
                ((TitleActionBar) getTitleBar()).setTitle(item.title);
            }
            showTitleBar();
            loadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
