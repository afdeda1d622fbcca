/*
 * Handles a tap on one door page title menu button. It records the button's position as
 * activity.selectedIndex and redraws every menu button so only the tapped one looks selected. It
 * then resets DoorPageActivity.pageNumber and loads the article list for this PageInfo2's catalog,
 * using item.count converted to text as the catalog id.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.Preferences;

class TitleMenuClickListener implements OnClickListener
{
    final DoorPageHandler2 handler;
    final LinearLayout layout;
    final PageInfo2 item;

    TitleMenuClickListener(DoorPageHandler2 handler, LinearLayout layout, PageInfo2 pageInfo)
    {
        this.handler = handler;
        this.layout = layout;
        item = pageInfo;
    }

    @Override
    public void onClick(View v)
    {
        if (v instanceof Button)
        {
            // The tag is the button's position, set when the menu was built, so parseInt turns "2"
            // back into 2; a non-numeric tag would throw.
            handler.activity.selectedIndex = Integer.parseInt((String) v.getTag());
            for (int i = 0; i < layout.getChildCount(); i++)
            {
                // Every child is cast to Button, so the menu layout must hold only buttons.
                Button btn = (Button) layout.getChildAt(i);
                if (v == layout.getChildAt(i))
                {
                }
                else
                {
                    if (Preferences.isNightMode(handler.activity))
                    {
                        btn.setBackgroundResource(R.drawable.title_btn_off_black);
                        btn.setTextColor(0xffcacaca);
                    }
                    else
                    {
                        btn.setBackgroundResource(R.drawable.title_btn_off);
                        btn.setTextColor(0xffffffff);
                    }
                }
            }
            if (Preferences.isNightMode(handler.activity))
            {
                ((Button) v).setBackgroundResource(R.drawable.title_btn_on_black);
                ((Button) v).setTextColor(0xfff6f6f6);
            }
            else
            {
                ((Button) v).setBackgroundResource(R.drawable.title_btn_on);
                ((Button) v).setTextColor(0xffa72d0c);
            }
        }
        // The shared page counter is reset so the new catalog loads from its first page.
        DoorPageActivity.pageNumber = 0;
        handler.activity.hideErrorView();
        if (handler.activity.isNetworkAvailable())
        {
            handler.activity.showLoading();
            // When online, cached articles are shown first and a fresh list is requested straight
            // after.
            handler.activity.loadFromCache(handler.activity.productId, item.count + "");
            handler.activity.loadArticleList(handler.activity.productId, item.count + "", DoorPageActivity.pageNumber);
        }
        else
        {
            handler.activity.showLoading();
            // When offline and the cache has nothing for this catalog, loading is ended and
            // isNotCurrentActivity is called.
            if (!handler.activity.loadFromCache(handler.activity.productId, item.count + ""))
            {
                handler.activity.showContent();
                handler.activity.isNotCurrentActivity();
            }
        }
    }
}
