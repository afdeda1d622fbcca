package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;

/**
 * Click handler for back button in ProductListActivity title bar.
 */
class ProductListBackClickListener implements View.OnClickListener {

    final ProductListActivity activity;

    ProductListBackClickListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mTag = (String) view.getTag();
        if ("mLeftButton".equals(mTag)) {
            // The flags in newsList are persisted before the activity finishes.
            ProviderManager.getInstance(activity).updateProductTags(AppConfig.newsList);
            activity.finish();
            // Called after finish() so the exit slides out to the right.
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return;
        }
    }
}
