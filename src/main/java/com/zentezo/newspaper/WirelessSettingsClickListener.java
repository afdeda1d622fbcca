/*
 * Opens the system settings screen when tapped. The intent starts with the wireless settings
 * action, and on API level 14 and above it is switched to the general settings action with the
 * default category.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

class WirelessSettingsClickListener implements OnClickListener
{
    final GatewayFragment page;

    WirelessSettingsClickListener(GatewayFragment fragment)
    {
        page = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        // Build.VERSION.SDK holds the level as text, so it is parsed before the comparison with
        // 14.
        if (Integer.parseInt(Build.VERSION.SDK) >= 14)
        {
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        page.context.startActivity(intent);// 进入设置系统网络界面
    }
}
