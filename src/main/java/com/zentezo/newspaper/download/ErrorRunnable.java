/*
 * Runs on the UI thread after an app-update download fails. It closes the progress dialog and
 * saves the task's downloaded and total sizes with the URL. It then drops the task from
 * DownloadManager and opens the error dialog with those same values.
 */
package com.zentezo.newspaper.download;

class ErrorRunnable implements Runnable {
    final ProgressCallback callback;
    final String errorMessage;

    ErrorRunnable(ProgressCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (callback.manager.progressDialog != null) {
            callback.manager.progressDialog.cancel();
        }
        VersionUpdateManager.VersionPrefs prefs = callback.manager.new VersionPrefs();

        // Sizes are narrowed to int to fit the int fields that saveVersionPrefs persists.
        prefs.offset = (int) callback.task.getDownloadedSize();
        prefs.length = (int) callback.task.getTotalSize();
        prefs.url = callback.url;

        callback.manager.saveVersionPrefs(callback.context, prefs);

        DownloadManager.getInstance().removeTask(callback.task);

        callback.manager.showErrorDialog(callback.task, callback.context, callback.name, callback.url, prefs.offset, prefs.length, errorMessage, callback.updateType);

    }
}
