package com.zentezo.newspaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.view.PageLauncher;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.stubs.NewsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests and the start command share: the stand-in, waiting for the app, and reading its screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in's port: the device proxy's, which the build reserves. */
    public static final int PORT = Integer.getInteger("http.proxyPort");

    /** A rule: the stand-in runs for each test, and what earlier tests left in static fields is forgotten. */
    public static final class StandIn extends ExternalResource {
        public NewsServer server;
        private boolean registered;

        /** The rule that also registers first, leaving the products in memory as the start screen does. */
        public static StandIn registered() {
            StandIn standIn = new StandIn();
            standIn.registered = true;
            return standIn;
        }

        @Override
        protected void before() throws IOException {
            reset();
            server = NewsServer.start(PORT);
            if (registered) {
                loadProducts(RuntimeEnvironment.getApplication());
            }
        }

        /** Starts it again after a test stopped it. */
        public void restart() throws IOException {
            server = NewsServer.start(PORT);
        }

        @Override
        protected void after() {
            server.stop(); // a second stop is harmless
        }
    }

    /** Forgets what an earlier start left in static fields (one JVM runs every test). */
    public static void reset() {
        AppConfig.currentPaper = null;
        AppConfig.newsList = null;
        AppConfig.pendingList = null;
        AppConfig.password = "";
        SlashActivity.splashDone = true;
        PageLauncher.dataChanged = false;
        DoorPageActivity.pageNumber = 0;
        DoorPageHistoryActivity.pageLevel = 0;
    }

    /** Runs the main looper (its clock going along) until condition holds, ms at most; a condition that throws counts as not yet. */
    public static boolean waitFor(Callable<Boolean> condition, long ms) {
        return runUntil(condition, ms, true);
    }

    /** Lets background loads finish: waitFor, 30 s at most. */
    public static boolean waitFor(Callable<Boolean> condition) {
        return waitFor(condition, 30000);
    }

    /** Runs the main looper's due tasks (its clock standing) until condition holds; fails the test after 30 s (a loaded machine is slow). */
    public static void await(Callable<Boolean> condition) {
        assertTrue("timed out waiting", runUntil(condition, 30000, false));
    }

    private static boolean runUntil(Callable<Boolean> condition, long ms, boolean clockGoes) {
        for (long t = 0; t < ms && !holds(condition); t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
            if (clockGoes) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return holds(condition);
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            return false;
        }
    }

    /** The screen an activity opens next, once it has opened one (null after 30 s). */
    public static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Posts a request as the screens do and returns the answer's body (null without one); keeps the cookie as SlashRegisterCallback does. */
    public static String post(Context app, HttpRequest request) {
        final String[] out = new String[1];
        final boolean[] done = new boolean[1];
        UrlLoader.getInstance(app).loadUrlWithEntity("http://203.0.113.10/TTNews/service", request.entity,
                new HeaderRequest(app, request.headers), new ResponseHandler() {
                    @Override
                    public void onResponse(String url, HttpResponse response, InputStream in, String post) {
                        try {
                            if (response != null && in != null) {
                                Header cookie = response.getFirstHeader("Set-Cookie");
                                if (cookie != null) {
                                    AppConfig.password = cookie.getValue();
                                }
                                out[0] = CommonUtils.streamToString(in, "UTF-8");
                            }
                        } finally {
                            done[0] = true;
                        }
                    }
                });
        assertTrue("no answer", runUntil(() -> done[0], 20000, false));
        return out[0];
    }

    /** The stand-in's answer to a request, asked on a connection of its own (not through the app). */
    public static String askStandIn(HttpRequest request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/TTNews/service").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(request.body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The products in memory, as the start screen leaves them after registering. */
    public static void loadProducts(Context app) {
        String login = post(app, DataActionManager.getInstance(app).register());
        AppConfig.currentPaper = DataBaseManager.getInstance(app).explainGetLoginInfo(login);
        AppConfig.newsList = AppConfig.currentPaper.contentInfo.productList;
    }

    /** The non-empty texts of the visible TextViews under v, depth first. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first visible view under v showing text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every row of the list, as its adapter draws it (rows off screen included). */
    public static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(a.getView(i, null, list));
        }
        return out;
    }

    /** Each row's texts joined by "|". */
    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(String.join("|", texts(row)));
        }
        return out;
    }

    /** A move to x (for the screens' gesture listeners). */
    public static MotionEvent at(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 200, 0);
    }

    /** The home grid's tile names. */
    public static List<String> tiles(PageLauncherActivity home) {
        return texts(home.findViewById(R.id.main_page_launcher));
    }

    private static final Map<TabHost.TabSpec, Activity> tabScreens = new WeakHashMap<>();

    /** The host's tabs with an intent (not its blank first tab), oldest first. */
    public static List<TabHost.TabSpec> tabSpecs(TabBaseActivity host) {
        List<TabHost.TabSpec> out = new ArrayList<>();
        // The shadow keeps every tab ever added; the host clears and re-adds its one tab.
        for (TabHost.TabSpec s : ReflectionHelpers.<List<TabHost.TabSpec>>getField(shadowOf(host.unregisterActivity()), "tabSpecs")) {
            if (shadowOf(s).getContentAsIntent() != null) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * The screen of a tab. Robolectric's TabHost keeps the tab's intent but starts nothing, so the
     * screen is started from that intent here, once per tab, as the host's LocalActivityManager does on a device.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tabScreen(TabHost.TabSpec spec) {
        return (T) tabScreens.computeIfAbsent(spec, s -> {
            Intent i = shadowOf(s).getContentAsIntent();
            try {
                return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The screen of the host's newest tab, or null while it has none. */
    public static <T extends Activity> T tab(TabBaseActivity host) {
        List<TabHost.TabSpec> specs = tabSpecs(host);
        return specs.isEmpty() ? null : tabScreen(specs.get(specs.size() - 1));
    }

    /** The list screen of the host's newest tab, once its rows (texts joined by "|") satisfy until; fails after 30 s. */
    public static ListBrowserActivity openTab(TabBaseActivity host, Predicate<List<String>> until) {
        ListBrowserActivity[] out = new ListBrowserActivity[1];
        assertTrue("timed out waiting", waitFor(() -> {
            out[0] = tab(host);
            return out[0] != null && until.test(rowTexts(out[0]));
        }));
        return out[0];
    }

    /** The rows of a tab's list screen, texts joined by "|". */
    public static List<String> rowTexts(ListBrowserActivity list) {
        return rowTexts((ListView) list.isNotCurrentActivity());
    }

    /** The rows of a tab's list screen, as its adapter draws them. */
    public static List<View> rows(ListBrowserActivity list) {
        return rows((ListView) list.isNotCurrentActivity());
    }
}
