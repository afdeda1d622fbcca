/*
 * Exercises the sectioned news screens of product p3 under Robolectric against the StandIn server:
 * GatewayActivity with its tab pager, DoorPageActivity with a section bar and a list, and
 * DoorPageHistoryActivity, whose tab content is started by hand. Helpers flatten row texts, find
 * the view showing a text and climb to its row to click it, and check that a started intent
 * targets the article reader with given content, product and catalog ids. Tests page through items
 * ten at a time until the listing ends, switch sections, and check the error panel shown when the
 * server is down or the network is off, and its retry.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.await;
import static com.zentezo.newspaper.TestSupport.find;
import static com.zentezo.newspaper.TestSupport.rows;
import static com.zentezo.newspaper.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zentezo.framework.activity.ExpandableListBrowserActivity;
import com.zentezo.framework.view.PageLauncherItem;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J09 gateway tabs, J10 door page, J11 door-page history, each against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SectionBrowsingTest {
	/**
	 * Plain StandIn constructor; stop and restart are reached through this field.
	 */
	@Rule
	public final TestSupport.StandIn standIn = new TestSupport.StandIn();

	/** The texts of every row of l. */
	static List<String> listTexts(ListView l) {
		List<String> out = new ArrayList<String>();
		for (View r : rows(l))
			out.addAll(texts(r));
		return out;
	}

	/** The view showing text in some row of l, or null. */
	static View findInList(ListView l, String text) {
		for (View r : rows(l))
			if (find(r, text) != null)
				return find(r, text);
		return null;
	}

	/** The row a view sits in. */
	static View rowOf(View v) {
		// Climbs while the parent is a View, so the result is the top of whatever tree v sits in.
		while (v.getParent() instanceof View)
			v = (View) v.getParent();
		return v;
	}

	static Intent nextStarted() {
		// The application-level shadow sees activities started from any activity in the app, so
		// callers need not know which screen started the reader.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertReader(Intent i, String contentId, String productId, String catalogId) {
		assertEquals(AvoNewsContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(contentId, i.getStringExtra("contentID"));
		assertEquals(productId, i.getStringExtra("productId"));
		assertEquals(catalogId, i.getStringExtra("catalogId"));
	}

	/** The gateway as the home grid opens a type-3 tile. */
	GatewayActivity openGateway() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ProductInfo2 p = new ProductInfo2();
		p.productId = "p3";
		p.type = "3";
		// A type "3" product makes the launcher start GatewayActivity, which the next line checks.
		new PageLauncherItem(home, p, "要闻", "", "").open(home);
		Intent i = nextStarted();
		assertEquals(GatewayActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(GatewayActivity.class, i).setup().get();
	}

	static ListView tabList(GatewayActivity g, int tab) {
		// Tab index maps to the pager's fragment for that section; the fragment's list is returned
		// directly.
		return g.pagerAdapter.getFragmentBySection(tab).listView;
	}

	/** Whether the list of the tab is on screen with a row showing text. */
	static boolean shows(GatewayActivity g, int tab, String text) {
		GatewayFragment f = g.pagerAdapter.getFragmentBySection(tab);
		// All conditions must hold, so await keeps polling while the fragment, adapter or row is
		// still missing.
		return f != null && f.listView.getAdapter() != null && f.listView.isShown() && findInList(f.listView, text) != null;
	}

	@Test
	public void gatewayShowsTabsAndLoadsMoreUntilTheEnd() throws Exception {
		final GatewayActivity g = openGateway();
		final TabPageIndicator tabs = (TabPageIndicator) g.findViewById(R.id.indicator);
		await(() -> texts(tabs).size() == 4 && shows(g, 0, "城市地铁新线今日开通"));
		assertEquals("[头条, 国际, 快讯, 专题]", texts(tabs).toString());
		final ListView list = tabList(g, 0);
		assertTrue(listTexts(list).contains("加载更多"));
		// "more" fetches the next ten: 11..20, then 22..26, then nothing and the footer goes
		findInList(list, "加载更多").performClick();
		// In these checks the gateway adapter's count is two more than the number of items: 20
		// items give 22.
		await(() -> list.getAdapter().getCount() == 2 + 20);
		findInList(list, "加载更多").performClick();
		await(() -> list.getAdapter().getCount() == 2 + 25);
		findInList(list, "加载更多").performClick();
		// After the last page, both the footer row and canLoadMore are gone.
		await(() -> findInList(list, "加载更多") == null && !g.pagerAdapter.getFragmentBySection(0).listView.canLoadMore());
		assertEquals(2 + 25, list.getAdapter().getCount());
		rowOf(findInList(list, "城市地铁新线今日开通")).performClick();
		// Items from the first tab carry catalog "0".
		assertReader(nextStarted(), "n3001", "p3", "0");
		// a drag down from the header (pull-to-refresh) starts again from the first page
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 210 }, { MotionEvent.ACTION_UP, 210 } })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		// The refresh resets the list to the first page of 10 items and brings the footer back.
		await(() -> list.getAdapter().getCount() == 2 + 10 && findInList(list, "加载更多") != null);
		g.findViewById(R.id.title_leftbutton).performClick();
		assertTrue(g.isFinishing());
	}

	@Test
	public void gatewaySpecialReportTabOpensItsSubLinks() throws Exception {
		final GatewayActivity g = openGateway();
		await(() -> shows(g, 0, "城市地铁新线今日开通"));
		find((View) g.findViewById(R.id.indicator), "专题").performClick();
		await(() -> shows(g, 3, "老厂房变身文化园"));
		ListView list = tabList(g, 3);
		assertTrue(listTexts(list).containsAll(java.util.Arrays.asList("专题：城市更新", "老厂房变身文化园", "背街小巷焕新颜")));
		findInList(list, "背街小巷焕新颜").performClick();
		// Items from the special-report tab, index 3, carry catalog "3".
		assertReader(nextStarted(), "n3303", "p3", "3");
	}

	@Test
	public void gatewayShowsTheErrorPanelAndRetries() throws Exception {
		// The server is stopped before the gateway opens, so its first load fails.
		standIn.server.stop();
		final GatewayActivity g = openGateway();
		final View error = g.findViewById(R.id.gatewayErrorMsg);
		await(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(g.getString(R.string.text_networkerror), ((TextView) error.findViewById(R.id.errmsg)).getText().toString());
		assertEquals(View.GONE, g.viewPager.getVisibility());
		error.findViewById(R.id.net_setting).performClick();
		// The network-settings button opens the system settings screen.
		assertEquals(android.provider.Settings.ACTION_SETTINGS, nextStarted().getAction());
		// The server is back before refresh is tapped, so the retry succeeds and the panel hides.
		standIn.restart();
		error.findViewById(R.id.refresh).performClick();
		await(() -> shows(g, 0, "城市地铁新线今日开通"));
		assertEquals(View.GONE, error.getVisibility());
	}

	static Intent explicit(Class<?> c, String productId) {
		// Builds an explicit intent with productId and catalogId "0", the extras these screens
		// read.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("productId", productId).putExtra("catalogId", "0");
	}

	@Test
	public void doorPageShowsSectionsAndNextTenUntilTheEnd() throws Exception {
		final DoorPageActivity d = Robolectric.buildActivity(DoorPageActivity.class, explicit(DoorPageActivity.class, "p3")).setup().get();
		final LinearLayout bar = (LinearLayout) d.findViewById(R.id.titlebar_menubar);
		final ListView list = (ListView) d.findViewById(R.id.listView1);
		// Ten items on the first page give an adapter count of 12.
		await(() -> bar.getChildCount() == 4 && list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("[头条, 国际, 快讯, 专题]", texts(bar).toString());
		assertEquals("城市地铁新线今日开通", texts(rows(list).get(0)).get(0));
		findInList(list, "查看下10条").performClick();
		await(() -> list.getAdapter().getCount() == 22);
		// Row 10 is the 11th item, so items start at row 0.
		assertTrue(texts(rows(list).get(10)).contains("要闻第11条"));
		findInList(list, "查看下10条").performClick();
		await(() -> list.getAdapter().getCount() == 27);
		findInList(list, "查看下10条").performClick();
		// With no more items, the button shows a toast and the count stays at 27.
		await(() -> "无更多新闻".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(27, list.getAdapter().getCount());
		rowOf(findInList(list, "要闻第11条")).performClick();
		assertReader(nextStarted(), "n3011", "p3", "0");
		// another section replaces the list with its first page
		find(bar, "国际").performClick();
		// Switching sections replaces the list: the "国际" section's first page gives an adapter
		// count of 5.
		await(() -> list.getAdapter().getCount() == 5 && findInList(list, "多国代表出席气候会议") != null);
		d.findViewById(R.id.title_leftbutton).performClick();
		assertTrue(d.isFinishing());
	}

	/**
	 * Robolectric's TabHost keeps the tab's intent but starts nothing: start it as the host's
	 * LocalActivityManager does on a device, as the host's child and current activity.
	 */
	static ExpandableListBrowserActivity startTab(DoorPageHistoryActivity h) throws Exception {
		// until the directory answers, the host holds only TabBaseActivity's hidden "blank" tab
		await(() -> "homepage".equals(h.unregisterActivity().getCurrentTabTag()));
		// The current tab spec's content intent is what a device would use to start the tab.
		Intent i = shadowOf(shadowOf(h.unregisterActivity()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<ExpandableListBrowserActivity> c = Robolectric.buildActivity(ExpandableListBrowserActivity.class, i);
		// mParent is set on the real Activity field so getParent() returns the host; the shadow
		// gets the same parent.
		ReflectionHelpers.setField(c.get(), "mParent", h);
		shadowOf(c.get()).setParent(h);
		// Builds LocalActivityManager's private record class by reflection, with the tab tag and
		// its intent.
		Object rec = ReflectionHelpers.callConstructor(Class.forName("android.app.LocalActivityManager$LocalActivityRecord"),
				ClassParameter.from(String.class, "homepage"), ClassParameter.from(Intent.class, i));
		ReflectionHelpers.setField(rec, "activity", c.get());
		// Setting mResumed makes the host's activity manager report the child as its current
		// activity.
		ReflectionHelpers.setField(h.getActivityManager(), "mResumed", rec);
		// Setup runs only after the wiring, so the child's lifecycle callbacks already see its
		// parent.
		return c.setup().get();
	}

	@Test
	public void doorPageHistoryShowsBlocksPagesAndOpensTheReader() throws Exception {
		final DoorPageHistoryActivity h = Robolectric.buildActivity(DoorPageHistoryActivity.class, explicit(DoorPageHistoryActivity.class, "p3")).setup().get();
		final LinearLayout bar = (LinearLayout) h.findViewById(R.id.titlebar_menubar);
		final ExpandableListBrowserActivity child = startTab(h);
		// Polls until the child's list has an adapter, meaning the first page has arrived.
		await(() -> child.getAdapter() != null);
		final ExpandableListView list = child.getListView();
		assertEquals("[头条, 国际, 快讯, 专题]", texts(bar).toString());
		List<String> shown = listTexts(list);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("头条", "城市地铁新线今日开通", "查看下10条")));
		findInList(list, "查看下10条").performClick();
		await(() -> findInList(list, "要闻第11条") != null);
		rowOf(findInList(list, "要闻第11条")).performClick();
		assertReader(nextStarted(), "n3011", "p3", "0");
	}

	@Test
	public void doorPagesShowTheErrorPanelOfflineAndRetry() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		// The current network info is kept and then cleared, so both screens open with no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		DoorPageActivity d = Robolectric.buildActivity(DoorPageActivity.class, explicit(DoorPageActivity.class, "p3")).setup().get();
		DoorPageHistoryActivity h = Robolectric.buildActivity(DoorPageHistoryActivity.class, explicit(DoorPageHistoryActivity.class, "p3")).setup().get();
		for (Activity a : java.util.Arrays.<Activity>asList(d, h))
			assertEquals("目前网络连接不可用,请稍候尝试", ((TextView) a.findViewById(R.id.errmsg)).getText().toString());
		shadowOf(cm).setActiveNetworkInfo(on);
		d.findViewById(R.id.refresh).performClick();
		h.findViewById(R.id.refresh).performClick();
		final ListView list = (ListView) d.findViewById(R.id.listView1);
		// The door page is ready once its first page of 10 items (count 12) is shown.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12 && list.isShown());
		// The history screen counts as loaded once its "homepage" tab becomes current.
		await(() -> "homepage".equals(h.unregisterActivity().getCurrentTabTag()));
		// After the retry, the error view has left the history screen's hierarchy.
		assertEquals(null, h.findViewById(R.id.errmsg));
	}
}
