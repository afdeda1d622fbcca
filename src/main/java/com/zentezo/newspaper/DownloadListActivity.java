/*
 * Lists offline-download products in one hidden tab and keeps the list in step with
 * ProductDownloadManager, with this activity registered as its state listener. Each onResume
 * rebuilds the tab from refreshProductList. Downloads start only on the first build or when the
 * manager reports a rebuilt list. updateDownState, the listener callback, posts a refresh task to
 * the UI thread.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.datafactory.DownloadListMemFactory;
import com.zentezo.newspaper.download.ProductDownloadManager;
import com.zentezo.newspaper.model.ProductDownloader;

import java.util.ArrayList;

public class DownloadListActivity extends TabBaseActivity implements ProductDownloader.DownloadListener {

    /**
     * Stays null until the first onResume; that null is the first-run flag read in
     * isNotCurrentActivity.
     */
    ArrayList downloadItems = null;

    String contentId = null;

    String paperId = null;

    View.OnClickListener actionListener = new DownloadListClickListener(this);

    @Override
    protected void onNetworkChanged(NetworkInfo info) {

    }

    /**
     * Replaces the whole tab content on each call; it runs from onResume.
     */
    private void isNotCurrentActivity() {
        TabHost tabHost = unregisterActivity();

        tabHost.clearAllTabs();
        getActivityManager().removeAllActivities();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("homepage");
        String ts = "dummy";
        tabSpec.setIndicator(ts);
        // Must be computed before downloadItems is reassigned below, or it would never be true.
        boolean justStarted = downloadItems == null;
        // Context and listener are set before refreshProductList so the manager works against this
        // activity.
        ProductDownloadManager.getInstance().setContext(this);
        ProductDownloadManager.getInstance().setStateListener(this);
        downloadItems = ProductDownloadManager.getInstance().refreshProductList();
        // e.g. on the second resume with an unchanged list, neither condition holds and no
        // download is started.
        if (justStarted || ProductDownloadManager.getInstance().wasListRebuilt()) {
            ProductDownloadManager.getInstance().startDownload(false);
        }
        updateDownState();
        Intent i = ListBrowserActivity.createIntent(this, "default", null, DownloadListMemFactory.class.getName(), downloadItems);
        tabSpec.setContent(i);

        tabHost.addTab(tabSpec);
        tabHost.setCurrentTabByTag("homepage");
        tabHost.getTabWidget().setVisibility(View.GONE);
    }

    /** {@inheritDoc} */
    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentId = this.getIntent().getStringExtra("contentID");
        paperId = this.getIntent().getStringExtra("paperID");
        ((TitleActionBar) getTitleBar()).setMode(6);
        ((TitleActionBar) getTitleBar()).setTitle("离线下载");
        ((TitleActionBar) getTitleBar()).setButtonsOnClickListener(actionListener);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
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
    protected void onPostCreate(Bundle state) {
        super.onPostCreate(state);
        showContent();
    }

    /**
     * Rebuilding on each resume picks up list changes made while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNotCurrentActivity();
    }

    @Override
    public void updateDownState() {
        // Runs through runOnUiThread so the refresh reaches the UI thread when the callback
        // arrives from elsewhere.
        runOnUiThread(new DownloadListRefreshTask(this));

    }

}
