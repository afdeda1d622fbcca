/*
 * Launches the reader for one news row of the door-page list, filling string extras from the
 * section and its nested newsItem and sliding the new screen in from the left.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Section;

class DoorpageNewsClickListener implements View.OnClickListener {
    final DoorpageListAdapter adapter;
    
	final Section newsItem;

	DoorpageNewsClickListener(DoorpageListAdapter adapter, Section newsItem) {
		this.adapter = adapter;
		
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// contentID is the section's own title, while the block extras come from newsItem; "" +
		// makes each a String, so a null becomes "null".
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

		// adapter.context must be an Activity, since the transition call below casts it.
		adapter.context.startActivity(intent);
	
		((Activity) adapter.context).overridePendingTransition(
				R.anim.left_in, R.anim.left_out);
	}
}
