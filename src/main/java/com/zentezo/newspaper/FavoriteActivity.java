/*
 * Shows the user's favorites in one hidden tab. The list stored by ProviderManager is posted
 * first, and a favorites request goes out with responseListener when the network is up.
 * postFavorites queues two handler12 messages for each list. The static instance points at the
 * most recently created activity so reloadActiveFavorites can re-read the store from elsewhere.
 * onResume applies the configured screen brightness and posts the stored list again.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.datafactory.FavoriteDirectoryMemFactory;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.Preferences;

import java.util.Vector;

/**
 * 收藏列表界面
 */
public class FavoriteActivity extends TabBaseActivity {

    /**
     * Set in onCreate; reloadActiveFavorites may only be called after that.
     */
    public static FavoriteActivity instance;

    /** 产品ID */
    public String productId = null;

    /** 栏目ID */
    public String catalogId = null;

    /** 栏目页面详细信息 */
    PaperContent pageInfo = null;

    /**
     * The list last read from ProviderManager.
     */
    Vector favorites = null;
    /**
     * Night-mode preference as of onCreate, resynced on each resume.
     */
    private boolean nightMode = false;

    ResponseHandler responseListener = new FavoriteParseCallback(this);
    Handler handler12 = new FavoriteHandler2(this);

    ViewImageLoader imageLoader = null;

    ViewImageLoader.ImageLoadListener imageLoadListener = new FavoriteImageLoadListener(this);

    View.OnClickListener actionListener = new FavoriteButtonClickListener(this);

    @Override
    protected void onNetworkChanged(NetworkInfo info) {
        showLoading();
    }

    /**
     * Replaces all tabs with a single homepage tab listing the given favorites, with the tab strip
     * hidden.
     */
    final void showFavorites(final Vector favorites) {
        TabHost tabHost = unregisterActivity();

        // clear current items
        tabHost.clearAllTabs();
        getActivityManager().removeAllActivities();

        // reset tabs
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("homepage");
        String ts = "dummy";
        tabSpec.setIndicator(ts);

        Intent i = ListBrowserActivity.createIntent(this, "default", null, FavoriteDirectoryMemFactory.class.getName(), favorites);
        tabSpec.setContent(i);
        tabHost.addTab(tabSpec);
        tabHost.setCurrentTabByTag("homepage");
        tabHost.getTabWidget().setVisibility(View.GONE);
    }

    /**
     * The same Vector goes in both messages. what 2 is queued before what 1, and a handler takes
     * its queued messages in send order.
     */
    public void postFavorites(Vector items) {
        if (items != null) {
            Message m2 = new Message();
            m2.obj = items;
            m2.what = 2;
            handler12.sendMessage(m2);

            Message m = new Message();
            m.obj = items;
            m.what = 1;
            handler12.sendMessage(m);
        }

    }

    /**
     * Reloads through the last created activity's instance.
     */
    public static void reloadActiveFavorites() {
        instance.reloadFavorites();
    }

    /**
     * Posts only a non-empty stored list; reloadFavorites also posts an empty one, e.g. a
     * zero-size Vector is shown by reloadFavorites but skipped here.
     */
    public void isNotCurrentActivity() {
        favorites = ProviderManager.getInstance(this).getNewsList();
        if (favorites != null && favorites.size() > 0) {
            postFavorites(favorites);
        }
    }

    /**
     * Sends the favorites request; the reply goes to responseListener.
     */
    public void registerActivity() {
        HttpRequest request = DataActionManager.getInstance(this).getFavorite();
        Logger.log("time", "---> Favorite http://203.0.113.10/TTNews/service");
        UrlLoader.getInstance(this).loadUrl("http://203.0.113.10/TTNews/service", request.body,
                new HeaderRequest(this, request.headers), responseListener);
    }

    /** {@inheritDoc} */
    @Override
    public void onRetry() {
        // The refresh runs before the superclass retry handling.
        this.refreshFavorites();
        super.onRetry();
    }

    public void reloadFavorites() {
        favorites = ProviderManager.getInstance(this).getNewsList();
        if (favorites != null) {
            postFavorites(favorites);
        }
    }

    /**
     * With the network up it hides the error view and requests again. Otherwise it shows a toast
     * asking the user to check the network settings, and a failure to show that toast is caught.
     */
    public void refreshFavorites() {
        if (isNetworkAvailable()) {
            hideErrorView();
            registerActivity();
        } else {
            try {
                Toast.makeText(this, "请进行网络设置后再重试", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = Preferences.isNightMode(this);
        hideTitleBar();
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        catalogId = intent.getStringExtra("catalogId");
        // An absent catalogId, or the text "null" in any case, becomes "0".
        if (catalogId == null || catalogId.equalsIgnoreCase("null")) {
            catalogId = "0";
        }
        instance = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finished = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            finished = true;
        }

        boolean result = finished || super.onKeyDown(keyCode, event);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void onPostCreate(Bundle state) {
        super.onPostCreate(state);
        try {
            ((TitleActionBar) getTitleBar()).setMode(2);
            ((TitleActionBar) getTitleBar()).setButtonsOnClickListener(actionListener);
            ((TitleActionBar) getTitleBar()).setTitle("我的收藏");
            showTitleBar();
            // The stored list is shown first; the loading view and request follow only when the
            // network is available.
            isNotCurrentActivity();
            if (isNetworkAvailable()) {
                showLoading();
                registerActivity();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Applies the brightness stored in AppConfig to this window on each resume.
        lp.screenBrightness = AppConfig.getScreenBrightness(this);
        this.getWindow().setAttributes(lp);
        // Only keeps the field equal to the preference; nothing else in this class acts on the
        // change.
        if (nightMode != Preferences.isNightMode(this)) {
            nightMode = !nightMode;
        }
        // On first start onPostCreate has already posted the stored list, so it is posted a second
        // time here.
        isNotCurrentActivity();
    }
}
