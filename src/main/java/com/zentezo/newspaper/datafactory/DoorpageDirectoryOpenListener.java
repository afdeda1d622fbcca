/*
 * A tap launches the reader for one directory entry, copying the article title and the block's
 * key, summary, style, cover image and cover info into string extras, then applies a left slide
 * animation.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class DoorpageDirectoryOpenListener implements View.OnClickListener {
    final DoorpageDirectoryMemFactory.ContentItem holder; 
	DoorpageDirectoryOpenListener(DoorpageDirectoryMemFactory.ContentItem holder) {
        this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(holder.factory.activity, AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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
		
		// Called after startActivity so the slide applies to that launch; the holder's factory
		// activity is the context for both calls.
		holder.factory.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
