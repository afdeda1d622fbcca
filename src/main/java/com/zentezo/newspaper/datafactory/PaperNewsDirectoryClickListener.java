/*
 * For one entry of the paper's news directory, builds a reader intent from the entry item's title
 * and its block's fields. It starts the reader from the factory's activity and slides it in.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class PaperNewsDirectoryClickListener implements View.OnClickListener {
	final PaperNewsDirectoryMemFactory.ContentItem holder; 
	PaperNewsDirectoryClickListener(PaperNewsDirectoryMemFactory.ContentItem holder) {
		this.holder = holder;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.factory.activity, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Each "" + value yields a String; a null item title is sent as "null" rather than left
		// out.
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
		
		// Follows startActivity so the animation belongs to this launch.
		holder.factory.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
