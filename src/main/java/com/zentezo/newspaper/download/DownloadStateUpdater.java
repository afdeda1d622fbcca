/*
 * Runnable that first calls ProductDownloadManager.resumeIfIdle and then tells one
 * DownloadStateListener to refresh, so the listener updates after the resume check has run.
 */
package com.zentezo.newspaper.download;

import com.zentezo.newspaper.model.ProductDownloader;

class DownloadStateUpdater implements Runnable {

    private final ProductDownloader.DownloadStateListener listener;
    final ProductDownloadManager manager;

    DownloadStateUpdater(ProductDownloadManager manager, ProductDownloader.DownloadStateListener proDownInfo) {
        this.manager = manager;
        this.listener = proDownInfo;
    }

    @Override
    public void run() {
        manager.resumeIfIdle();
        listener.updateDownState();
    }
}
