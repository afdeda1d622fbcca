/*
 * Dialog button handler whose click only cancels the dialog it belongs to; VersionUpdateManager
 * uses it for the optional-update prompt's cancel button.
 */
package com.zentezo.newspaper.download;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VersionUpdateManager manager;

    DismissDialogListener(VersionUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
