/*
 * Pull-to-refresh handler for the waterfall photo screen: it sets the activity's refreshing flag,
 * then reloads page 1 with the activity's current product and catalog ids.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.view.PullToRefreshView;

class AvoWaterFlowRefreshListener implements PullToRefreshView.OnRefreshListener {
	final AvoWaterFlowPhotoActivity activity;

	AvoWaterFlowRefreshListener(AvoWaterFlowPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		activity.refreshing = true;
		activity.loadWaterFlow(activity.productId, activity.catalogId, 1);
	}
}
