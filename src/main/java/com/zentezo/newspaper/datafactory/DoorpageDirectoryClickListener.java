/*
 * Opens the article reader for the directory entry in its holder: it fills an intent from the
 * entry's article title and block fields, starts the reader and plays a left slide transition.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class DoorpageDirectoryClickListener implements View.OnClickListener {
    final DoorpageDirectoryMemFactory.ContentItem holder;
    
	DoorpageDirectoryClickListener(DoorpageDirectoryMemFactory.ContentItem holder) {
		this.holder = holder;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.factory.activity, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Each value is joined to "" so it travels as a String whatever its field type; a null
		// title or block field arrives as the text "null".
		intent.putExtra("contentID", ""
				+ holder.article.title);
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
		
		holder.factory.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
