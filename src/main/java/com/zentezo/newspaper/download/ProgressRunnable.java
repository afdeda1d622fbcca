/*
 * Applies one progress event on the UI thread while the progress dialog exists. It updates the bar
 * and the "n/100" text. Once the download completes, it closes the dialog, overwrites the saved
 * resume prefs and removes the task.
 */
package com.zentezo.newspaper.download;

import com.zentezo.framework.util.Logger;

class ProgressRunnable implements Runnable {
    final ProgressCallback callback;
    final long downloadedSize;
    final long fileSize;

    ProgressRunnable(ProgressCallback callback, long downloadedSize, long filesize) {
        this.callback = callback;
        this.downloadedSize = downloadedSize;
        this.fileSize = filesize;
    }

    @Override
    public void run() {
        if (callback.manager.progressDialog != null) {

            // Example: 512 of 2048 bytes gives rate 0.25 and progress 25.
            float rate = (float) downloadedSize / (float) fileSize;
            int progress = (int) (rate * 100);
            Logger.info("VersionManager", "onDownloadProgress downloadedsize=" + downloadedSize + " filesize=" + fileSize + " progress=" + progress + " rate=" + rate);
            callback.bar.setProgress(progress);
            callback.percentText.setText((progress) + "/100");

            // Completion means the downloaded size has reached the file size; a fresh VersionPrefs
            // has offset and length 0, so the saved resume point is cleared.
            if (downloadedSize >= fileSize) {
                callback.manager.progressDialog.cancel();
                VersionUpdateManager.VersionPrefs prefs = callback.manager.new VersionPrefs();
                callback.manager.saveVersionPrefs(callback.context, prefs);
                DownloadManager.getInstance().removeTask(callback.task);

                // For a forced update (type 1), the host activity is finished once the file is
                // fully downloaded.
                if (callback.updateType == 1
                        && callback.manager.activity != null) {
                    callback.manager.activity.finish();
                }
            }
        }
    }
}
