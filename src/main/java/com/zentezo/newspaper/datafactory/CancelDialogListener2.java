/*
 * Dialog button handler that only cancels the dialog it was clicked in. If cancelling fails, the
 * error is printed and the click ends quietly.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	final FavoriteDirectoryMemFactory factory;
	
	CancelDialogListener2(FavoriteDirectoryMemFactory factory) {
		this.factory = factory;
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
