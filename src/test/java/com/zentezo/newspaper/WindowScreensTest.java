package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.at;
import static com.zentezo.newspaper.TestSupport.text;
import static com.zentezo.newspaper.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J07/J08: the window products (types 2 and 4) started as a home tile starts them. */
@RunWith(RobolectricTestRunner.class)
public class WindowScreensTest {
	@Rule
	public final TestSupport.StandIn standIn = TestSupport.StandIn.registered();
	Context app = RuntimeEnvironment.getApplication();

	/** The extras PageLauncherItem.open puts for a product tile. */
	Intent tile(Class<? extends Activity> cls, String productId) {
		return new Intent(app, cls).putExtra("productId", productId).putExtra("catalogId", "0");
	}

	@Test
	public void typeTwoWindowShowsTheStoriesInOrderFlingsAndOpensTheArticle() throws Exception {
		// System brightness 51 out of 255 is expected to reach the window as 51 / 255 = 0.2, the
		// fraction the check below reads.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		DailyWindowActivity a = Robolectric.buildActivity(DailyWindowActivity.class,
				tile(DailyWindowActivity.class, "p2")).setup().get();
		// Titles are read only after the counter shows the first of p2's four stories.
		await(() -> "1 / 4".equals(text(a, R.id.titletexttime2)));
		assertEquals("视窗故事", text(a, R.id.titletext));
		assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		assertEquals("清晨的湖面", text(a, R.id.window_title1));
		assertEquals("薄雾中的湖面像一幅水墨画。", text(a, R.id.window_newscontent1));

		// The listener is driven by hand instead of real touches: a negative x velocity is
		// expected to move to the next story and a positive one to move back.
		DailyWindowGestureListener g = new DailyWindowGestureListener(a);
		assertTrue(g.onFling(at(300), at(100), -2000, 0));
		await(() -> "2 / 4".equals(text(a, R.id.titletexttime2)));
		assertEquals("老街的早点铺", text(a, R.id.window_title1));
		await(() -> standIn.server.logs().contains("viewAbstract productId=p2 newsKey=n2002"));
		g.onFling(at(100), at(300), 2000, 0);
		await(() -> "1 / 4".equals(text(a, R.id.titletexttime2)));

		// The counter is back at 1 / 4, so the tap opens story n2001 with the tile's product id.
		g.onSingleTapUp(at(150));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(AvoNewsContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n2001", open.getStringExtra("contentID"));
		assertEquals("p2", open.getStringExtra("productId"));
	}

	@Test
	public void typeFourHistoryShowsItsStoriesAndANoticeStartsAtItsStory() throws Exception {
		DailyWindowHistoryActivity a = Robolectric.buildActivity(DailyWindowHistoryActivity.class,
				tile(DailyWindowHistoryActivity.class, "p4")).setup().get();
		await(() -> "1 / 3".equals(text(a, R.id.titletexttime2)));
		assertEquals("去年今日：新港开港", text(a, R.id.window_title1));
		HistoryGestureListener g = new HistoryGestureListener(a);
		g.onFling(at(300), at(100), -2000, 0);
		await(() -> "2 / 3".equals(text(a, R.id.titletexttime2)));
		assertEquals("去年今日：首届马拉松", text(a, R.id.window_title1));

		// A notice opens the product with destID and pushtype; back then goes home.
		Intent push = tile(DailyWindowHistoryActivity.class, "p4").putExtra("destID", "n4003").putExtra("pushtype", "true");
		DailyWindowHistoryActivity b = Robolectric.buildActivity(DailyWindowHistoryActivity.class, push).setup().get();
		// destID n4003 makes the screen open at its own story, the third of three, rather than the
		// first.
		await(() -> "3 / 3".equals(text(b, R.id.titletexttime2)));
		assertEquals("去年今日：大雪", text(b, R.id.window_title1));
		b.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(PageLauncherActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}

	@Test
	public void windowsRetryFromTheErrorPanelAndShowTheCachedStoriesOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		DailyWindowActivity a = Robolectric.buildActivity(DailyWindowActivity.class,
				tile(DailyWindowActivity.class, "p2")).setup().get();
		// Read without await: with no active network, the error panel is expected to be there as
		// soon as setup returns.
		assertEquals("目前网络连接不可用,请稍候尝试", text(a, R.id.errmsg));
		shadowOf(cm).setActiveNetworkInfo(on);
		a.findViewById(R.id.refresh).performClick();
		await(() -> "1 / 4".equals(text(a, R.id.titletexttime2)));
		// A null lookup means the panel was removed from the layout, not only hidden.
		assertNull(a.findViewById(R.id.errmsg));
		// With the server down and no network, the next p2 screen can only show stories saved by
		// the load above.
		standIn.server.stop();
		shadowOf(cm).setActiveNetworkInfo(null);

		DailyWindowActivity cached = Robolectric.buildActivity(DailyWindowActivity.class,
				tile(DailyWindowActivity.class, "p2")).setup().get();
		await(() -> "1 / 4".equals(text(cached, R.id.titletexttime2)));
		assertEquals("清晨的湖面", text(cached, R.id.window_title1));

		// p4 was not loaded in this test, so with nothing cached it shows the error panel.
		DailyWindowHistoryActivity none = Robolectric.buildActivity(DailyWindowHistoryActivity.class,
				tile(DailyWindowHistoryActivity.class, "p4")).setup().get();
		await(() -> "目前网络连接不可用,请稍候尝试".equals(text(none, R.id.errmsg)));
		none.findViewById(R.id.net_setting).performClick();
		String action = shadowOf(none).getNextStartedActivity().getAction();
		assertTrue(action, Settings.ACTION_SETTINGS.equals(action) || Settings.ACTION_WIRELESS_SETTINGS.equals(action));
		standIn.restart();
		shadowOf(cm).setActiveNetworkInfo(on);
		none.findViewById(R.id.refresh).performClick();
		await(() -> "1 / 3".equals(text(none, R.id.titletexttime2)));
		assertNull(none.findViewById(R.id.errmsg));
	}
}
