/*
 * Opens the item tapped in the waterfall. When the activity's productDetail.index equals "5"
 * (ignoring case), it starts AvoPhotoNewsActivity for a result; otherwise it starts
 * AvoNewsContentActivity. Both launches pass productId and catalogId, plus the item's name, source
 * and link as contentID, blockId and topicId.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

/**
 * OnClickListener for waterfall item clicks — opens content or photo news depending on category type.
 */
class WaterFlowItemClickListener implements View.OnClickListener {

    final AvoWaterFlowPhotoActivity activity;
    /**
     * The tapped entry, fixed when the listener is created for its view.
     */
    final BlockInfo item;

    WaterFlowItemClickListener(AvoWaterFlowPhotoActivity activity, BlockInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // index must be non-null, because equalsIgnoreCase is called on it.
        if (activity.productDetail.index.equalsIgnoreCase("5")) {
            // Open the photo news viewer
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("index", item.index);
            // The "" + prefix turns a null value into the text "null" rather than a null extra.
            bundle.putString("productId", "" + activity.productId);
            bundle.putString("catalogId", "" + activity.catalogId);
            bundle.putString("blockId", item.source);
            bundle.putString("contentID", "" + item.name);
            bundle.putString("topicId", "" + item.link);
            intent.putExtras(bundle);
            intent.setClass(activity, AvoPhotoNewsActivity.class);
            // Started with request code 101, so the result comes back to this activity under that
            // code.
            activity.startActivityForResult(intent, 101);
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            try {
                Intent intent = new Intent(activity, AvoNewsContentActivity.class);
                // NEW_TASK is set only on this launch; the photo branch uses the default flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The content screen also receives the device model as paperID and item.extra as
                // blockType.
                intent.putExtra("paperID", AppConfig.deviceModel);
                intent.putExtra("contentID", item.name);
                intent.putExtra("blockId", item.source);
                intent.putExtra("blockType", item.extra);
                intent.putExtra("productId", activity.productId);
                intent.putExtra("catalogId", activity.catalogId);
                intent.putExtra("topicId", "" + item.link);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } catch (Exception e) {
                // If the activity fails to start, the stack trace is printed and the tap has no
                // further effect.
                e.printStackTrace();
            }
        }
    }
}
