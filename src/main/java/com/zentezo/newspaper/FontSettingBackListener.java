/*
 * Closes the font settings screen when the view tagged mLeftButton is tapped, sliding it out to
 * the right; taps on other views do nothing.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

class FontSettingBackListener implements OnClickListener
{
    final SettingFontActivity2 activity;

    FontSettingBackListener(SettingFontActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String tag = (String) v.getTag();

        if ("mLeftButton".equals(tag))
        {
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }
}
