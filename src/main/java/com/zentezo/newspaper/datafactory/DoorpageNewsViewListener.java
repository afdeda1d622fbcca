/*
 * Door-page row handler: it passes the section title and newsItem fields to the reader as text
 * extras, launches it with a new-task intent and slides it in.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Section;

class DoorpageNewsViewListener implements View.OnClickListener {
	final DoorpageListAdapter adapter;
	final Section newsItem;

	DoorpageNewsViewListener(DoorpageListAdapter adapter, Section newsItem) {

		this.adapter = adapter;
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Concatenation with "" turns numbers and objects into text and a null into "null", so the
		// reader always receives strings.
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

		// Requires an Activity context for the cast on the next statement.
		adapter.context.startActivity(intent);

		((Activity) adapter.context).overridePendingTransition(
				R.anim.left_in, R.anim.left_out);
	}
}
