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
        Toast.makeText(owner.factory.context, message.toString(), Toast.LENGTH_SHORT).show();

        owner.itemData.downloadedSize = (int) owner.downloadInfo.getDownloadedSize();
        owner.itemData.totalSize = (int) owner.downloadInfo.getTotalSize();
        if (!(owner.itemData.downloadedSize > 0 &&
                owner.itemData.totalSize > 0 &&
                owner.itemData.downloadedSize >= owner.itemData.totalSize)) {
            owner.factory.setProgressBarDrawable(owner.progressBar, R.drawable.progressbar_error);

            owner.secondButton.setBackgroundDrawable(owner.factory.context.getResources()
            		.getDrawable(R.drawable.download_error_normal));
            Logger.info(owner.factory.logTag, "errCode=" + owner.itemData.status + "," +
                    owner.itemData.downloadedSize + "," + owner.itemData.totalSize);

            owner.factory.updateProgressState(false, owner.imageView, owner.titleView,
                    owner.container, owner.progressBar, owner.summaryView,
                    owner.firstButton, owner.secondButton, -1, 0,owner.itemData.status);

            DownloadManager dm = DownloadManager.getInstance();
            dm.removeTask(owner.downloadInfo);
        }
    }
}
