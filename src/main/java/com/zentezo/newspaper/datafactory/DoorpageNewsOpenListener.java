/*
 * Click handler that starts the reader for a news section of the door-page list and animates the
 * change; its extras carry the section's title and its newsItem's key, summary, style and cover
 * fields.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Section;

class DoorpageNewsOpenListener implements View.OnClickListener {

	final DoorpageListAdapter adapter;
	final Section newsItem;

	DoorpageNewsOpenListener(DoorpageListAdapter adapter, Section newsItem) {
		this.adapter = adapter;
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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

		// The transition call that follows casts adapter.context to Activity, so any other context
		// would throw after the reader was already started.
		adapter.context.startActivity(intent);

		((Activity) adapter.context).overridePendingTransition(
				R.anim.left_in, R.anim.left_out);

	}
}
