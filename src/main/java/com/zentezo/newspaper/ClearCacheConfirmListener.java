/*
 * Clears cached content after the user confirms: it closes the dialog and deletes the news cache
 * directory. It wipes the download folders and cached tables only while no product download is
 * running. It then clears newspaper data, calls the activity's registerActivity and shows a short
 * toast.
 */
package com.zentezo.newspaper;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.ProductDownloadManager;
import com.zentezo.newspaper.service.HotNewsService;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
            HotNewsService.deleteRecursive(AppConfig.newsCacheDir);
            // This step is skipped during a download, so the files and rows that download uses
            // stay in place.
            if (!ProductDownloadManager.getInstance().isDownloading()) {
                HotNewsService.deleteRecursive(AppConfig.downloadDir);
                HotNewsService.deleteRecursive(AppConfig.downloadUnzipDir);
                ProviderManager.getInstance(this.activity).clearCachedTables();
            }

            ProviderManager.getInstance(this.activity).clearNewspaperData();
            this.activity.registerActivity();
            Toast.makeText(this.activity, "已经清空缓存", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
