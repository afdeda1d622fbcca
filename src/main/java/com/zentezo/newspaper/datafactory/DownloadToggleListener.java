package com.zentezo.newspaper.datafactory;

import android.view.View;

import com.zentezo.newspaper.download.ProductDownloadManager;
import com.zentezo.newspaper.model.ProductDownloader;

class DownloadToggleListener implements android.view.View.OnClickListener {

	final DownloadListMemFactory factory;

	@Override
	public void onClick(View view) {
		// The view's tag must be a DownloadListMemFactory.ViewHolder. Its totalCount int is used as a
		// DownloadState ordinal. Only in-progress downloads are cancelled; other states are
		// ignored.
		if (ProductDownloader.DownloadState.values()[((DownloadListMemFactory.ViewHolder) view
				.getTag()).download.totalCount] == ProductDownloader.DownloadState.INPROGRESS) {
			ProductDownloadManager.getInstance().cancelProduct(((DownloadListMemFactory.ViewHolder) view.getTag()).download);
		}
	}

	DownloadToggleListener( DownloadListMemFactory downloadlistmemfactory) {
		factory =  downloadlistmemfactory;
	}
}
