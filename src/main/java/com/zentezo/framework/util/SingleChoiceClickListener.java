/*
 * Item-click handler for a dialog list that forwards the tapped position to the builder's click
 * listener.
 */
package com.zentezo.framework.util;

import android.view.View;
import android.widget.AdapterView;

class SingleChoiceClickListener implements AdapterView.OnItemClickListener
{
    final MMAlertController.AlertParams builder;
    final MMAlertController dialog;

    SingleChoiceClickListener(MMAlertController.AlertParams builder,MMAlertController paramAnonymousAlertController)
    {
        this.builder = builder;
        this.dialog = paramAnonymousAlertController;
    }

    @Override
    public void onItemClick(AdapterView paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
    {
        builder.onClickListener.onClick(dialog.dialogInterface, paramAnonymousInt);
      
        // Single-choice lists stay open so the user can change the selection; plain lists close
        // after the callback.
        if (!builder.isSingleChoice)
            dialog.dialogInterface.dismiss();
    }
}
