/*
 * Loads the next chunk of the gateway list when its more button is tapped and the list allows it;
 * pageIndex moves up by 11 in total, for example from 0 to 11, before requestData runs.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

class NextPageClickListener implements OnClickListener
{
    final GatewayFragment page;

    NextPageClickListener(GatewayFragment fragment)
    {
        page = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (page.listView.canLoadMore())
        {
            page.listView.startLoadMore();
            page.pageIndex++;
            page.pageIndex += 10;
            page.requestData();
        }
    }
}
