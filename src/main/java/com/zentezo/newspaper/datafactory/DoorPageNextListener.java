package com.zentezo.newspaper.datafactory;

import android.view.View;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.DoorPageHistoryActivity;

class DoorPageNextListener implements android.view.View.OnClickListener {

	final DoorpageDirectoryMemFactory.BlockItem holder;

	@Override
	public void onClick(View view) {
		// Any exception, including a root activity that is not a DoorPageHistoryActivity, is printed and
		// the click does nothing.
		try {
			DoorPageHistoryActivity activity = (DoorPageHistoryActivity) CommonUtils
					.getRootActivity(holder.factory.activity);
			// The page number is static and grows by 11 per click: 1, then 12, then 23.
			DoorPageHistoryActivity.pageLevel = 1 + (10 + DoorPageHistoryActivity.pageLevel);
			activity
					.requestPages(activity.productId, activity.catalogId,
							DoorPageHistoryActivity.pageLevel);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	DoorPageNextListener(DoorpageDirectoryMemFactory.BlockItem blockitem) {
		holder = blockitem;
	}
}
