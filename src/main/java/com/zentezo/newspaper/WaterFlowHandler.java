/*
 * Runs on the activity's thread and updates the water-flow photo screen from numbered messages.
 * Codes 10 and 11 hide the loading bar or set its progress, and 12 requests the next page. Code 1
 * turns parsed product data into BlockInfo entries, which go into the static photo list shared
 * with the activity and into item views. Code 2 ends the pull-to-refresh animation. The activity's
 * refreshing flag decides whether code 1 first clears the list and restarts numbering, and whether
 * code 2 completes the header or the footer.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.Section;

import org.apache.http.NameValuePair;

class WaterFlowHandler extends Handler {
  final AvoWaterFlowPhotoActivity activity;

  WaterFlowHandler(AvoWaterFlowPhotoActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    // This runs before the switch for every message, including codes the switch does not handle.
    this.activity.updateRefreshState();
    switch (msg.what) {
      case 10:
        if (this.activity.loadingBar != null)
          this.activity.loadingBar.setVisibility(View.INVISIBLE);
        break;
      case 11:
        // Only values 0 to 95 are applied, so a progress of 97 or -1 is dropped.
        if ((this.activity.loadingBar != null) && (msg.arg1 >= 0) && (msg.arg1 <= 95))
          this.activity.loadingBar.setProgress(msg.arg1);
        break;
      case 12:
        int currpageIndex = AvoWaterFlowPhotoActivity.photoList.size() + 1;
        this.activity.loadWaterFlow(this.activity.productId, this.activity.catalogId, currpageIndex);
        break;
      case 1:
        Logger.v("time", "refresh WaterFlow1 start2...");
        // For a header refresh, the view is reset, old photos are dropped and block numbering
        // restarts at 0, all before the new entries are appended.
        if (this.activity.refreshing) {
          this.activity.refreshView.reset();
          AvoWaterFlowPhotoActivity.photoList.clear();
          this.activity.pageIndex = 0;
        }
        ProductInfo product = (ProductInfo)msg.obj;
        Logger.d("AvoWaterFlowPhotoActivity", "mlist.size()=" + product.catalogs.size());
        int nodeCount = product.catalogs.size();
        for (int ii = 0; ii < nodeCount; ii++) {
          NewsItem catalog = (NewsItem)product.catalogs.get(ii);

          // Each section of each catalog becomes one BlockInfo, filled with the catalog's key and
          // summary and the section's title.
          int feedNum = catalog.blocks.size();
          for (int jj = 0; jj < feedNum; jj++) {
            Section section = (Section)catalog.blocks.get(jj);
            BlockInfo block = new BlockInfo();
            block.source = catalog.newsKey;
            block.link = catalog.summary;
            block.name = section.title;
            // The block takes pageIndex before the increment below, so blocks are numbered 0, 1, 2
            // and so on across all catalogs of a load.
            block.index = this.activity.pageIndex;
            // pageCount and pageSize hold the width and height; they stay 0 when those items are
            // absent or blank.
            block.pageCount = Integer.valueOf(0);
            block.pageSize = Integer.valueOf(0);
            AvoWaterFlowPhotoActivity flowActivity = this.activity;
            flowActivity.pageIndex = (1 + flowActivity.pageIndex);
            int size = section.items.size();
            for (int pos = 0; pos < size; pos++) {
              NameValuePair nvt = (NameValuePair)section.items.get(pos);
              String name = nvt.getName();
              String value = nvt.getValue();

              // Blank values are skipped, so the block keeps whatever default or earlier value it
              // already has.
              if ((value == null) || (value.trim().length() == 0))
                continue;
              if (name.equalsIgnoreCase("title"))
                block.title = value;
              else if (name.equalsIgnoreCase("imageUrl"))
                block.summary = value;
              else if (name.equalsIgnoreCase("width"))
              {
                // The literal text "null" becomes 0; any other text that is not a number makes
                // Integer.valueOf throw out of handleMessage.
                if ((value != null) && (!value.equalsIgnoreCase("null")) && (!value.equalsIgnoreCase("")))
                  block.pageCount = Integer.valueOf(value);
                else
                  block.pageCount = Integer.valueOf(0);
              }
              else if (name.equalsIgnoreCase("height"))
              {
                if ((value != null) && (!value.equalsIgnoreCase("null")) && (!value.equalsIgnoreCase("")))
                  block.pageSize = Integer.valueOf(value);
                else block.pageSize = Integer.valueOf(0);
              }
              else if (name.equalsIgnoreCase("contentImageUrl"))
                block.imageUrl = value;
              else if (name.equalsIgnoreCase("shareUrl"))
                block.author = value;
              else {
                // Keys outside the ones handled here and "abstract" are ignored.
                if (!name.equalsIgnoreCase("abstract"))
                  continue;
                block.date = value;
                // A value of "null" in any letter case is stored as an empty date.
                if ((block.date == null) || (block.date.equalsIgnoreCase("")) || (block.date.equalsIgnoreCase("null")))
                {
                  block.date = "";
                }
                else {
                  block.date = value;
                }
              }
            }
            // The block is added to the shared list before its view, so the list size already
            // counts it when addItemView runs.
            AvoWaterFlowPhotoActivity.photoList.add(block);
            this.activity.addItemView(block);
          }
        }
        // While the loading flag is set, the first completed batch clears it and moves the photo
        // news screen to page 2.
        if (this.activity.loading) {
          int photoCount = AvoWaterFlowPhotoActivity.photoList.size();
          this.activity.loading = false;
          AvoPhotoNewsActivity.instance.nextPage(2);
        }
        Logger.v("time", "refresh WaterFlow1 done!");
        break;

      case 2:
        Logger.v("time", "refresh WaterFlow2 start2...");
        // Code 2 stops whichever animation the current load started: the header for a refresh, or
        // the footer for an append.
        if (this.activity.refreshing)
          this.activity.refreshView.onHeaderRefreshComplete();
        else
          this.activity.refreshView.onFooterRefreshComplete();
        Logger.v("time", "refresh WaterFlow2 done!");
      }
    // Every message, handled or not, is also passed to the base Handler.
    super.handleMessage(msg);
  }
}
