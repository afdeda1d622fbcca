/*
 * Shows the offline-download settings list. onPostCreate takes the AppConfig.newsList entries
 * whose downloadState is 1 and count is below 1, and showDownloadSettings hosts them in one hidden
 * tab with a day or night layout. Opening the list records whether ProductDownloadManager was
 * downloading and then resets it. onDestroy restarts downloading only in that case.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.MMIntent;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.datafactory.DownloadSettingMemFactory;
import com.zentezo.newspaper.download.ProductDownloadManager;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.List;
import java.util.Vector;

/**
 * 离线下载设置界面
 */
public class DownloadSettingActivity extends TabBaseActivity {

    ImageButton toolbarButton = null;

    /**
     * True when a download was running as the settings list opened; onDestroy reads it.
     */
    boolean needsRefresh = false;

    String contentId = null;

    String paperId = null;

    View.OnClickListener actionListener = new DownloadSettingClickListener(this);

    @Override
    protected void onNetworkChanged(NetworkInfo info) {

    }

    /**
     * Replaces all tabs with a single homepage tab built from the given list.
     */
    private void showDownloadSettings(List list) {
        TabHost tabHost = unregisterActivity();

        tabHost.clearAllTabs();
        getActivityManager().removeAllActivities();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("homepage");
        String ts = "dummy";
        tabSpec.setIndicator(ts);
        ProductDownloadManager.getInstance().setContext(this);
        // Read before reset() so it captures the manager's state on entry.
        needsRefresh = ProductDownloadManager.getInstance().isDownloading();
        ProductDownloadManager.getInstance().reset();
        Intent i = ListBrowserActivity.createIntent(this, "default", null, DownloadSettingMemFactory.class.getName(), list);
        // The layout is chosen once here, from the night-mode preference at build time.
        if (Preferences.isNightMode(this)) {
            MMIntent.setLayoutId(i, R.layout.layout_new_stypes_night);
        } else {
            MMIntent.setLayoutId(i, R.layout.layout_new_stypes);
        }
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
        ((TitleActionBar) getTitleBar()).setMode(5);
        ((TitleActionBar) getTitleBar()).setTitle("离线下载管理");
        ((TitleActionBar) getTitleBar()).setButtonsOnClickListener(actionListener);

    }

    @Override
    public void onDestroy() {

        // Runs after super, so downloading resumes only if one was interrupted when the list
        // opened.
        super.onDestroy();
        if (needsRefresh) {
            ProductDownloadManager.getInstance().startDownload(false);
        }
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

    /**
     * Builds the list to show, which is empty when AppConfig.newsList is null. For example, an
     * entry with downloadState 1 and count 0 is included, while one with count 2, or with
     * downloadState 0, is left out.
     */
    @Override
    protected void onPostCreate(Bundle state) {
        super.onPostCreate(state);
        showContent();
        Vector list = new Vector();
        if (AppConfig.newsList != null) {
            for (int i = 0; i < AppConfig.newsList.size(); i++) {
                ProductInfo2 item = (ProductInfo2) AppConfig.newsList.elementAt(i);
                if (item.downloadState == 1) {
                    if (item.count < 1) {
                        list.add(item);
                        if (item.sortOrder <= 0) {

                        }
                    }
                }
            }
        }
        showDownloadSettings(list);
    }

}
