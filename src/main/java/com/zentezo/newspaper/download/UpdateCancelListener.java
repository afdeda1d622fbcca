/*
 * Click handler for the error dialog's back or exit button; it closes the dialog and ends the
 * update attempt.
 */
package com.zentezo.newspaper.download;

import android.content.Context;
import android.content.DialogInterface;

import com.zentezo.newspaper.download.DownloadManager.DownloadTask;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final VersionUpdateManager manager;
    final DownloadTask task;
    final String url;
    final Context context;
    final int updateType;

    UpdateCancelListener(VersionUpdateManager manager, DownloadTask task, String url, Context context, int updateType) {
        this.manager = manager;
        this.task = task;
        this.url = url;
        this.context = context;
        this.updateType = updateType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();


        // When a task exists, its downloaded and total sizes and the URL are saved so a later
        // checkUpdate can resume, and then the task is released and removed from DownloadManager.
        if (task != null) {
            VersionUpdateManager.VersionPrefs prefs = manager.new VersionPrefs();

            prefs.offset = (int) task.getDownloadedSize();
            prefs.length = (int) task.getTotalSize();
            prefs.url = url;

            manager.saveVersionPrefs(context, prefs);

            task.release();
            DownloadManager.getInstance().removeTask(task);
        }


        // Type 1 is a forced update, so declining it finishes the host activity.
        if (updateType == 1) {
            manager.activity.finish();
        }


        // Cleared so the manager no longer holds the dismissed error dialog.
        manager.errorDialog = null;
    }
}
