package com.zentezo.newspaper.datafactory;

import android.view.View;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.DoorPageActivity;

class DoorPageNextListener implements android.view.View.OnClickListener {

	final DoorpageDirectoryMemFactory.BlockItem holder;

	@Override
	public void onClick(View view) {
		// Any exception, including a root activity that is not a DoorPageActivity, is printed and
		// the click does nothing.
		try {
			DoorPageActivity activity = (DoorPageActivity) CommonUtils
					.getRootActivity(holder.factory.activity);
			// The page number is static and grows by 11 per click: 1, then 12, then 23.
			DoorPageActivity.pageNumber = 1 + (10 + DoorPageActivity.pageNumber);
			activity
					.loadArticleList(activity.productId, activity.catalogId,
							DoorPageActivity.pageNumber);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	DoorPageNextListener(DoorpageDirectoryMemFactory.BlockItem blockitem) {
		holder = blockitem;
	}
}
