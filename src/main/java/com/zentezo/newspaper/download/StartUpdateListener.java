/*
 * Click handler for the optional-update prompt's confirm button. It closes that prompt and starts
 * the download using the name, URL and update type from VersionInfo, plus the resume offset and
 * length that checkUpdate loaded.
 */
package com.zentezo.newspaper.download;

import android.content.Context;
import android.content.DialogInterface;

import com.zentezo.newspaper.model.LoginInfo.VersionInfo;

class StartUpdateListener implements DialogInterface.OnClickListener {
    final VersionUpdateManager manager;
    final Context context;
    final VersionInfo versionInfo;
    final VersionUpdateManager.VersionPrefs prefs;

    StartUpdateListener(VersionUpdateManager manager, Context context, VersionInfo versionInfo, VersionUpdateManager.VersionPrefs prefs) {
        this.manager = manager;
        this.context = context;
        this.versionInfo = versionInfo;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        manager.showProgressDialog(context, versionInfo.name,
                versionInfo.url, prefs.offset, prefs.length,
                versionInfo.updateType);

    }
}
