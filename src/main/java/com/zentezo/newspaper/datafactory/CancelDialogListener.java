/*
 * Dialog button handler that cancels its dialog, keeping the history click listener only to reach
 * the factory's log tag.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

import com.zentezo.framework.util.Logger;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final HistoryItemClickListener listener;
	
	CancelDialogListener(HistoryItemClickListener historyitemclicklistner) {
		listener = historyitemclicklistner;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		try {
			dialoginterface.cancel();
			return;
		} catch (Exception exception) {
			// A failure while cancelling is only logged; the click has no other effect.
			Logger.error(listener.factory.simpleName, (new StringBuilder())
					.append("MSG_LOGIN_FAIL reason=").append(
							exception.getMessage()).toString());
		}
	}
}
