/*
 * Stores the chosen article font size and shows the mark for it. Each of the three size views is
 * recognised by its String tag. The choice is written to the FONT_SIZE preference as "0", "1" or
 * "2" for small, medium and big, and exactly one of the three images is left visible.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

import com.zentezo.newspaper.database.AppConfig;

class FontSizeClickListener implements OnClickListener
{
    final SettingFontActivity2 activity;

    FontSizeClickListener(SettingFontActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String tag = (String) v.getTag();
        if ("mSettingFontBig".equals(tag))
        {
            // A tap on the size already chosen rewrites the same value and leaves the screen as it
            // is.
            AppConfig.putPreference(v.getContext(), "FONT_SIZE", "2");
            activity.bigFontImage.setVisibility(View.VISIBLE);
            activity.smallFontImage.setVisibility(View.GONE);
            activity.midFontImage.setVisibility(View.GONE);
        }
        if ("mSettingFontMid".equals(tag))
        {
            AppConfig.putPreference(v.getContext(), "FONT_SIZE", "1");
            activity.bigFontImage.setVisibility(View.GONE);
            activity.smallFontImage.setVisibility(View.GONE);
            activity.midFontImage.setVisibility(View.VISIBLE);
        }
        if ("mSettingFontSmall".equals(tag))
        {
            AppConfig.putPreference(v.getContext(), "FONT_SIZE", "0");
            activity.bigFontImage.setVisibility(View.GONE);
            activity.smallFontImage.setVisibility(View.VISIBLE);
            activity.midFontImage.setVisibility(View.GONE);
        }

    }

}
