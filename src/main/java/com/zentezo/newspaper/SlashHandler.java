/*
 * Drives the splash screen from messages: 0 moves on through navigateNext(0), 1 reports a network
 * failure and 2 loads the splash ad. 3 handles the timeout by reading the stored login and product
 * list and posting 0 or 1 back through the activity's handler.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;

class SlashHandler extends Handler {
    final SlashActivity activity;

    SlashHandler(SlashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                Logger.log("time", "refresh Register start2...");
                this.activity.navigateNext(0);
                Logger.log("time", "refresh Register done!");
                break;
            case 1:
                // If the activity is already finishing, this shows a toast, stops all UrlLoader
                // work and finishes, swallowing any exception. Otherwise the activity shows its
                // own network error.
                if (this.activity.isFinishing()) {
                    try {
                        Toast.makeText(this.activity, "网络无法连接,请稍后再试.", Toast.LENGTH_SHORT).show();
                        UrlLoader.getInstance(this.activity).cancelAll();
                        UrlLoader.getInstance(this.activity).closeIdleConnections2();
                        this.activity.finish();
                    } catch (Exception e) {
                    }
                } else {
                    this.activity.showNetworkError();
                }
                break;
            case 2:
                this.activity.loadSplashAd();
                break;
            case 3:
                // splashDone is checked and cleared under SlashActivity.lock, so among paths that
                // use this lock and flag only the first one to arrive goes on.
                synchronized (SlashActivity.lock) {
                    if (SlashActivity.splashDone) {
                        SlashActivity.splashDone = false;
                        Logger.d("SlashActivity", "gotoBigTitleActivity_timeout");
                        AppConfig.currentPaper = ProviderManager.getInstance(this.activity).getLoginInfo();
                        AppConfig.newsList = ProviderManager.getInstance(this.activity).getProducts();
                        // An empty product list sends message 1, the network-error path, instead
                        // of navigating.
                        if (AppConfig.newsList.size() > 0) {
                            this.activity.handler.sendEmptyMessage(0);
                        } else {
                            this.activity.handler.sendEmptyMessage(1);
                        }
                    }
                }
        }

        // This runs after every code, including codes no case matches.
        super.handleMessage(message);
    }
}
