/*
 * Receives begin, progress and error events for one file download that belongs to a product
 * download. It writes them into that file's DownloadProgress record and hands the record to
 * ProductDownloadManager.updateDownloadProgress. The record, its owning ProductDownloader and the
 * DownloadTask are all fixed at construction. On error it also removes the product's other queued
 * tasks, so one failed file ends the whole product download.
 */
package com.zentezo.newspaper.download;

import android.app.Activity;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.download.DownloadManager.DownloadListener;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.model.DownloadProgress;
import com.zentezo.newspaper.model.ProductDownloader;
import com.zentezo.newspaper.model.ProductDownloader.DownloadState;

class DownloadCallback implements DownloadListener {
    ProductDownloadManager manager;
    private DownloadProgress downInfo;

    private ProductDownloader proDownInfo;
    private DownloadTask task;

    DownloadCallback(ProductDownloadManager manager, DownloadProgress dowload, ProductDownloader prodown,
                     DownloadTask task) {
        this.manager = manager;
        downInfo = dowload;
        proDownInfo = prodown;
        this.task = task;
    }

    @Override
    public void getStatusMessage() {
        // Called when the download begins; the state is kept as an int, so the enum's ordinal is
        // stored.
        downInfo.state = DownloadState.INPROGRESS.ordinal();
        Logger.error(manager.logTagName, "Down onDownloadBegin, the downloadInfo.url:  " + downInfo.productId + "; proDownInfo:  " + proDownInfo.worker.productName);
    }

    @Override
    public void onError(int errorId, String ex) {
        Logger.error(manager.logTagName, "Down failed, the downloadInfo.url:  " + downInfo.productId);
        Logger.error(manager.logTagName, "Down failed, proDownInfo:  " + proDownInfo.worker.productName);
        // totalCount holds the product's state here. The toast is skipped when the product is
        // already ERROR, and runOnUiThread needs context to be an Activity.
        if (proDownInfo.totalCount != DownloadState.ERROR.ordinal())
            ((Activity) manager.context).runOnUiThread(new ToastRunnable(this, ex));
        // Length and offset are zeroed so the record shows no partial progress once it is in
        // ERROR.
        downInfo.contentLength = 0;
        downInfo.offset = 0;
        downInfo.state = DownloadState.ERROR.ordinal();
        // Each pending file's task is looked up by its productId, and only tasks that are still
        // registered are removed.
        for (DownloadProgress proDown : proDownInfo.pendingFiles) {
            DownloadTask downloadTask = DownloadManager.getInstance().findTask(proDown.productId);
            if (downloadTask != null) {
                DownloadManager.getInstance().removeTask(downloadTask);
            }
        }
        DownloadManager.getInstance().removeTask(task);
        // A null task is passed, unlike onProgress, because this task has just been removed from
        // DownloadManager.
        manager.updateDownloadProgress(null, proDownInfo, downInfo);
    }

    @Override
    public void onProgress(long current, long count) {
        // Each event overwrites the record rather than adding to it: current 300 of count 1000
        // stores offset 300 and contentLength 1000.
        downInfo.contentLength = count;
        downInfo.offset = current;
        manager.updateDownloadProgress(task, proDownInfo, downInfo);
    }
}
