/*
 * Item-click handler for a multi-choice dialog list: on each tap it copies the row's new checked
 * state from the list view into the builder's checkedItems array, if one is set, and then reports
 * the position and state to the builder's checkbox listener.
 */
package com.zentezo.framework.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * 多选点击事件
 * 
 * 
 */
class MultiChoiceClickListener implements AdapterView.OnItemClickListener
{
    final MMAlertController.AlertParams builder;

    final MMAlertController.RecycleListView listView;
    final MMAlertController dialog;

    MultiChoiceClickListener(MMAlertController.AlertParams builder,MMAlertController.RecycleListView paramAnonymousRecycleListView, MMAlertController paramAnonymousAlertController)
    {
        this.builder =  builder ;
        this.listView = paramAnonymousRecycleListView;
        this.dialog = paramAnonymousAlertController;
    }

    @Override
    public void onItemClick(AdapterView paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
    {
        // The array is updated before the callback so the listener sees the current selection; it
        // must be at least as long as the list.
        if (builder.checkedItems != null)
            builder.checkedItems[paramAnonymousInt] = this.listView.isItemChecked(paramAnonymousInt);
        builder.onCheckboxClickListener.onClick(dialog.dialogInterface, paramAnonymousInt, this.listView.isItemChecked(paramAnonymousInt));
    }
}
