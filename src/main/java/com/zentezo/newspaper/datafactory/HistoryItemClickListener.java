/*
 * Handles the download button of a history paper row according to download progress. A finished
 * paper (offset > 0 and offset ≥ length) gets a delete confirmation, a partial one is cancelled
 * and reset, and any other starts a download through the factory's onDownloadClick.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;
import android.widget.Toast;

import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.StorageUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.download.DownloadManager;
import com.zentezo.newspaper.model.PaperList;

class HistoryItemClickListener implements android.view.View.OnClickListener {

	final HistoryPaperListDataFactory factory;

	@Override
	public void onClick(View view) {
		HistoryPaperListDataFactory.ViewHolder holder = (HistoryPaperListDataFactory.ViewHolder) view.getTag();
		if (holder == null || factory.activity == null)
			return;
		PaperList.PaperInfo paperinfo1 = holder.paperInfo;
		if (paperinfo1.paperOffset > 0L && paperinfo1.paperOffset >= paperinfo1.paperLength) {
			// 3145728 bytes is 3 MiB; with less free external storage than that, the delete is
			// refused with a toast.
			if (StorageUtil.getExternalStorageAvailableSize() < 3145728L) {
				Toast.makeText(factory.activity, "未找到SD卡无法删除!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			DialogBuilder dialogbuilder = new DialogBuilder(factory.activity);
			dialogbuilder.setCancelable(false);
			dialogbuilder.setTitle2("删除确认");
			dialogbuilder.setMessage2(factory.activity.getResources().getString(
					R.string.delete_paper));
			// Deletion runs only from the confirm button's DeletePaperListener; the negative
			// button uses CancelDialogListener.
			dialogbuilder.setNeutralButton(factory.activity.getResources().getString(
					R.string.text_sure), new DeletePaperListener(this,
					paperinfo1, holder));
			dialogbuilder.setNegativeButton(factory.activity.getResources().getString(
					R.string.text_cancel), new CancelDialogListener(this));
			dialogbuilder.create().show();
		} else if (paperinfo1.paperOffset > 0L && paperinfo1.paperOffset < paperinfo1.paperLength &&
				!holder.downloadButton2.getText().equals(
						factory.activity.getResources().getString(
								R.string.download_again)))
		{
			// Reached for a partial download, e.g. offset 500 of 1000, unless the second button
			// already shows the download-again text. The task for this URL is removed before local
			// data is deleted.
			Logger.d(factory.simpleName, (new StringBuilder()).append(
					"delete paper on progressing..").append(paperinfo1.paperOffset)
					.toString());
			DownloadManager.DownloadTask ziptask1 = DownloadManager.getInstance()
					.findTask(paperinfo1.paperUrl);
			DownloadManager.getInstance().removeTask(ziptask1);
			// Zeroing offset and length sends the next click to the download branch; visibility 0
			// and 8 are VISIBLE and GONE.
			synchronized (holder) {
				factory.deletePaper(paperinfo1, holder);
				paperinfo1.paperOffset = 0L;
				paperinfo1.paperLength = 0L;
				holder.downloadButton.setVisibility(0);
				holder.downloadButton.setEnabled(true);
				holder.downloadButton2.setVisibility(8);
				holder.time.setVisibility(0);
				holder.progressbarFrame.setVisibility(8);
				holder.downloadButton.postInvalidate();
				factory.deletePaper(paperinfo1, holder);
			}
		} else {
			factory.onDownloadClick(holder, paperinfo1, false);
		}
	}

	HistoryItemClickListener(HistoryPaperListDataFactory historypaperlistdatafactory) {
		factory = historypaperlistdatafactory;
	}
}
