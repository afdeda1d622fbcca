/*
 * Click handler for the paper tabs that DoorPageHandler builds. It stores the tapped button's tag
 * as selectedIndex and restyles the buttons, switching the tapped one on and all the others off,
 * with night-mode colours when enabled. It then resets the shared page level to 0 and reloads this
 * tab's pages. Cached data is always loaded, and a network request is added when the network is
 * available.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.Preferences;

class DoorButtonClickListener implements View.OnClickListener {

    final LinearLayout layout;
    final PageInfo2 section;
    final DoorPageHandler handler;

    DoorButtonClickListener(DoorPageHandler handler, LinearLayout layout, PageInfo2 section) {
        this.handler = handler;
        this.layout = layout;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            // The tag is the position string set by DoorPageHandler, e.g. "2" for the third
            // button. A non-numeric tag would throw NumberFormatException.
            handler.activity.selectedIndex = Integer.parseInt(((String) v.getTag()));
            for (int index = 0; index < layout.getChildCount(); index++) {
                // Each child is cast to Button, so the menu bar must hold only buttons.
                Button btn = (Button) layout.getChildAt(index);
                if (v == layout.getChildAt(index)) {
                } else {
                    if (Preferences.isNightMode(handler.activity)) {
                        ((Button) btn).setBackgroundResource(R.drawable.title_btn_off_black);
                        ((Button) btn).setTextColor(0xFFcacaca);
                    } else {
                        ((Button) btn).setBackgroundResource(R.drawable.title_btn_off);
                        ((Button) btn).setTextColor(0xFFffffff);
                    }
                }
            }
            if (Preferences.isNightMode(handler.activity)) {
                ((Button) v).setBackgroundResource(R.drawable.title_btn_on_black);
                ((Button) v).setTextColor(0xFFf6f6f6);
            } else {
                ((Button) v).setBackgroundResource(R.drawable.title_btn_on);
                ((Button) v).setTextColor(0xFFa72d0c);
            }
        }
        // pageLevel is static, so this reset is shared by every DoorPageHistoryActivity, and
        // requestPages then asks for level 0.
        DoorPageHistoryActivity.pageLevel = 0;
        if (handler.activity.isNetworkAvailable()) {
            handler.activity.showLoading();
            handler.activity.loadFromCache(handler.activity.productId, "" + section.count);
            handler.activity.requestPages(handler.activity.productId, "" + section.count, DoorPageHistoryActivity.pageLevel);
        } else {
            handler.activity.showLoading();
            handler.activity.loadFromCache(handler.activity.productId, "" + section.count);
        }
    }

}
