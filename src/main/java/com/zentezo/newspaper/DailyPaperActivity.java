/*
 * onCreate reads the product, catalog ("0" when it is missing or "null") and issue key.
 * onPostCreate then picks the source. An offline issue comes only from its stored index. Today's
 * issue shows any cached index first and is then requested when the network is up. Whatever is
 * parsed reaches postPaperMessages, which queues the title before the blocks for the handler, and
 * updatePaperTitle and fillDirectoryTabs render them.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentezo.framework.activity.ExpandableListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.datafactory.PaperDirectoryMemFactory;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.List;

/**
 * 电子报 (product type 1): one issue's title and date, its blocks and their articles. Today's issue
 * from the launcher/push, or the issue picked in the past issues ("paperkey"), online or, with
 * type "offline", from the downloaded zip's index.
 */
public class DailyPaperActivity extends TabBaseActivity {

    public String productId = null;
    public String catalogId = null;
    /** The last response body handled; an identical one is skipped by the parse callback. */
    String paperId = "";
    String paperKey = null;

    Handler handler = new DailyPaperHandler(this);
    ResponseHandler responseListener = new DailyPaperParseCallback(this);
    View.OnClickListener actionListener = new DailyPaperClickListener(this);
    ViewImageLoader imageLoader = null;

    /** Title first (what=2), then the blocks (what=1). */
    void postPaperMessages(PaperContent paper) {
        // Both messages go to the same handler's queue, so the title is handled before the blocks.
        handler.sendMessage(handler.obtainMessage(2, paper));
        handler.sendMessage(handler.obtainMessage(1, paper));
    }

    /** blockId holds the paper's title, blockType its publish time; the product's title image replaces the text. */
    void updatePaperTitle(PaperContent paper) {
        ((TitleActionBar) getTitleBar()).setTitle(paper.blockId);
        ((TextView) findViewById(R.id.titletexttime)).setText(paper.blockType);
        // Keeps the part before the first space and removes hyphens, so a time written as
        // yyyy-MM-dd HH:mm becomes yyyyMMdd. The "" + turns a null time into "null" instead of
        // throwing.
        NewspaperConfig.currentNewsDate = ("" + paper.blockType).split(" ")[0].replace("-", "");
        try {
            // The loader is created once and reused for later titles.
            if (imageLoader == null) {
                imageLoader = new ViewImageLoader(this, new DailyPaperCaptureCallback(this));
            }
            // A product with no entry makes pinfo null, and the resulting exception goes to the
            // catch, leaving only the text title.
            ProductInfo2 pinfo = AppConfig.findEntryBySuffix(productId);
            imageLoader.load((ImageView) findViewById(R.id.titleimage), pinfo.productImage, null, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** One hidden "homepage" tab holding the expandable block list. */
    void fillDirectoryTabs(List blocks) {
        // Null blocks leave the current tabs as they are.
        if (blocks == null) {
            return;
        }
        NewspaperConfig.newsItems = blocks;
        // Old tabs and their activities are cleared first, so the network result replaces a cached
        // one shown earlier instead of adding a second tab.
        TabHost tabHost = unregisterActivity();
        tabHost.clearAllTabs();
        getActivityManager().removeAllActivities();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("homepage");
        tabSpec.setIndicator("dummy");
        Intent i = ExpandableListBrowserActivity.createIntent(this, "default", null,
                PaperDirectoryMemFactory.class.getName(), blocks, false);
        tabSpec.setContent(i);
        tabHost.addTab(tabSpec);
        tabHost.setCurrentTabByTag("homepage");
        // The tab strip is hidden because there is only one tab.
        tabHost.getTabWidget().setVisibility(View.GONE);
    }

    /** Back to the launcher when opened from a push notification. */
    public void registerActivity() {
        String push = getIntent().getStringExtra("pushtype");
        if (push != null && push.equals("true")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PageLauncherActivity.class);
            startActivity(intent);
        }
    }

    /** The issue (today's without a paperKey) from the news service. */
    void requestPaper() {
        HttpRequest request = DataActionManager.getInstance(this).getNewPaper(productId, paperKey);
        UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/news/service", request.body,
                new HeaderRequest(this, request.headers), responseListener);
    }

    /** Shows a stored index: the downloaded issue's (offline) or today's cached one. */
    boolean loadFromCache(String key) {
        // The key is productId + paperKey for an offline issue or productId + catalogId for
        // today's. A null result means nothing is stored.
        String result = ProviderManager.getInstance(this).getNewspaperPath(key);
        if (result == null) {
            return false;
        }
        // Recorded before parsing, so the parse callback can skip an identical later response.
        paperId = result;
        PaperContent paper = DataBaseManager.getInstance(this).explainGetNewPaperIndex(result, productId, catalogId);
        if (paper == null) {
            return false;
        }
        AppConfig.deviceModel = paper.newsKey;
        postPaperMessages(paper);
        return true;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        hideErrorView();
        showLoading();
        // A retry goes only to the network, never back to the cache.
        requestPaper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        catalogId = intent.getStringExtra("catalogId");
        paperKey = intent.getStringExtra("paperkey");
        // A literal "null" string is treated like a missing extra, so the cache key gets "0".
        if (catalogId == null || catalogId.equalsIgnoreCase("null")) {
            catalogId = "0";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From a push, the launcher is opened before this screen finishes.
            registerActivity();
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostCreate(Bundle state) {
        super.onPostCreate(state);
        TitleActionBar titleBar = (TitleActionBar) getTitleBar();
        titleBar.setMode(0);
        titleBar.setButtonsOnClickListener(actionListener);
        // The product's name is shown until the issue's own title arrives.
        ProductInfo2 item = AppConfig.findEntryBySuffix(productId);
        if (item != null) {
            titleBar.setTitle(item.title);
        }
        showTitleBar();
        Logger.d(className, "type=" + getIntent().getStringExtra("type") + " paperkey=" + paperKey);
        // An offline issue never touches the network, and a missing index is the only error shown.
        if ("offline".equals(getIntent().getStringExtra("type"))) {
            if (!loadFromCache(productId + paperKey)) {
                showErrorView("抱歉,离线文件不存在!", 0);
            }
            return;
        }
        // Short-circuit: the cache is consulted only for today's issue, so a past issue that is
        // not offline always comes from the network.
        boolean cached = paperKey == null && loadFromCache(productId + catalogId);
        if (isNetworkAvailable()) {
            if (!cached) {
                // The loading view appears only when nothing cached is on screen, so cached
                // content stays visible while the request runs.
                showLoading();
            }
            requestPaper();
        } else if (!cached) {
            // With no network but a cached issue, that issue stays on screen and no error is
            // shown.
            showErrorView("目前网络连接不可用,请稍候尝试", 233);
        }
    }
}
