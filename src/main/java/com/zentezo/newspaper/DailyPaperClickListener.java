/*
 * Handles the daily paper title buttons by their String tag: the left button closes the screen,
 * and the right one opens the past-issues screen for the same product.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DailyPaperClickListener implements OnClickListener
{
    final DailyPaperActivity activity;

    DailyPaperClickListener(DailyPaperActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // A view with no tag gives null, which matches none of the branches below, so the tap is
        // ignored.
        String tag = (String) v.getTag();
        if ("mLeftButton".equals(tag))
        {
            activity.registerActivity();
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        if ("mRightButton".equals(tag))
        {
            Intent intent = new Intent(activity, HistoryPaperActivity.class);
            // The product id is forwarded from the intent that started this activity, so it is
            // null here if that intent did not carry it.
            String productId = activity.getIntent().getStringExtra("productId");
            intent.putExtra("productId", productId);
            activity.startActivity(intent);// open the past issues
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }

        if ("mGotoButton2".equals(tag))
        {
        }
    }
}
