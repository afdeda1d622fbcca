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
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The list a TabBaseActivity hosts in its one tab. Robolectric's TabHost shadow keeps the tab's
 * intent but starts nothing, so the list is started from that intent here, as the host's
 * LocalActivityManager does on a device.
 */
final class TabList {
    private static final Map<TabHost.TabSpec, ListBrowserActivity> started = new WeakHashMap<>();

    /** The host's tabs with an intent (not its blank first tab), oldest first. */
    static List<TabHost.TabSpec> specs(TabBaseActivity host) {
        List<TabHost.TabSpec> out = new ArrayList<>();
        // The shadow keeps every tab ever added; the host clears and re-adds its one tab.
        for (TabHost.TabSpec s : ReflectionHelpers.<List<TabHost.TabSpec>>getField(shadowOf(host.unregisterActivity()), "tabSpecs")) {
            if (shadowOf(s).getContentAsIntent() != null) {
                out.add(s);
            }
        }
        return out;
    }

    static ListBrowserActivity list(TabHost.TabSpec spec) {
        return started.computeIfAbsent(spec, s -> Robolectric.buildActivity(ListBrowserActivity.class,
                shadowOf(s).getContentAsIntent()).setup().get());
    }

    /** The list of the host's newest tab, once its rows satisfy until (10 s at most). */
    static ListBrowserActivity open(TabBaseActivity host, Predicate<List<String>> until) {
        ListBrowserActivity[] out = new ListBrowserActivity[1];
        waitFor(() -> {
            List<TabHost.TabSpec> s = specs(host);
            out[0] = s.isEmpty() ? null : list(s.get(s.size() - 1));
            return out[0] != null && until.test(rows(out[0]));
        });
        return out[0];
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
