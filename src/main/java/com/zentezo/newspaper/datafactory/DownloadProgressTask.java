/*
 * Runnable run on a download progress event. It switches the row's bar back to the normal
 * progressbar drawable and pushes the item's current offset and length into updateProgressState
 * with true, reading every view through the PaperDownloadListener it wraps.
 */
package com.zentezo.newspaper.datafactory;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;

class DownloadProgressTask implements Runnable {
     final PaperDownloadListener owner;

    DownloadProgressTask(PaperDownloadListener listener) {
        owner=listener;
    }

    public void run() {
        Logger.info(owner.factory.simpleName, "startDownload:setListener1");
        Logger.info(owner.factory.simpleName, "onDownloadProgress begin=" +
                "," + owner.itemData.paperId + "," + owner.itemData.paperUrl );
        // This restores the normal drawable, undoing the error drawable that DownloadErrorTask may
        // have set on the same bar.
        owner.factory.setProgressBarDrawable(owner.progressBar, R.drawable.progressbar);
        owner.factory.updateProgressState(true, owner.imageView, owner.titleView,
                owner.container, owner.progressBar, owner.summaryView,
                owner.firstButton, owner.secondButton, owner.itemData.paperOffset,
                owner.itemData.paperLength,owner.itemData.paperId);
    }
}
