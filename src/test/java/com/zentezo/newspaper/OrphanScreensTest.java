/*
 * Runs screens that the home grid does not start against a registered StandIn server: the
 * big-title page, the older article reader, the product list in two modes, and the download
 * settings and queue. Before each test, every product in AppConfig.currentPaper is marked
 * subscribed and downloadable and the pending list is cleared, because the tests read and change
 * these shared static lists. After each test the download folders are emptied. product looks
 * entries up in AppConfig.newsList, and row finds a list row by the start of its joined texts.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.at;
import static com.zentezo.newspaper.TestSupport.text;
import static com.zentezo.newspaper.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The screens only the host starts: big titles (J06), the older reader, product list (J26), offline downloads (J24, J25). */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
	@Rule
	public final TestSupport.StandIn standIn = TestSupport.StandIn.registered();
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// As the start screen's mergeContentList leaves them: subscribed, offered for download.
		for (ProductInfo2 p : AppConfig.currentPaper.contentInfo.productList) {
			p.selected = 1;
			p.downloadState = 1;
		}
		// A null pendingList starts the big-title edits afresh; the first test expects two entries
		// after one drop.
		AppConfig.pendingList = null;
	}

	@After
	public void stop() throws Exception {
		// The downloaded package goes, so that other tests see empty download folders.
		for (String dir : new String[] {AppConfig.downloadDir, AppConfig.downloadUnzipDir}) {
			// Walking in reverse order visits children before their parents, so each folder is
			// already empty when deleted. The root itself is filtered out and remains.
			if (new File(dir).exists())
				java.nio.file.Files.walk(new File(dir).toPath()).sorted(java.util.Comparator.reverseOrder())
						.filter(p -> !p.toFile().getPath().equals(new File(dir).getPath())).forEach(p -> p.toFile().delete());
		}
	}

	static ProductInfo2 product(String id) {
		// Each newsList entry is cast to ProductInfo2; returns the first whose id matches, or null
		// when none does.
		for (Object o : AppConfig.newsList) {
			if (((ProductInfo2) o).productId.equals(id))
				return (ProductInfo2) o;
		}
		return null;
	}

	/** The row of the tab's list whose name is shown, by its position. */
	static View row(ListBrowserActivity list, String name) {
		for (View v : TestSupport.rows(list)) {
			// Matching is by prefix of the row's texts joined with '|', so the first row starting
			// with the name wins.
			if (String.join("|", TestSupport.texts(v)).startsWith(name))
				return v;
		}
		return null;
	}

	@Test
	public void bigTitlesShowTheCoversOpenEditAndLeave() throws Exception {
		BigTitleActivity a = Robolectric.buildActivity(BigTitleActivity.class).setup().get();
		// The subscribed products' covers (p1, p2, p3), the window product first, with its headline and abstract.
		await(() -> "视窗故事".equals(text(a, R.id.bigtitle_title1)));
		// The three covers are the subscribed products, in the order window product, then p1, then
		// p3.
		assertEquals("晨报", text(a, R.id.bigtitle_title2));
		assertEquals("要闻", text(a, R.id.bigtitle_title3));
		assertEquals("视窗故事", text(a, R.id.bigtitle_newstitle1));
		assertFalse(text(a, R.id.bigtitle_newscontent1).isEmpty());

		// The first cover opens the window product p2.
		a.titleImage1.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DailyWindowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p2", open.getStringExtra("productId"));

		// Long-press → edit: the drop button of slot 3 (a removable product) empties it; the empty slot opens the product list.
		a.titleImage3.performLongClick();
		// The long press enters edit mode and shows slot 3's drop button.
		assertEquals(View.VISIBLE, a.title3DropButton.getVisibility());
		a.title3DropButton.performClick();
		await(() -> a.bigTitleText3.getVisibility() == View.GONE);
		// After dropping slot 3, two products remain pending.
		assertEquals(2, AppConfig.pendingList.size());
		// The emptied slot opens the product list in BigTitleList mode.
		a.titleImage3.performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("BigTitleList", list.getStringExtra("ViewClass"));

		// Fling left → the home grid.
		a.gestureDetector.onTouchEvent(at(300));
		// The listener is called directly with a move from x 300 to x 50 at velocity -2000, a
		// leftward fling.
		new BigTitleFlingListener(a).onFling(at(300), at(50), -2000, 0);
		assertEquals(PageLauncherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Back leaves edit mode first, then asks before leaving.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back only leaves edit mode, hiding the drop buttons.
		assertEquals(View.GONE, a.title2DropButton.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出头条新闻客户端?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> a.isFinishing());
		// Confirming the exit empties pendingList.
		assertTrue(AppConfig.pendingList.isEmpty());
	}

	@Test
	public void bigTitlesPromptANewVersionWhenComingFromTheSplash() throws Exception {
		// With NewVersion cleared, the page started from the splash shows the prompt and stores
		// "3.3".
		AppConfig.putPreference(app, "NewVersion", "");
		Intent fromSplash = new Intent(app, BigTitleActivity.class).putExtra("fromSplash", "1");
		Robolectric.buildActivity(BigTitleActivity.class, fromSplash).setup();
		assertEquals("3.3", AppConfig.getPreference(app, "NewVersion"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void olderReaderShowsTheArticleAndFavouritesIt() throws Exception {
		Intent row = new Intent(app, NewsContentActivity.class).putExtra("contentID", "n3001")
				.putExtra("paperID", "null").putExtra("blockId", "p3-0").putExtra("productId", "p3").putExtra("catalogId", "0");
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, row).setup().get();
		// The article loads into the WebView asynchronously, so the loaded HTML is polled until
		// its body text appears.
		await(() -> shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("地铁新线今天早上六点开通运营"));
		assertFalse(ProviderManager.getInstance(app).hasNews("n3001"));

		// The first button toggles the favourite: the first press stores it and sets the circle07b
		// background, the second removes it.
		a.contentButton1.performClick();
		await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ProviderManager.getInstance(app).hasNews("n3001"));
		assertEquals(R.drawable.circle07b, shadowOf(a.contentButton1.getBackground()).getCreatedFromResId());

		a.contentButton1.performClick();
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ProviderManager.getInstance(app).hasNews("n3001"));

		a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
		// Selecting menu item 0 stores "2" as the font size.
		assertEquals("2", AppConfig.getPreference(app, "FONT_SIZE"));
	}

	@Test
	public void productListAddsAtMostTheLimitToTheHomeWindowAndSavesOnBack() throws Exception {
		Intent fromEmptySlot = new Intent(app, ProductListActivity.class).putExtra("ViewClass", "BigTitleList");
		ProductListActivity host = Robolectric.buildActivity(ProductListActivity.class, fromEmptySlot).setup().get();
		// All six products are listed, with p3's row third.
		ListBrowserActivity list = TestSupport.openTab(host, r -> r.size() == 6);
		assertEquals("要闻", TestSupport.rowTexts(list).get(2));

		// p1, p2, p6 stay on the home page: one more fits.
		row(list, "要闻").findViewById(R.id.adddelete).performClick();
		// otherSelected marks a product added to the home window. With p1, p2 and p6 already
		// there, p3 fits, but p4 is refused with a toast and keeps its unselected icon.
		assertEquals(1, product("p3").otherSelected);
		ImageView add = (ImageView) row(list, "视窗回顾").findViewById(R.id.adddelete);
		add.performClick();
		assertEquals(0, product("p4").otherSelected);
		assertEquals("最多只能添加两个产品到首页", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.product_unselected, shadowOf(add.getDrawable()).getCreatedFromResId());

		host.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(host.isFinishing());
	}

	@Test
	public void productListUnsubscribesAtTheServer() throws Exception {
		Intent i = new Intent(app, ProductListActivity.class).putExtra("ViewClass", "ProductList");
		ProductListActivity host = Robolectric.buildActivity(ProductListActivity.class, i).setup().get();
		assertEquals("产品列表", ((android.widget.TextView) host.findViewById(R.id.titletext)).getText().toString());
		ListBrowserActivity list = TestSupport.openTab(host, r -> r.size() == 6);
		// In ProductList mode the button unsubscribes: selected drops to 0 locally at once, while
		// the server catches up and is polled below.
		row(list, "要闻").findViewById(R.id.adddelete).performClick();
		assertEquals(0, product("p3").selected);
		// The server's subscribed products (an index page asked with no ids) no longer hold p3.
		com.zentezo.newspaper.model.HttpRequest subscribed = com.zentezo.newspaper.database.DataActionManager.getInstance(app).getMnProductIndexPage("");
		assertTrue(TestSupport.post(app, subscribed).contains("<productId>p1</productId>"));
		await(() -> !TestSupport.post(app, subscribed).contains("<productId>p3</productId>"));
	}

	@Test
	public void chosenProductDownloadsItsPackageAndShowsDone() throws Exception {
		AppConfig.createDirectories();
		// The folders are created and storage stats are registered so the download can start.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
		// Deleted first, so its later existence proves the package was unpacked.
		new File(AppConfig.downloadUnzipDir + "20240104/Content/index.xml").delete();

		DownloadSettingActivity settings = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
		ListBrowserActivity choices = TestSupport.openTab(settings, r -> r.size() == 6);
		row(choices, "晨报").findViewById(R.id.show_onoff).performClick();
		row(choices, "图说天下").findViewById(R.id.show_onoff).performClick();
		// Switching a product on sets its autoDownload to 1.
		assertEquals(1, product("p1").autoDownload);

		DownloadListActivity queue = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		// The queue lists the two chosen products and is polled until both show as done.
		ListBrowserActivity rows = TestSupport.openTab(queue, r -> r.size() == 2);
		await(() -> TestSupport.rowTexts(rows).equals(java.util.Arrays.asList("晨报|已完成", "图说天下|已完成")));
		await(() -> new File(AppConfig.downloadUnzipDir + "20240104/Content/index.xml").exists());
		// A non-empty image in downloadDir shows the package's resources were saved.
		assertTrue(new File(AppConfig.downloadDir + "n5001-big.png").length() > 0);
		// No download is still running once both are done.
		assertFalse(com.zentezo.newspaper.download.ProductDownloadManager.getInstance().isDownloading());
	}
}
