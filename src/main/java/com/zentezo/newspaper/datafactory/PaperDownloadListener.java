/*
 * Receives download events for one paper in the history list and passes each to a task run on the
 * UI thread. The listener hands itself to that task, so the task can reach the row's views, paper
 * data and download task. Status, error and progress callbacks each map to their own task type.
 */
package com.zentezo.newspaper.datafactory;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.download.DownloadManager;
import com.zentezo.newspaper.model.PaperList;

/**
 * Bridges download callbacks to the UI thread for one list row. Each callback acts only while the
 * progress bar's tag still equals this paper's id, so a row now showing another paper gets no
 * updates.
 */
class PaperDownloadListener implements DownloadManager.DownloadListener {

	/**
	 * These fields hold no logic here; they reach the posted tasks through this listener.
	 */
	final PaperList.PaperInfo itemData;
	final ImageView imageView;
	final TextView titleView;
	final ViewGroup container;
	final ProgressBar progressBar;
	final TextView summaryView;
	final Button firstButton;
	final Button secondButton;
	final DownloadManager.DownloadTask downloadInfo;
	
	final HistoryPaperListDataFactory factory;

	PaperDownloadListener(HistoryPaperListDataFactory factory
			,ProgressBar progressBar
			,PaperList.PaperInfo itemData,
			ImageView imageView, TextView titleView, ViewGroup container,
			TextView summaryView, Button firstButton, Button secondButton,
			DownloadManager.DownloadTask downloadInfo) {
		this.factory = factory;
		this.progressBar = progressBar;
		this.itemData = itemData;
		this.imageView = imageView;
		this.titleView = titleView;
		this.container = container;
		this.summaryView = summaryView;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.downloadInfo = downloadInfo;
	}



	@Override
	public void getStatusMessage()
	{
		Logger.info(factory.simpleName, "startDownload:setListener");
		// The progress bar's tag must be set before any callback, since a null tag throws here.
		// equals also needs the tag and paperId to be the same type; a String tag never equals an
		// Integer id.
		if(progressBar.getTag().equals(itemData.paperId))		
			factory.activity.runOnUiThread(new DownloadProgressTask(this));
	
	}


	@Override
	public void onError(int errcode, String param)
	{
		if(progressBar.getTag().equals(itemData.paperId))
			factory.activity.runOnUiThread(new DownloadErrorTask(this, param));
			
	}


	@Override
	public void onProgress(long total, long done)
	{
		// Logs both ids, then passes total and done to the task as given, e.g. total 2000 and done
		// 500.
		if(progressBar.getTag().equals(itemData.paperId))
		{
			Logger.info(factory.simpleName, "on progress=" + progressBar.getTag() + "," + itemData.paperId);
			factory.activity.runOnUiThread(new UnzipTask(this, total, done));
			
		}
	}
}
