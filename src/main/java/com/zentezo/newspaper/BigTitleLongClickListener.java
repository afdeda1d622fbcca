/*
 * Starts edit mode on a long press of the second or third title image and shows the drop button of
 * each slot that holds a product; a long press on the first image never starts edit mode.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

class BigTitleLongClickListener implements View.OnLongClickListener {
	final BigTitleActivity activity;

	BigTitleLongClickListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		if (v == activity.titleImage2) {
			// A size above 1 means slot 2 has a product. Slot 3's button appears only when a third
			// product exists, so with two products only one drop button shows.
			if (AppConfig.pendingList != null
					&& AppConfig.pendingList.size() > 1) {
				activity.editMode = true;
				activity.title2DropButton.setVisibility(View.VISIBLE);

				if (AppConfig.pendingList.size() > 2) {
					activity.title3DropButton.setVisibility(View.VISIBLE);
				}
			}
		}

		else if(v == activity.titleImage3){
			if (AppConfig.pendingList != null
					&& AppConfig.pendingList.size() > 2) {
				activity.editMode = true;
				activity.title2DropButton.setVisibility(View.VISIBLE);
				activity.title3DropButton.setVisibility(View.VISIBLE);
			}
		}
 
		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
