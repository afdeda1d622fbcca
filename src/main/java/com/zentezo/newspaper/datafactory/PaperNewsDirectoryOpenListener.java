/*
 * Starts the reader for a paper news directory entry. The extras are the item title, the paperID
 * value from AppConfig, and the block's key, summary, style and cover fields.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class PaperNewsDirectoryOpenListener implements View.OnClickListener {
	final PaperNewsDirectoryMemFactory.ContentItem holder; 
	PaperNewsDirectoryOpenListener(PaperNewsDirectoryMemFactory.ContentItem holder) {
		this.holder = holder;

	}

	@Override
	public void onClick(View v) {
		// Every extra is a String built with "" +, so a null field is sent as "null".
		Intent intent = new Intent(holder.factory.activity, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("contentID", ""
				+ holder.item.title);
		intent.putExtra("paperID", ""
				+ AppConfig.deviceModel);

		intent.putExtra("blockId", ""
				+ holder.block.newsKey);
		intent.putExtra("topicId", ""
				+ holder.block.summary);
		intent.putExtra("blockType", ""
				+ holder.block.style);
		intent.putExtra("productId", ""
				+ holder.block.coverImage);
		intent.putExtra("catalogId", ""
				+ holder.block.coverInfo);

		holder.factory.activity.startActivity(intent);
		
		// Runs after startActivity so the left-in and left-out animations apply to this launch.
		holder.factory.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
