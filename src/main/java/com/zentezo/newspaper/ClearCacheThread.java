/*
 * Saves the download manager's download list to the database on its own thread, and prints and
 * drops any exception.
 */
package com.zentezo.newspaper;

import com.zentezo.newspaper.download.ProductDownloadManager;

class ClearCacheThread extends Thread{

	final BigTitleExitDialogListener listener;
	ClearCacheThread(BigTitleExitDialogListener listener) {
		
		this.listener=listener;
	}
	
	
	@Override
	public void run() {
		
		try {
			ProductDownloadManager.getInstance().saveDownloadListToDb();
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
