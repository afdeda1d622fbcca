/*
 * Removes a product from the shared pending list when the drop button of the second or third title
 * slot is tapped, but only while the activity is in edit mode; this listener handles no drop
 * button for the first slot.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.ProductInfo2;

class BigTitleEditClickListener implements View.OnClickListener {

	final BigTitleActivity activity;

	BigTitleEditClickListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.editMode) {
			ProductInfo2 productInfo = null;

			// The size check keeps elementAt in range: the second slot needs at least two entries
			// and the third needs at least three.
			if ((v == activity.title2DropButton) && AppConfig.pendingList != null && AppConfig.pendingList.size() >= 2) {
				productInfo = (ProductInfo2) AppConfig.pendingList
						.elementAt(1);
				activity.removeProductFromSelection(productInfo);
			}
			if ((v == activity.title3DropButton) && AppConfig.pendingList != null && AppConfig.pendingList.size() >= 3) {
				productInfo = (ProductInfo2) AppConfig.pendingList
						.elementAt(2);
				activity.removeProductFromSelection(productInfo);
			}

		}

	}
}
