/*
 * Main-thread handler that builds the door page's tab bar from the ProductInfo carried by message
 * 1. It first checks the current selection against the papers and then clears the title menu bar.
 * One button is inflated per paper, with a day or night layout, the paper's key as its text and
 * its position as its tag. Papers with start 1 are highlighted, and each button is wired to a
 * DoorButtonClickListener. The catalog directory is shown last.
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

class DoorPageHandler extends Handler {

    final DoorPageHistoryActivity activity;

    DoorPageHandler(DoorPageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                ProductInfo res = (ProductInfo) msg.obj;
                Logger.d(activity.className, "mlist.size()=" + res.catalogs.size());
                activity.registerActivity();
                boolean hasSelected = false;
                for (int index = 0; index < res.papers.size(); index++) {
                    PageInfo2 pi = (PageInfo2) res.papers.elementAt(index);
                    // hasSelected is set only when the paper at selectedIndex has start == 1, e.g.
                    // selectedIndex 2 with papers[2].start equal to 1.
                    if (pi.start == 1 && index == activity.selectedIndex) {
                        hasSelected = true;
                    }
                }
                // When a selection exists (selectedIndex >= 0) but that paper is not a start
                // paper, the rebuild is skipped and the current buttons and directory stay. A
                // negative selectedIndex always rebuilds.
                if (activity.selectedIndex >= 0 && !hasSelected) {
                    break;
                }
                LinearLayout menubarLayout = (LinearLayout) activity.findViewById(R.id.titlebar_menubar);

                TitleActionBar bar = (TitleActionBar) activity.getTitleBar();
                bar.setMenuVisibility(View.VISIBLE);
                menubarLayout.removeAllViews();
                for (int index = 0; index < res.papers.size(); index++) {
                    PageInfo2 pi = (PageInfo2) res.papers.elementAt(index);
                    Button btn;
                    if (Preferences.isNightMode(activity)) {
                        btn = (Button) activity.layoutInflater.inflate(R.layout.doorwindowbutton_black, null);
                    } else {
                        btn = (Button) activity.layoutInflater.inflate(R.layout.doorwindowbutton, null);
                    }
                    btn.setText("" + pi.key);
                    // The tag holds the position as a string, and DoorButtonClickListener parses
                    // it back into selectedIndex.
                    btn.setTag("" + index);
                    // Only papers with start == 1 get the on style here; the rest keep the look of
                    // the inflated layout.
                    if (pi.start == 1) {
                        if (Preferences.isNightMode(activity)) {
                            btn.setBackgroundResource(R.drawable.title_btn_on_black);
                            btn.setTextColor(0xFFf6f6f6);
                        } else {
                            btn.setBackgroundResource(R.drawable.title_btn_on);
                            btn.setTextColor(0xFFa72d0c);
                        }
                    }
                    btn.setOnClickListener(new DoorButtonClickListener(DoorPageHandler.this, menubarLayout, pi));
                    menubarLayout.addView(btn);
                }
                activity.showDirectory(res.catalogs);
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
