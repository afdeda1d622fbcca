/*
 * Click handler for the error dialog's retry button. It closes the dialog, opens a new progress
 * dialog and download at the stored offset and length, and clears the manager's errorDialog
 * reference.
 */
package com.zentezo.newspaper.download;

import android.content.Context;
import android.content.DialogInterface;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.database.AppConfig;

import java.io.File;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final VersionUpdateManager manager;
    final int offset;
    final int length;
    final String url;
    final Context context;
    final String name;
    final int updateType;

    RetryDownloadListener(VersionUpdateManager manager, int offset, int length, String url, Context context, String name, int updateType) {
        this.manager = manager;
        this.offset = offset;
        this.length = length;
        this.url = url;
        this.context = context;
        this.name = name;
        this.updateType = updateType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        int off = offset;
        int len = length;
        // If the partial file is not found under the download directory, offset and length are
        // reset to 0, so the download starts from the beginning instead of resuming.
        File file = new File(AppConfig.downloadDir + "/" + CommonUtils.getFileName(url));
        if (file == null || !file.exists()) {
            len = 0;
            off = 0;
        }
        manager.showProgressDialog(context, name, url, off, len, updateType);
        manager.errorDialog = null;
    }
}
