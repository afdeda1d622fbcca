/*
 * Dialog button handler that starts a paper download for one history row. The factory, row holder,
 * paper and retry flag are fixed at construction. On click, the holder's views go to the factory's
 * startDownload so that it updates that row.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.model.PaperList;

class RetryDownloadListener implements android.content.DialogInterface.OnClickListener {

	final HistoryPaperListDataFactory factory;
	final HistoryPaperListDataFactory.ViewHolder holder;
	final PaperList.PaperInfo item;
	final boolean retry;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		try {
			factory.startDownload( holder.imageView,holder.time, holder.downloadButton, holder.progressBar,
					holder.progressTextView,holder.progressbarFrame,holder.downloadButton2, item, retry);
		} catch (Exception exception) {
			// A failing start is printed and logged with the factory's tag, and the click has no
			// other effect.
			exception.printStackTrace();
			Logger.error(factory.simpleName, (new StringBuilder())
					.append("MSG_LOGIN_FAIL reason=").append(
							exception.getMessage()).toString());
		}
	}

	RetryDownloadListener(HistoryPaperListDataFactory historypaperlistdatafactory, HistoryPaperListDataFactory.ViewHolder viewholder, PaperList.PaperInfo paperinfo, boolean flag) {
		factory = historypaperlistdatafactory;
		holder = viewholder;
		item = paperinfo;
		retry = flag;
	}
}
