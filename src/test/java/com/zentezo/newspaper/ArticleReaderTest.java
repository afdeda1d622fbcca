/*
 * Opens the article screen with the extras a list row sends and checks it against the rule's news
 * server. The checks cover the page and comment count, the comment list, links between articles,
 * favourites kept both locally and on the server, the font, night mode and brightness choices,
 * sharing, and the error panel with retry. Loading finishes after setup, so each check waits with
 * await on the page HTML, a view's text or the latest toast.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.at;
import static com.zentezo.newspaper.TestSupport.text;
import static com.zentezo.newspaper.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15–J17, J19, J39: the article reader opened from a list row. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
	/**
	 * The rule supplies the server whose logs, stop and restart the tests use; it is a field so
	 * that the tests can reach it.
	 */
	@Rule
	public final TestSupport.StandIn standIn = TestSupport.StandIn.registered();
	Context app = RuntimeEnvironment.getApplication();

	/** The extras a news row's listener puts (DailyWindowGestureListener.onSingleTapUp and its kin). */
	AvoNewsContentActivity open(String contentId) {
		// Only contentID varies; paperID and topicId are the text null, as a row passes them.
		Intent row = new Intent(app, AvoNewsContentActivity.class).putExtra("paperID", "null")
				.putExtra("contentID", contentId).putExtra("blockId", "p3-0").putExtra("topicId", "null")
				.putExtra("blockType", "1004").putExtra("productId", "p3").putExtra("catalogId", "0");
		return Robolectric.buildActivity(AvoNewsContentActivity.class, row).setup().get();
	}

	static String page(AvoNewsContentActivity a) {
		// Reads the HTML last given to loadDataWithBaseURL, so the checks look for text inside the
		// page.
		return shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void showsTheArticleTheCommentCountAndOpensTheComments() throws Exception {
		AvoNewsContentActivity a = open("n3001");
		await(() -> page(a).contains("地铁新线今天早上六点开通运营"));
		await(() -> "3".equals(text(a, R.id.title_btnCommentMsg)));
		assertEquals(View.VISIBLE, a.commentCountView.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.guildButton2).getVisibility());
		a.findViewById(R.id.guildButton2).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.guildButton2).getVisibility());

		a.findViewById(R.id.title_btnComment).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("n3001", comments.getStringExtra("contentID"));
		// The default of -1 makes a missing isTopic extra fail the check.
		assertEquals(0, comments.getIntExtra("isTopic", -1));

		// A link to another article loads that one in place.
		assertTrue(a.webView.getWebViewClient().shouldOverrideUrlLoading(a.webView, "newskey://n3002"));
		// The second article's text appearing shows that the newskey link was loaded in the same
		// screen.
		await(() -> page(a).contains("十二条公交线路调整走向"));
		// A swipe to the right closes the reader.
		new AvoNewsGestureListener(a).onFling(at(50), at(300), 2000, 0);
		assertTrue(a.isFinishing());
	}

	String favourites() throws Exception {
		// Fetches the favourites list from the server with the request the app builds, to see what
		// the server stored.
		return TestSupport.post(app, DataActionManager.getInstance(app).getFavorite());
	}

	@Test
	public void favouriteOnThenOffIsStoredAndSent() throws Exception {
		AvoNewsContentActivity a = open("n3002");
		await(() -> a.currentContent != null);
		a.favButton.performClick();
		// One toast appears at once and a second when the save finishes, hence the await.
		assertEquals("收藏中", ShadowToast.getTextOfLatestToast());
		await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ProviderManager.getInstance(app).hasNews("n3002"));
		assertTrue(favourites().contains("<newsKey>n3002</newsKey>"));

		a.favButton.performClick();
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// Unfavouriting removes the article both from the local provider and from the server's
		// list.
		assertFalse(ProviderManager.getInstance(app).hasNews("n3002"));
		assertFalse(favourites().contains("n3002"));
	}

	@Test
	public void fontNightAndBrightnessChoicesAreStoredAndApplied() throws Exception {
		AvoNewsContentActivity a = open("n3003");
		await(() -> page(a).contains("whole01"));
		a.fontButton.performClick();
		assertTrue(a.fontPopup.isShowing());
		a.fontBigView.performClick();
		// The big font choice stores 2 and sets the web view to LARGEST.
		assertEquals("2", AppConfig.getPreference(app, "FONT_SIZE"));
		assertEquals(WebSettings.TextSize.LARGEST, a.webView.getSettings().getTextSize());
		assertFalse(a.fontPopup.isShowing());

		a.bgBlackView.performClick();
		assertEquals("True", AppConfig.getPreference(app, "PREF_NIGHT_MODE"));
		// Night mode switches the page class from whole01 to whole02, which is seen after the page
		// reloads.
		await(() -> page(a).contains("class=\"whole02"));

		a.brightnessBar.setProgress(40);
		// Bar progress 40 gives a window brightness of 0.5 and a system value of 127, about half
		// of the 0 to 255 range.
		assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// the next article's bar shows the stored brightness and keeps it
		assertEquals(40, open("n3001").brightnessBar.getProgress());
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void shareOpensTheChooserWithTheTextAndLink() throws Exception {
		AvoNewsContentActivity a = open("n3001");
		await(() -> a.currentContent != null);
		a.shareButton.performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The chooser wraps a send intent whose text is the title, the share link and a suffix.
		assertTrue(text, text.startsWith("城市地铁新线今日开通 http://203.0.113.10/s/n3001 来自于【头条新闻】"));
		// The share is also reported to the server, as seen in its log.
		await(() -> standIn.server.logs().stream().anyMatch(l -> l.startsWith("share productId=p3 newsKey=n3001")));
	}

	@Test
	public void showsTheErrorPanelWhenTheServerIsDownAndRetries() throws Exception {
		standIn.server.stop();
		AvoNewsContentActivity a = open("n3004");
		// With the server stopped before opening, the load fails and errmsg shows the network
		// error string.
		await(() -> app.getString(R.string.text_networkerror).equals(text(a, R.id.errmsg)));
		standIn.restart();
		a.findViewById(R.id.refresh).performClick();
		await(() -> page(a).contains("市图书馆自下周起周末开放至晚上十点"));
	}
}
