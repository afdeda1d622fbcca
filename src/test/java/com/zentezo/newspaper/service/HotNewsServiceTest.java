package com.zentezo.newspaper.service;

import static com.zentezo.newspaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.zentezo.newspaper.TestSupport;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issue 11: the hot-news poll, its notices and commands, boot start, connectivity restart. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void up() throws Exception {
        ProductInfo2 p3 = new ProductInfo2();
        p3.productId = "p3";
        p3.selected = 1;
        // The static product list holds only p3, marked selected, so the notice expected below is
        // p3's.
        AppConfig.newsList = new Vector<>(List.of(p3));
        AppConfig.putPreference(app, "PREF_NOTIFY_MODE", "True"); // the settings switch; off until set
    }

    @After
    public void down() throws Exception {
        // Static state outlives the test, so the thread is stopped and forgotten before the next
        // test.
        stopPolling();
        HotNewsService.notifyThread = null;
    }

    private static void stopPolling() throws InterruptedException {
        Thread t = HotNewsService.notifyThread;
        if (t != null) {
            waitFor(() -> t.getState() == Thread.State.TIMED_WAITING); // in its 30-minute wait
            // Interrupting only once the thread is waiting leaves its fetch finished; join then
            // gives it up to 5 s to end.
            t.interrupt();
            t.join(5000);
        }
    }

    private HotNewsService start() {
        return Robolectric.buildService(HotNewsService.class).create().startCommand(0, 1).get();
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aNewNoticeIsShownOnceWithTheIntentForItsProduct() {
        HotNewsService service = start();
        assertTrue(waitFor(() -> shown().size() == 1));
        Notification n = shown().get(0);
        assertEquals("地铁新线今日开通", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notice opens GatewayActivity with the same destID and pushtype extras that a notice
        // launch gives the window screens.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.zentezo.newspaper.GatewayActivity", open.getComponent().getClassName());
        assertEquals("p3", open.getStringExtra("productId"));
        assertEquals("0", open.getStringExtra("catalogId"));
        assertEquals("n3001", open.getStringExtra("destID"));
        assertEquals("true", open.getStringExtra("pushtype"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(HotNewsService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // waitFor on a condition that never holds just waits out the 1500 limit. After that, one
        // notice is still expected, because the repeated fetch finds nothing new.
        service.handler.sendEmptyMessage(0); // the poll thread's fetch, again: nothing new
        waitFor(() -> false, 1500);
        assertEquals(1, shown().size());
    }

    @Test
    public void theClearCacheCommandEmptiesTheNewsCache() throws Exception {
        new File(AppConfig.newsCacheDir).mkdirs();
        File cached = new File(AppConfig.newsCacheDir, "n1.html");
        assertTrue(cached.createNewFile());
        start();
        assertTrue(waitFor(() -> !cached.exists()));
    }

    @Test
    public void noticesOffShowNone() {
        AppConfig.putPreference(app, "PREF_NOTIFY_MODE", "False");
        start();
        // A stored notify_time shows a poll has run, so the zero count below cannot come from a
        // poll that simply hasn't happened yet.
        assertTrue(waitFor(() -> !AppConfig.getPreference(app, "notify_time").isEmpty()));
        assertEquals(0, shown().size());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> false, 100);
        assertEquals(HotNewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aConnectivityChangeRestartsAStoppedPoll() throws Exception {
        start();
        assertTrue(waitFor(() -> shown().size() == 1));
        stopPolling();
        assertFalse(HotNewsService.notifyThread.isAlive());
        AppConfig.putPreference(app, "servicetime", "");
        // Both times the poll stores are reset to empty before the broadcast.
        AppConfig.putPreference(app, "notify_time", "");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The count of two is the first notice plus the one from the poll the broadcast restarted.
        assertTrue(waitFor(() -> shown().size() == 2));
        assertTrue(HotNewsService.notifyThread.isAlive());
    }
}
