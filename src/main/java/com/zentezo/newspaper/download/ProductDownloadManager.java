package com.zentezo.newspaper.download;

/**
 * The queue of whole-product offline downloads. Only what the home screen's exit calls is written
 * so far; the queue itself comes with the offline-download screens, and until then it is empty,
 * so there is nothing to save.
 */
public class ProductDownloadManager {

	private static ProductDownloadManager instance = null;

	public static synchronized ProductDownloadManager getInstance() {
		if (instance == null) {
			instance = new ProductDownloadManager();
		}
		return instance;
	}

	/** Saves the download list so that unfinished downloads resume on the next start. */
	public void saveDownloadListToDb() {
	}

	/**
	 * True while a product of the queue is downloading; the queue is empty until the
	 * offline-download screens come, so nothing is.
	 */
	public boolean isDownloading() {
		return false;
	}
}
