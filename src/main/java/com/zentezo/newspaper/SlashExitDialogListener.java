/*
 * Closes the splash screen after confirmation. It cancels the dialog, stops all pending UrlLoader
 * requests and closes idle connections before finishing the activity, printing any exception
 * instead of passing it on.
 */
package com.zentezo.newspaper;

import android.content.DialogInterface;

import com.zentezo.framework.loader.UrlLoader;

class SlashExitDialogListener implements DialogInterface.OnClickListener {
    final SlashActivity activity;

    SlashExitDialogListener(SlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
            UrlLoader.getInstance(this.activity).cancelAll();
            UrlLoader.getInstance(this.activity).closeIdleConnections2();
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
