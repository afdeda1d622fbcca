package com.zentezo.newspaper;

import static com.zentezo.newspaper.HomeSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The list a TabBaseActivity hosts in its one tab. Robolectric's TabHost shadow keeps the tab's
 * intent but starts nothing, so the list is started from that intent here, as the host's
 * LocalActivityManager does on a device.
 */
final class TabList {
    /** The list of the host's newest tab other than old (null: any), once it has rows. */
    static ListBrowserActivity open(TabBaseActivity host, TabHost.TabSpec old) {
        // The host's blank first tab has no intent.
        waitFor(() -> spec(host) != old && spec(host) != null && shadowOf(spec(host)).getContentAsIntent() != null);
        ListBrowserActivity list = Robolectric.buildActivity(ListBrowserActivity.class,
                shadowOf(spec(host)).getContentAsIntent()).setup().get();
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    static TabHost.TabSpec spec(TabBaseActivity host) {
        return shadowOf(host.unregisterActivity()).getCurrentTabSpec();
    }

    /** Each row's shown texts joined by "|". */
    static List<String> rows(ListBrowserActivity list) {
        List<String> out = new ArrayList<>();
        ListView lv = (ListView) list.isNotCurrentActivity();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, lv)));
        }
        return out;
    }

    /** The texts of the visible TextViews under a detached row, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String c = texts(((ViewGroup) v).getChildAt(i));
            t = t.isEmpty() ? c : c.isEmpty() ? t : t + "|" + c;
        }
        return t;
    }
}
