package com.zentezo.newspaper;

import android.app.Activity;
import android.content.Intent;

import com.zentezo.stubs.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test (no assertions; surefire skips it unless named):
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the news-server stand-in on the proxy port (surefire points the device proxy at
 * 127.0.0.1 and a port the build reserves), launches SlashActivity under Robolectric and follows the app's own navigation
 * (splash, the guide on first use, home), printing each screen reached and its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start(TestSupport.PORT);
        try {
            Activity screen = Robolectric.buildActivity(SlashActivity.class).setup().get();
            show(screen);
            Intent next = TestSupport.next(screen);
            while (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                if (screen instanceof PageLauncherActivity) {
                    PageLauncherActivity home = (PageLauncherActivity) screen;
                    TestSupport.waitFor(() -> !TestSupport.tiles(home).isEmpty());
                    show(screen);
                    break;
                }
                show(screen);
                if (screen instanceof GuideActivity) {
                    System.out.println("  (taps the enter button)");
                    screen.findViewById(R.id.imageButton1).performClick();
                }
                next = TestSupport.next(screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity screen) {
        System.out.println("SCREEN " + screen.getClass().getName());
        for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
