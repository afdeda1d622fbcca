/*
 * On pull-to-refresh, resets the gateway list to its first page by setting pageIndex to 0 and
 * requesting data again.
 */
package com.zentezo.newspaper;

import com.zentezo.framework.view.DropDownListView;

class PageRefreshListener implements DropDownListView.OnRefreshListener
{
    final GatewayFragment page;

    PageRefreshListener(GatewayFragment fragment)
    {
        page = fragment;
    }

    @Override
    public void onRefresh()
    {
        page.pageIndex = 0;
        page.requestData();
    }
}
