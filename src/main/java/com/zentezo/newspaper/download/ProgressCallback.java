/*
 * Download listener for the app-update file that forwards each begin, progress and error event to
 * the UI thread as its own Runnable, because those Runnables change widgets and dialogs. It holds
 * everything they need: the manager, the bar and text views, and the task. It also holds the
 * resume offset and length, plus the URL, name and update type that the error path reuses for the
 * retry dialog. context must be an Activity for the casts to succeed.
 */
package com.zentezo.newspaper.download;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.newspaper.download.DownloadManager.DownloadListener;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;

class ProgressCallback implements DownloadListener {
    final VersionUpdateManager manager;
    final Context context;
    final int offset;
    final int length;
    final ProgressBar bar;
    final DownloadTask task;
    final String url;
    final String name;
    final int updateType;
    final TextView percentText;

    ProgressCallback(VersionUpdateManager manager, Context context, int offset, int length, ProgressBar bar, DownloadTask task, String url, String name, int updateType, TextView percentText) {
        this.manager = manager;
        this.context = context;
        this.offset = offset;
        this.length = length;
        this.bar = bar;
        this.task = task;
        this.url = url;
        this.name = name;
        this.updateType = updateType;
        this.percentText = percentText;
    }

    @Override
    public void getStatusMessage() {
        ((Activity) context).runOnUiThread(new ProgressResetRunnable(this));
    }

    @Override
    public void onError(int code, final String errorMessage) {
        ((Activity) context).runOnUiThread(new ErrorRunnable(this, errorMessage));
    }

    @Override
    public void onProgress(final long downloadedSize, final long filesize) {
        ((Activity) context).runOnUiThread(new ProgressRunnable(this, downloadedSize, filesize));
    }
}
