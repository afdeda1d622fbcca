/*
 * When tapped, restarts the gateway list from pageIndex 0, requests data and shows the loading
 * indicator.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

class ResetPageClickListener implements OnClickListener
{
    final GatewayFragment page;

    ResetPageClickListener(GatewayFragment fragment)
    {
        page = fragment;
    }

    @Override
    public void onClick(View v)
    {
        page.pageIndex = 0;
        page.requestData();
        page.showLoading(); // 显示进度条
    }
}
