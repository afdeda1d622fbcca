/*
 * Cancels the dialog this negative button belongs to, printing any exception instead of passing it
 * on.
 */
package com.zentezo.newspaper;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DialogCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
