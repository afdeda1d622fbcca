/*
 * Array adapter that horizontally and vertically centres the built-in text1 view of every list row
 * it inflates, so dialog list items show centred text.
 */
package com.zentezo.framework.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 
 * 居中对齐的list，
 * 
 * 
 */
class CenteredListAdapter extends ArrayAdapter
{
    final MMAlertController.AlertParams builder;

    CenteredListAdapter(MMAlertController.AlertParams builder,Context paramContext, int paramInt1, int paramInt2, CharSequence[] paramArrayOfCharSequence)
    {
        // The two int arguments are passed straight to ArrayAdapter as the row layout resource and
        // the id of the TextView inside it.
        super(paramContext, paramInt1, paramInt2, paramArrayOfCharSequence);
        this.builder = builder;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        View localView = super.getView(paramInt, paramView, paramViewGroup);
        TextView ltext = (TextView)localView.findViewById(android.R.id.text1);
        // Layouts without an android.R.id.text1 view are returned unchanged instead of failing.
        if (ltext != null)
            ltext.setGravity(17);
        return localView;
    }
}
