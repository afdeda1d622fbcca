/*
 * Background thread that saves ProductDownloadManager's download list to the database, printing
 * any exception so that it does not end the thread abnormally.
 */
package com.zentezo.newspaper;

import com.zentezo.newspaper.download.ProductDownloadManager;

class PreloadThread extends Thread {

	final PageLauncherExitDialogListener host;

	PreloadThread(PageLauncherExitDialogListener activity) {
		host = activity;
	}

	@Override
	public void run() {
		try {

			ProductDownloadManager.getInstance().saveDownloadListToDb();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
