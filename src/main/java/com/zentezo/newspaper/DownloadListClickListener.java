/*
 * Handles the download list's title-bar buttons, which are told apart by their String tags. The
 * left one closes the screen, the right one either cancels every download or starts them all, and
 * "mRightLeftButton" opens the download settings screen.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.download.ProductDownloadManager;

/**
 * 报纸预览列表下载点击回调
 */
class DownloadListClickListener implements View.OnClickListener
{
	final DownloadListActivity activity;

	DownloadListClickListener(DownloadListActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v)
	{
		String name = (String) v.getTag();
		if ("mLeftButton".equals(name))
		{ //返回键
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if ("mRightButton".equals(name))
		{ //下载/暂停按钮
			// The right button toggles on the download manager's own state, so it cancels whenever
			// anything is downloading.
			if (ProductDownloadManager.getInstance().isDownloading())
			{
				//取消当前全部下载
				ProductDownloadManager.getInstance().cancelAllDownloads();
			}
			else
			{
				// With no network a toast is shown and the method returns before startDownload is
				// called.
				if (!NetworkUtil.isNetworkAvailable(activity))
				{
					Toast.makeText(activity, "请检查你的网络", 0).show();
					return;
				}
				//开始全部下载
				ProductDownloadManager.getInstance().startDownload(true);
			}
		}
		if ("mRightLeftButton".equals(name))
		{
			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(), DownloadSettingActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
}
