/*
 * Receives a parsed Catalog on the handler's thread and copies its newsList into a new list. The
 * activity then shows the content area and that comment list. Any exception, such as one caused by
 * a null obj, is caught and printed.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import com.zentezo.newspaper.model.Catalog;

class CommentListHandler extends Handler {
	final CommentListActivity activity;

	CommentListHandler(CommentListActivity context) {
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Catalog list = (Catalog) msg.obj;
			List newsList = new ArrayList();

			if (list.newsList.size() > 0) {
				for (int i = 0; i < list.newsList.size(); i++) {
					newsList.add(list.newsList.get(i));
				}
			}
			activity.showContent();
			activity.showCommentList(newsList);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
