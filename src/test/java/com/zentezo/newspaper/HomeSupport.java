package com.zentezo.newspaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentezo.framework.view.PageLauncher;
import com.zentezo.newspaper.database.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the start command and the home/service tests. */
public final class HomeSupport {

    /** The stand-in's port: the device proxy's, which the build reserves. */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18080);

    /** Lets background loads finish: runs the main looper until cond holds, 10 s at most. */
    public static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 10000);
    }

    /** Runs the main looper (its clock going along) until cond holds, ms at most. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        for (long t = 0; t < ms && !cond.getAsBoolean(); t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return cond.getAsBoolean();
    }

    /** The screen an activity opens next, once it has opened one (null after 10 s). */
    public static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Forgets what an earlier start left in static fields (one JVM runs every test). */
    public static void reset() {
        AppConfig.currentPaper = null;
        AppConfig.newsList = null;
        AppConfig.pendingList = null;
        AppConfig.password = "";
        SlashActivity.splashDone = true;
        PageLauncher.dataChanged = false;
    }

    /** The text of every shown TextView under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The home grid's tile names. */
    public static List<String> tiles(PageLauncherActivity home) {
        return texts(home.findViewById(R.id.main_page_launcher));
    }
}
