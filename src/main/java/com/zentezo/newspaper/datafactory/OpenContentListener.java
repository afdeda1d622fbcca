/*
 * Opens the news content screen for a paper row on click, passing the row's item and block fields
 * as string extras and starting a new task with the left slide animations.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class OpenContentListener implements android.view.View.OnClickListener {

	final PaperDirectoryMemFactory.PaperItemAdapter holder;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(holder.factory.activity,
				AvoNewsContentActivity.class);
		intent.setFlags(0x10000000);
		// String concatenation turns each value into text, so a null field arrives as "null".
		// paperID comes from the global AppConfig.deviceModel rather than from the row.
		intent.putExtra("paperID", "" + AppConfig.deviceModel);
		intent.putExtra("contentID", "" + holder.item.title);
		intent.putExtra("blockId", "" + holder.block.newsKey);
		intent.putExtra("topicId", "" + holder.block.summary);
		intent.putExtra("blockType", "" + holder.block.style);
		intent.putExtra("productId", "" + holder.block.coverImage);
		intent.putExtra("catalogId", "" + holder.block.coverInfo);
		holder.factory.activity.startActivity(intent);
		holder.factory.activity.overridePendingTransition(
				R.anim.left_in, R.anim.left_out);
	}

	OpenContentListener(PaperDirectoryMemFactory.PaperItemAdapter paperitemadapter) {
		holder = paperitemadapter;
	}
}
