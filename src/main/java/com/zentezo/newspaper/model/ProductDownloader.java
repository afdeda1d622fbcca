/*
 * Plain state holder for one product's offline download: progress counters, an item queue, two
 * file lists and the callback told of state changes.
 */
package com.zentezo.newspaper.model;

import java.util.ArrayList;

/** One product in the offline download list; totalCount holds its DownloadState ordinal. */
public class ProductDownloader {
	public enum DownloadState { READY, INPROGRESS, CANCELLED, DONE, ERROR }

	public interface DownloadStateListener {
		void updateDownState();
	}

	public interface DownloadListener extends DownloadStateListener {
	}

	public ProductInfo2 worker;
	public int totalCount, downloadedCount, maxProgress, position;
	/**
	 * Both file lists start as null; only queue is created here.
	 */
	public ArrayList<DownloadProgress> finishedFiles, pendingFiles;
	public ArrayList<DownloadProgress> queue = new ArrayList<DownloadProgress>();
	public DownloadListener listener;
}
