/*
 * Click handler for a special-report news section. It launches the reader in a new task with
 * extras copied from the section and its newsItem, then slides it in from the left.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Section;

class SpecialReportNewsListener implements View.OnClickListener {

	final SpecialReportListAdapter adapter;
	final Section newsItem;

	SpecialReportNewsListener(SpecialReportListAdapter adapter,
			Section newsItem) {
		this.adapter = adapter;
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The title goes to contentID; the rest comes from newsItem, each turned into a String, so
		// a null arrives as "null".
		intent.putExtra("contentID", ""
				+ newsItem.title);
		intent.putExtra("paperID", ""
				+ AppConfig.deviceModel);

		intent.putExtra("blockId", ""
				+ newsItem.newsItem.newsKey);
		intent.putExtra("topicId", ""
				+ newsItem.newsItem.summary);
		intent.putExtra("blockType", ""
				+ newsItem.newsItem.style);
		intent.putExtra("productId", ""
				+ newsItem.newsItem.coverImage);
		intent.putExtra("catalogId", ""
				+ newsItem.newsItem.coverInfo);

		// The context is cast to Activity on the next line, so it must be one.
		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(
				R.anim.left_in, R.anim.left_out);
	}
}
