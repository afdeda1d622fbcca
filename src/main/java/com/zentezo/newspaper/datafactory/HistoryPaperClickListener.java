/*
 * Opens a history paper in DailyPaperActivity on click, choosing offline reading only when the
 * local copy can be used and online reading otherwise. The clicked view's tag must be the
 * PaperInfo; any exception, such as a wrong tag type, is printed and nothing opens.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.StorageUtil;
import com.zentezo.newspaper.DailyPaperActivity;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.PaperList;

import java.io.File;

class HistoryPaperClickListener implements android.view.View.OnClickListener {

	final HistoryPaperListDataFactory factory;

	@Override
	public void onClick(View view) {
		try{
			PaperList.PaperInfo paperInfo = (PaperList.PaperInfo) view.getTag();
			Intent intent = new Intent();
			intent.setClass(factory.activity,	DailyPaperActivity.class);
			if(paperInfo==null||paperInfo.paperUrl==null){
				return;
			}
	
			String filename = CommonUtils.getFileName(paperInfo.paperUrl);
			// Offline needs all of these: a finished download, a file name ending in ".zip", at
			// least 3 MiB (3145728 bytes) of free external storage, and the file present under
			// AppConfig.downloadDir. Each of the two failing checks inside falls back to online
			// with a toast.
			if (paperInfo.paperOffset > 0L && paperInfo.paperOffset >= paperInfo.paperLength
					&& filename.endsWith(".zip")) {
				if (StorageUtil.getExternalStorageAvailableSize() < 3145728L) {
					intent.putExtra("type", "online");
					Toast.makeText(factory.activity,
							"请检查您的SD卡，下载内容无法阅读!",
							Toast.LENGTH_SHORT).show();
				} else {
					File file = new File((new StringBuilder()).append(
							AppConfig.downloadDir).append("/").append(
							filename).toString());
					if (file != null && file.exists())
					{
						intent.putExtra("type", "offline");
					} else {
						intent.putExtra("type", "online");
						Toast.makeText(factory.activity, "抱歉,离线文件不存在!",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				intent.putExtra("type", "online");
			}
			intent.putExtra("filename", filename);
			intent.putExtra("paperId",paperInfo.paperId);
			intent.putExtra("paperkey",paperInfo.paperKey);
			intent.putExtra("productId",paperInfo.productId);
			// catalogId is always "0" and fromHistory is "1" for this entry point.
			intent.putExtra("catalogId", "0");
			intent.putExtra("fromHistory", "1");
			factory.activity.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	 HistoryPaperClickListener(HistoryPaperListDataFactory historypaperlistdatafactory) {
		factory =  historypaperlistdatafactory;
	}
}
