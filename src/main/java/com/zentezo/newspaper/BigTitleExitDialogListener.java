/*
 * Handles the exit confirmation dialog of the title screen. Confirming saves the download list on
 * a background thread, empties the shared pending list and finishes the activity with a slide
 * animation; cancelling only closes the dialog.
 */
package com.zentezo.newspaper;

import android.content.DialogInterface;

import com.zentezo.newspaper.database.AppConfig;

class BigTitleExitDialogListener implements DialogInterface.OnClickListener {
	final BigTitleActivity activity;

	BigTitleExitDialogListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		
		
		// -1 is DialogInterface.BUTTON_POSITIVE.
		if (which == -1) {
			try {
				// The thread is started but not joined, so the activity finishes without waiting
				// for the save.
				Thread thread=new ClearCacheThread(BigTitleExitDialogListener.this);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (AppConfig.pendingList != null)
				AppConfig.pendingList.removeAllElements();

			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		// -2 is DialogInterface.BUTTON_NEGATIVE.
		if (which == -2) {
			dialog.dismiss();
		}
	}
}
