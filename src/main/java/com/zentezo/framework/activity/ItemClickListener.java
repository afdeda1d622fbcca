/*
 * Forwards item clicks from an AdapterView to ListBaseActivity.onListItemClick, casting the
 * AdapterView to ListView, so it must be registered only on a ListView.
 */
package com.zentezo.framework.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ListBaseActivity activity;

    ItemClickListener(ListBaseActivity listBaseactivity) {
        this.activity = listBaseactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.onListItemClick((ListView) adapterview, view, i, l);
    }
}
