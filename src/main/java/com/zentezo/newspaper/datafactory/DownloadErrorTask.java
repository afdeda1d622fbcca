/*
 * Runnable that reports a failed paper download. It shows the error text as a toast and copies the
 * downloaded and total sizes onto the item. Unless those sizes show the download already finished,
 * it gives the row error visuals, resets its progress display and drops the task from the
 * DownloadManager. All views and data come from the PaperDownloadListener passed in.
 */
package com.zentezo.newspaper.datafactory;

import android.widget.Toast;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.download.DownloadManager;

class DownloadErrorTask implements Runnable {
     final PaperDownloadListener owner;
     final String message;

    DownloadErrorTask( PaperDownloadListener listener, String errorMessage) {
       owner=listener;
        message=errorMessage;
    }

    public void run() {
        Toast.makeText(owner.factory.activity, message.toString(), Toast.LENGTH_SHORT).show();

        // Both sizes are narrowed from long to int before they are compared.
        owner.itemData.paperOffset = (int) owner.downloadInfo.getDownloadedSize();
        owner.itemData.paperLength = (int) owner.downloadInfo.getTotalSize();
        // Only a finished download skips the error path: both counts must be positive and the
        // offset must reach the length, e.g. 500 of 500. Cases such as 0 of 0 or 200 of 500 take
        // the path.
        if (!(owner.itemData.paperOffset > 0 &&
                owner.itemData.paperLength > 0 &&
                owner.itemData.paperOffset >= owner.itemData.paperLength)) {
            owner.factory.setProgressBarDrawable(owner.progressBar, R.drawable.progressbar_error);

            owner.secondButton.setBackgroundDrawable(owner.factory.activity.getResources()
            		.getDrawable(R.drawable.download_error_normal));
            Logger.info(owner.factory.simpleName, "errCode=" + owner.itemData.paperId + "," +
                    owner.itemData.paperOffset + "," + owner.itemData.paperLength);

            // The call passes false with offset -1 and length 0 instead of the item's own counts.
            owner.factory.updateProgressState(false, owner.imageView, owner.titleView,
                    owner.container, owner.progressBar, owner.summaryView,
                    owner.firstButton, owner.secondButton, -1, 0,owner.itemData.paperId);

            DownloadManager dm = DownloadManager.getInstance();
            // The task is removed from the shared manager only on this error path.
            dm.removeTask(owner.downloadInfo);
        }
    }
}
