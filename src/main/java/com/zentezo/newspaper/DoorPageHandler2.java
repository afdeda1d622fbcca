/*
 * Builds the door page's horizontal title menu from a ProductInfo sent as message code 1, then
 * shows its news list. Each PageInfo2 in papers becomes one Button whose tag is its position, and
 * TitleMenuClickListener reads that tag back into activity.selectedIndex to load the chosen
 * catalog. MenuBarPreDrawListener is attached once to hide the scroll arrows when the buttons fit
 * on screen. Night mode chooses the dark button layout and colors.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo;

class DoorPageHandler2 extends Handler
{
    final DoorPageActivity activity;

    DoorPageHandler2(DoorPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {

            case 1: // Getting the menu page
            {
                ProductInfo paperList = (ProductInfo) message.obj;
                Logger.d(activity.className, "mlist.size()=" + paperList.catalogs.size());
                // title menubar
                boolean pageTitleFound = false;
                // pageTitleFound is true only when the selected index points at a paper marked
                // start == 1, for example selectedIndex 2 with papers[2].start == 1.
                for (int i = 0; i < paperList.papers.size(); i++)
                {
                    if (((PageInfo2) paperList.papers.elementAt(i)).start == 1)
                        if (i == activity.selectedIndex)
                            pageTitleFound = true;
                }
                // The menu and list are rebuilt when nothing is selected yet (selectedIndex below
                // 0) or when the selection is a start paper; otherwise the message is dropped and
                // the current screen stays.
                if (activity.selectedIndex < 0 || pageTitleFound)
                {
                    LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.titlebar_menubar);
                    ((TitleActionBar) activity.getTitleBar()).setMenuVisibility(View.VISIBLE);
                    // Old buttons are removed first so repeated messages do not stack duplicate
                    // menus.
                    linearLayout.removeAllViews();
                    for (int i = 0; i < paperList.papers.size(); i++)
                    {
                        Button button = null;
                        PageInfo2 paperInfo = (PageInfo2) paperList.papers.elementAt(i);
                        if (Preferences.isNightMode(activity))
                        {
                            button = (Button) activity.inflater.inflate(R.layout.doorwindowbutton_black, null);
                        }
                        else
                        {
                            button = (Button) activity.inflater.inflate(R.layout.doorwindowbutton, null);
                        }

                        button.setText(paperInfo.key + "");
                        button.setTag(i + "");
                        // The start paper gets the highlighted style from the start, and every
                        // other button keeps the layout's default look.
                        if (paperInfo.start == 1)
                        {
                            if (Preferences.isNightMode(activity))
                            {
                                button.setBackgroundResource(R.drawable.title_btn_on_black);
                                button.setTextColor(0xff4e4e4e);
                            }
                            else
                            {
                                button.setBackgroundResource(R.drawable.title_btn_on);
                                button.setTextColor(0xffa40000);
                            }
                        }
                        button.setOnClickListener(new TitleMenuClickListener(this, linearLayout, paperInfo));
                        linearLayout.addView(button);
                    }
                    // The pre-draw check is attached only while loading is false;
                    // MenuBarPreDrawListener sets loading to true on its first pass, so later
                    // rebuilds skip it.
                    if (!activity.loading)
                        linearLayout.getViewTreeObserver().addOnPreDrawListener(new MenuBarPreDrawListener(this, linearLayout));

                    activity.showList(paperList.catalogs);// 显示新闻列表
                }
                break;
            }

            default:
                break;
        }
        super.handleMessage(message);
    }
}
