/*
 * Dialog button handler that cancels the dialog; a failure while cancelling is logged under the
 * factory's simple name instead of being thrown.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

import com.zentezo.framework.util.Logger;

class LoginFailDialogListener implements DialogInterface.OnClickListener {
	final HistoryPaperListDataFactory factory;

	LoginFailDialogListener(HistoryPaperListDataFactory factory) {
		this.factory = factory;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
		} catch (Exception e) {
			Logger.error(factory.simpleName, "MSG_LOGIN_FAIL reason="
					+ e.getMessage());
		}
	}
}
