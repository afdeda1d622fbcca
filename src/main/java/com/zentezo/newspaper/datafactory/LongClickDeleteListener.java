/*
 * On long press, hands the row's favorite to its factory's delete check.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;

class LongClickDeleteListener implements android.view.View.OnLongClickListener {

	final FavoriteDirectoryMemFactory.FavoriteItem holder;

	@Override
	public boolean onLongClick(View view) {
		holder.factory.checkDeleteDialog(holder.favorite);
		// Returning false leaves the long press unconsumed.
		return false;
	}

	LongClickDeleteListener(FavoriteDirectoryMemFactory.FavoriteItem favoriteitem) {
		holder = favoriteitem;
	}
}
