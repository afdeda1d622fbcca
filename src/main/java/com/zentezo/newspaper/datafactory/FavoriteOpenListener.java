/*
 * Opens a saved favorite in a reader screen on click. It uses the photo news screen when the
 * favorite's mainPageMode is "2" (case-insensitive) and the news content screen otherwise, passes
 * the favorite's stored fields as string extras, and slides in with the left animations.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.AvoPhotoNewsActivity;
import com.zentezo.newspaper.R;

class FavoriteOpenListener implements android.view.View.OnClickListener {

	final FavoriteDirectoryMemFactory.FavoriteItem holder;

	@Override
	public void onClick(View view) {
		Intent intent;
		if ("2".equalsIgnoreCase(holder.favorite.mainPageMode))
			intent = new Intent(holder.factory.activity,
					AvoPhotoNewsActivity.class);
		else
			intent = new Intent(holder.factory.activity,
					AvoNewsContentActivity.class);
		// 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, and setFlags replaces any other flags on
		// the intent.
		intent.setFlags(0x10000000);
		// Appending to an empty builder turns each field into text, so a null field arrives as the
		// string "null". The same cookie value fills topicId, contentID and blockId.
		intent.putExtra("paperID", (new StringBuilder()).append("")
				.append(holder.favorite.userId).toString());
		intent.putExtra("topicId", (new StringBuilder()).append("")
				.append(holder.favorite.cookie).toString());
		
		intent.putExtra("contentID", (new StringBuilder()).append("")
				.append(holder.favorite.cookie).toString());
		
		intent.putExtra("blockId", (new StringBuilder()).append("")
				.append(holder.favorite.cookie).toString());
		
		intent.putExtra("blockType", "0");
		intent.putExtra("productId", (new StringBuilder()).append("")
				.append(holder.favorite.userId).toString());
		intent.putExtra("catalogId", (new StringBuilder()).append("")
				.append(holder.favorite.downloadMode).toString());
		intent.putExtra("abstract_", (new StringBuilder()).append("")
				.append(holder.favorite.channelId).toString());
		intent.putExtra("imageUrl", (new StringBuilder()).append("")
				.append(holder.favorite.bearType).toString());
		intent.putExtra("newsTitle", holder.favorite.clientHash);
		// Marks the launch as coming from favorites.
		intent.putExtra("isfavorite", "1");
		holder.factory.activity.startActivity(intent);
		holder.factory.activity.overridePendingTransition(
				R.anim.left_in, R.anim.left_out);
	}

	FavoriteOpenListener(FavoriteDirectoryMemFactory.FavoriteItem favoriteitem) {
		holder = favoriteitem;
	}
}
