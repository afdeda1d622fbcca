/*
 * Builds a dialog with a title, a message, a neutral and a negative button, shows it, clicks the
 * neutral button and checks both the click and the dismissal.
 */
package com.zentezo.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The confirm dialogs (download, delete, update): a button runs its listener and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
	@Test
	public void buttonCallsItsListenerAndDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the lambda record which button id the dialog passed.
		final int[] clicked = { 0 };
		AlertDialog dialog = new DialogBuilder(activity).setTitle2("下载确认").setMessage2("是否下载?")
				.setNeutralButton("确定", (d, which) -> clicked[0] = which).setNegativeButton("取消", null).create();
		dialog.show();
		assertTrue(dialog.isShowing());
		// The cast assumes create returns DialogBuilder.CustomAlertDialog, whose getButton gives a
		// TextView.
		TextView ok = ((DialogBuilder.CustomAlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertEquals(DialogInterface.BUTTON_NEUTRAL, clicked[0]);
		// The listener never dismisses, so the dialog closes itself.
		assertFalse(dialog.isShowing());
	}
}
