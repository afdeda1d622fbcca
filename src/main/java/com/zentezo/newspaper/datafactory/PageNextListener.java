/*
 * Loads the next page of the door-page article list when tapped; the adapter's context must be a
 * DoorPageActivity.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;

import com.zentezo.newspaper.DoorPageActivity;

class PageNextListener implements View.OnClickListener {

	final DoorpageListAdapter adapter;
	
	PageNextListener(DoorpageListAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		try {
			DoorPageActivity act = (DoorPageActivity) adapter.context;

			// pageNumber is static and shared by every door page. It grows by 11 before the load,
			// so if loading throws it stays advanced.
			DoorPageActivity.pageNumber = DoorPageActivity.pageNumber + 11;
			act.loadArticleList(act.productId, act.catalogId,
					DoorPageActivity.pageNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
