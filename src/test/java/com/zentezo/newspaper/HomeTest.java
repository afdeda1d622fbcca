/*
 * Covers the start path and the home grid with Robolectric against the StandIn rule's server. The
 * splash leads to the guide on first use or to home later; the guide is swiped and then stores the
 * first-use mark. The home PageLauncherActivity shows six product tiles from the index page. Most
 * tests set renow_first_use_v30 to skip the guide and drive the grid by item clicks or by raw
 * touch events for long press, drag and deletion. Server-side effects are checked by asking the
 * server for the subscribed products, and the back key is checked both in edit mode and at the
 * exit dialog.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.next;
import static com.zentezo.newspaper.TestSupport.tiles;
import static com.zentezo.newspaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.zentezo.framework.view.PageLauncherItem;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: splash, guide, home grid, edit mode, exit, shortcut; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    // The stand-in's products as the home grid orders them (视窗故事 first, then the ids as sent).
    private static final List<String> ALL = Arrays.asList("视窗故事", "城市影像", "图说天下", "视窗回顾", "要闻", "晨报");
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Starts the splash and returns the intent it starts next, which is the guide or the home
     * depending on the preference and the server's state.
     */
    private Intent splash() {
        return next(Robolectric.buildActivity(SlashActivity.class).setup().get());
    }

    private PageLauncherActivity home(Intent it) {
        PageLauncherActivity home = Robolectric.buildActivity(PageLauncherActivity.class, it).setup().get();
        // Settled once the tiles show the index page's answer (stored covers count when offline).
        waitFor(() -> tiles(home).size() == 6
                && ((PageLauncherItem) home.pageLauncher.getItems().get(0)).product.productCoverImage != null);
        return home;
    }

    /**
     * The GridView is the first child of the launcher view's first child; if that layout nesting
     * changes, every grid test breaks.
     */
    private static GridView grid(PageLauncherActivity home) {
        return (GridView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.main_page_launcher)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Each event is stamped with the current uptime, so the launcher measures long-press and drag
     * timing from when the test sends it.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * The centre is in the parent's coordinates, which is what the grid's dispatchTouchEvent
     * receives.
     */
    private static float[] centre(View v) {
        return new float[] {v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f};
    }

    /** Long-press the tile: the launcher enters edit mode and starts dragging it. */
    private static void longPress(GridView grid, int slot) {
        // Only ACTION_DOWN is sent, and holding without further events is what counts as the long
        // press. waitFor polls until edit mode starts; the grid's context must be the
        // PageLauncherActivity for the cast to hold.
        float[] c = centre(grid.getChildAt(slot));
        touch(grid, MotionEvent.ACTION_DOWN, c[0], c[1]);
        waitFor(() -> ((PageLauncherActivity) grid.getContext()).isEditMode());
    }

    @Test
    public void firstUseGoesThroughGuideToHome() {
        // With no first-use preference stored, the splash starts the guide.
        Intent it = splash();
        assertEquals(GuideActivity.class.getName(), it.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, it).setup().get();
        View page1 = guide.findViewById(R.id.guide1);
        long t = SystemClock.uptimeMillis();
        // Five events 10 ms apart: DOWN at x 300, MOVE at 250, 200 and 150, UP at 100. This
        // 200-pixel leftward swipe must show the second guide page and hide the first.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page1.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300 - i * 50, 200, 0));
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide2).getVisibility());
        assertEquals(View.GONE, page1.getVisibility());
        // This button ends the guide, stores "1" under the first-use key and starts the home.
        guide.findViewById(R.id.imageButton1).performClick();
        assertEquals("1", AppConfig.getPreference(app, "renow_first_use_v30"));
        assertEquals(ALL, tiles(home(shadowOf(guide).getNextStartedActivity())));
    }

    @Test
    public void laterStartShowsTheBootImageGoesHomeAndSendsTheShortcutOnce() {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        splash();
        // The first splash run downloads the boot image into pushDir; only after it exists can a
        // second splash show it.
        File boot = new File(AppConfig.pushDir, "hn3_boot-20240104.png"); // the stand-in's boot image
        assertTrue(waitFor(boot::exists));
        TestSupport.reset();
        SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        // A BitmapDrawable in the splash image shows the downloaded boot file was used.
        assertTrue(((ImageView) slash.findViewById(R.id.slash_image)).getDrawable() instanceof BitmapDrawable);
        Intent it = next(slash);
        assertEquals(PageLauncherActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("fromSplash"));
        List<Intent> shortcuts = new ArrayList<>();
        // Broadcasts from both splash runs are filtered for the install-shortcut action; finding
        // exactly one shows the shortcut is sent once.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
                shortcuts.add(b);
            }
        }
        assertEquals(1, shortcuts.size());
        assertEquals("新闻早报", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's target relaunches the splash.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SlashActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void standInDownWithStoredProductsGoesHome() {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        // A first run with the server up stores the products; after the server stops, the second
        // splash has only those to go on.
        home(splash());
        standIn.server.stop();
        TestSupport.reset();
        Intent it = splash();
        assertEquals(PageLauncherActivity.class.getName(), it.getComponent().getClassName());
        // The tiles come back in the same order from stored data alone.
        assertEquals(ALL, tiles(home(it)));
    }

    @Test
    public void standInDownWithoutProductsShowsTheDialog() {
        // With no stored products and no server, the splash can only show the error dialog, and
        // its positive button finishes the activity.
        standIn.server.stop();
        SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("您的网络目前无法连接到服务器,请稍后再试."));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(slash.isFinishing());
    }

    @Test
    public void tapsOpenEachProductTypeAndTheBottomButtons() {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        PageLauncherActivity home = home(splash());
        GridView grid = grid(home);
        // Expected target screen and product id for each slot in ALL's order; the two photo
        // products share one screen class.
        String[] screens = {"DailyWindowActivity", "AvoWaterFlowPhotoActivity", "AvoWaterFlowPhotoActivity",
                "DailyWindowHistoryActivity", "GatewayActivity", "DailyPaperActivity"};
        String[] ids = {"p2", "p6", "p5", "p4", "p3", "p1"};
        for (int i = 0; i < 6; i++) {
            // performItemClick tests the click listener without touch events; the row id passed
            // equals the position.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent it = shadowOf(home).getNextStartedActivity();
            assertEquals("com.zentezo.newspaper." + screens[i], it.getComponent().getClassName());
            assertEquals(ids[i], it.getStringExtra("productId"));
            // Every product is opened at catalog "0".
            assertEquals("0", it.getStringExtra("catalogId"));
        }
        home.findViewById(R.id.bottombutton1).performClick();
        assertEquals("com.zentezo.newspaper.FavoriteActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bottombutton2).performClick();
        assertEquals("com.zentezo.newspaper.SettingActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in's products for this user, asked for the way the app asks (no ids: the subscribed ones). */
    private String subscribedAtStandIn() throws Exception {
        return TestSupport.askStandIn(DataActionManager.getInstance(app).getMnProductIndexPage(""));
    }

    @Test
    public void editModeDeletesAtTheStandInOnlyWhereAllowed() throws Exception {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        PageLauncherActivity home = home(splash());
        GridView grid = grid(home);
        // Long press, then release on the same tile, so the drag ends in place while edit mode
        // stays on.
        longPress(grid, 0);
        touch(grid, MotionEvent.ACTION_UP, centre(grid.getChildAt(0))[0], centre(grid.getChildAt(0))[1]);
        // The condition never holds, so waitFor serves only as a pause while the drop buttons are
        // laid out.
        waitFor(() -> false, 300);
        boolean[] shown = new boolean[6];
        for (int i = 0; i < 6; i++) {
            shown[i] = grid.getChildAt(i).findViewById(R.id.page_launcher_item_dropbtn).getVisibility() == View.VISIBLE;
        }
        assertEquals("[false, false, true, true, true, false]", Arrays.toString(shown)); // allowDelete of p2 p6 p5 p4 p3 p1

        // In edit mode the bottom buttons show a toast instead of starting a screen.
        home.findViewById(R.id.bottombutton2).performClick();
        assertEquals("请先点击返回键退出编辑模式", ShadowToast.getTextOfLatestToast());
        // Slot 0's drop button is hidden, yet a click still reaches it, and the launcher refuses
        // the delete with a toast.
        grid.getChildAt(0).findViewById(R.id.page_launcher_item_dropbtn).performClick();
        assertEquals("暂不支持删除。", ShadowToast.getTextOfLatestToast());

        // p3 is subscribed before the deletion, the baseline for the check below.
        assertTrue(subscribedAtStandIn().contains("<productId>p3</productId>"));
        // Slot 4 holds the tile for product p3.
        grid.getChildAt(4).findViewById(R.id.page_launcher_item_dropbtn).performClick();
        waitFor(() -> !tiles(home).contains("要闻"));
        assertEquals(Arrays.asList("视窗故事", "城市影像", "图说天下", "视窗回顾", "晨报"), tiles(home));
        // The server update is asynchronous, so waitFor polls until p3 is gone while p1 is still
        // subscribed, proving only one product was removed.
        assertTrue(waitFor(() -> subscribedAtStandIn().contains("<productId>p1</productId>")
                && !subscribedAtStandIn().contains("<productId>p3</productId>")));
    }

    @Test
    public void dragReordersAndBackEndsEditMode() {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        PageLauncherActivity home = home(splash());
        GridView grid = grid(home);
        longPress(grid, 0);
        // The target is measured before moving, while slot 2 is still in place.
        float[] to = centre(grid.getChildAt(2));
        // Repeated moves with pauses let the launcher follow the drag over slot 2 before the drop.
        for (int i = 0; i < 5; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, to[0], to[1]);
            waitFor(() -> false, 100);
        }
        touch(grid, MotionEvent.ACTION_UP, to[0], to[1]);
        // Dropping the first tile on slot 2 moves the two tiles in between forward by one.
        waitFor(() -> tiles(home).indexOf("视窗故事") == 2);
        List<String> moved = Arrays.asList("城市影像", "图说天下", "视窗故事", "视窗回顾", "要闻", "晨报");
        assertEquals(moved, tiles(home));

        // In edit mode back only leaves edit mode, so no exit dialog appears.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isEditMode());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeExit() {
        AppConfig.putPreference(app, "renow_first_use_v30", "1");
        PageLauncherActivity home = home(splash());
        // The same key event is reused for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出头条新闻客户端?", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog and keeps the activity; the positive one
        // below finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(home::isFinishing));
    }
}
