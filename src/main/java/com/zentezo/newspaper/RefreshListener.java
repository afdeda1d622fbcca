/*
 * Handles a footer pull on the activity's pull-to-refresh view by loading the next page of
 * water-flow photos.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.view.PullToRefreshView;

class RefreshListener
  implements PullToRefreshView.OnFooterRefreshListener
{
  final AvoWaterFlowPhotoActivity activity;

  RefreshListener(AvoWaterFlowPhotoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    // A false flag marks this load as an append, so WaterFlowHandler keeps the existing photos and
    // later completes the footer, not the header.
    this.activity.refreshing = false;
    // The page number comes from the shared photo count, not pageIndex; for example, 20 photos
    // already loaded requests page 21.
    int currpageIndex = AvoWaterFlowPhotoActivity.photoList.size() + 1;
    this.activity.loadWaterFlow(this.activity.productId, this.activity.catalogId, currpageIndex);
  }
}
