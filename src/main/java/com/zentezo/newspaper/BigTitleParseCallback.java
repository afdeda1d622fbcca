/*
 * Receives the title page response and parses it into a product list. If the list is non-empty and
 * differs from AppConfig.pendingList, it clears the stored product covers, installs the list as
 * the new pending list and sends message 1 to the activity's handler to redraw. An identical or
 * empty result leaves the current list and covers as they are.
 */
package com.zentezo.newspaper;

import android.os.Message;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;

import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;

class BigTitleParseCallback extends ResponseHandler {
	final BigTitleActivity activity;

	BigTitleParseCallback(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResponse httpResp, InputStream data, String cookies) {
		Logger.d(BigTitleActivity.TAG, "doParse....");

		try {
			if ((httpResp != null) && (data != null)) {

				String xml = CommonUtils.streamToString(data, "UTF-8");

				Logger.d(BigTitleActivity.TAG, "data=" + xml);
				Vector onlineMlist = DataBaseManager.getInstance(activity).explainGetMnProductIndexPage(xml);

				// 与当前列表对比，相同则不重新保存图片
				Vector mlist = null;
				try {
					mlist = onlineMlist;
					// Vector.equals compares the sizes and then each element with equals, so a
					// match skips the cover clearing and the redraw. If parsing returned null,
					// this call throws; the exception is printed and the null check below skips
					// the update.
					if (mlist.equals(AppConfig.pendingList)) {
						Logger.d(BigTitleActivity.TAG, "mBigTitleInfo same,not load");
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				if (mlist != null && mlist.size() > 0) {
					// Covers are cleared before the list is swapped, and the handler saves the new
					// list's covers when it redraws.
					ProviderManager.getInstance(activity).clearProductCovers();
					AppConfig.pendingList = mlist;

					Message msg = new Message();
					msg.what = 1;
					activity.handler.sendMessage(msg);
				}
			} else {
				Logger.d(BigTitleActivity.TAG, "httpresp is null.");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
