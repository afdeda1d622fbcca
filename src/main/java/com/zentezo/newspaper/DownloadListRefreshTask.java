/*
 * Refreshes the download list's title bar from the download manager. It stores the manager's
 * product list on the activity, picks the download or pause icon for the right button, and hides
 * the right-left button while downloading. Nothing changes when the list is null.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.download.ProductDownloadManager;
import com.zentezo.newspaper.model.ProductDownloader;

import java.util.ArrayList;

/**
 * 报纸预览列表刷新Task
 */
class DownloadListRefreshTask implements Runnable
{

	final DownloadListActivity activity;

	DownloadListRefreshTask(DownloadListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.downloadItems = ProductDownloadManager.getInstance().getProductList();
		if (activity.downloadItems != null)
		{
			boolean flag = true;
			// flag stays true only while no item's totalCount equals INPROGRESS's ordinal, so an
			// empty list keeps it true and shows the download icon.
			for (ProductDownloader i : (ArrayList<ProductDownloader>) activity.downloadItems)
			{
				//是否全部未在下载
				flag = (i.totalCount != ProductDownloader.DownloadState.INPROGRESS.ordinal()) && flag;
			}
			//全部未在下载时显示下载按钮，否则显示暂停按钮
			if (flag)
			{
				((TitleActionBar) activity.getTitleBar()).setRightButtonBackground(R.drawable.button_download);
			}
			else
			{
				((TitleActionBar) activity.getTitleBar()).setRightButtonBackground(R.drawable.button_pause);
			}
			if (ProductDownloadManager.getInstance().isDownloading())
			{
				((TitleActionBar) activity.getTitleBar()).setRightLeftVisibility(View.GONE);
			}
			else
			{
				((TitleActionBar) activity.getTitleBar()).setRightLeftVisibility(View.VISIBLE);
			}
		}
	}

}
