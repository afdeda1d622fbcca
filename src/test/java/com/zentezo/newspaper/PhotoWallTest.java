/*
 * Exercises the photo wall of product p5 and the gallery it opens, under Robolectric against the
 * StandIn server. Before each test, a register call fills AppConfig.newsList and
 * AppConfig.pendingList is reset; both are static state the wall's code reads. wall() waits for
 * the first ten tiles. gallery() taps a tile, follows the intent started for result with code 101,
 * and waits for its bitmap. fling() feeds a horizontal down, move and up gesture.
 * MediaStoreStandIn takes the place of the media provider, so a saved photo ends up in a file the
 * test can inspect.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.model.ClientSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

/** The photo wall (a type-5 product) and its gallery against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
	/**
	 * Plain StandIn constructor, unlike the registered() form PaperTest uses.
	 */
	@Rule
	public final TestSupport.StandIn standIn = new TestSupport.StandIn();
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// The products the start's register brings (SlashRegisterCallback keeps them here).
		AppConfig.newsList = DataBaseManager.getInstance(app)
				.explainGetLoginInfo(TestSupport.post(app, DataActionManager.getInstance(app).register())).contentInfo.productList;
		AppConfig.pendingList = new Vector(); // the home screen's covers (BitmapLoader looks images up there)
	}

	/** The wall as the home tile of type-5 product p5 opens it (PageLauncherItem.open's extras). */
	AvoWaterFlowPhotoActivity wall() throws Exception {
		// productId "p5" and catalogId "0" are the extras the wall reads to pick its product.
		Intent tile = new Intent(app, AvoWaterFlowPhotoActivity.class).putExtra("productId", "p5").putExtra("catalogId", "0");
		AvoWaterFlowPhotoActivity wall = Robolectric.buildActivity(AvoWaterFlowPhotoActivity.class, tile).setup().get();
		// The first page holds ten photos, so ten tile views mark a finished load.
		await(() -> wall.refreshView.itemViews.size() == 10);
		return wall;
	}

	static String tileTitle(AvoWaterFlowPhotoActivity wall, int i) {
		// itemViews holds untyped entries, hence the cast to View before looking up the title.
		return ((TextView) ((View) wall.refreshView.itemViews.get(i)).findViewById(R.id.tvTitle)).getText().toString();
	}

	/** The gallery as a tap on the wall's tile i opens it, once its photo is in. */
	AvoPhotoNewsActivity gallery(AvoWaterFlowPhotoActivity wall, int i) throws Exception {
		((View) wall.refreshView.itemViews.get(i)).performClick();
		// The tile starts the gallery for a result with request code 101; the gallery later
		// answers with that same code.
		ShadowActivity.IntentForResult sent = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(101, sent.requestCode);
		AvoPhotoNewsActivity g = Robolectric.buildActivity(AvoPhotoNewsActivity.class, sent.intent).setup().get();
		await(() -> g.currentBitmap != null);
		return g;
	}

	static void fling(AvoPhotoNewsActivity g, float fromX, float toX) throws Exception {
		await(() -> g.refreshTick);
		// The gesture starts only once refreshTick is set, which await polls for.
		long t = SystemClock.uptimeMillis();
		// y stays at 200 while x runs from fromX through the midpoint to toX over 20 ms: 400 to
		// 250 to 100 is a 300-pixel swipe to the left.
		g.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		g.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		g.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
		// Idling the main looper runs work the gesture posted before the caller checks titles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallShowsTheProductsPhotosAndMoreAfterPullUp() throws Exception {
		AvoWaterFlowPhotoActivity wall = wall();
		assertEquals("春日花海", tileTitle(wall, 0));
		assertEquals("图说第10张", tileTitle(wall, 9));

		// The last child of refreshView is the load-more control; a tap fetches two more photos,
		// taking the tiles from 10 to 12.
		wall.refreshView.getChildAt(wall.refreshView.getChildCount() - 1).performClick();
		await(() -> wall.refreshView.itemViews.size() == 12);
		assertEquals("图说第12张", tileTitle(wall, 11));
	}

	@Test
	public void galleryFlingsToTheNextPhotoAndHandsItsIndexBack() throws Exception {
		AvoWaterFlowPhotoActivity wall = wall();
		AvoPhotoNewsActivity g = gallery(wall, 1);
		assertEquals("雨后彩虹", g.titleView.getText().toString());
		assertEquals("傍晚出现双彩虹。", g.contentView2.getText().toString());

		// A leftward fling moves from tile 1 to tile 2.
		fling(g, 400, 100);
		assertEquals("候鸟归来", g.titleView.getText().toString());
		assertEquals("湿地迎来第一批候鸟。", g.contentView2.getText().toString());
		await(() -> g.currentBitmap != null && g.imageView.getDrawable() != null);
		long t = SystemClock.uptimeMillis(); // a tap hides the bars
		g.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		g.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200, 200, 0));
		// The tap's down and up at one point count as a tap, not a fling, and hide titleRoot.
		assertEquals(View.GONE, g.titleRoot.getVisibility());

		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(g.isFinishing());
		// Back finishes the gallery with result code 101 and the shown index, here 2 after one
		// fling from 1.
		assertEquals(101, shadowOf(g).getResultCode());
		assertEquals(2, shadowOf(g).getResultIntent().getIntExtra("index", -1));
		// Feeding the result to the wall scrolls its scroller so that its scrollY equals the top
		// of tile 2.
		shadowOf(wall).receiveResult(new Intent(app, AvoPhotoNewsActivity.class), 101, shadowOf(g).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		View tile = (View) wall.refreshView.itemViews.get(2);
		assertTrue(tile.getTop() > 0);
		assertEquals(tile.getTop(), wall.refreshView.getChildAt(1).getScrollY()); // the wall's scroller
	}

	@Test
	public void flingPastTheLastPhotoLoadsTheWallsNextPage() throws Exception {
		AvoWaterFlowPhotoActivity wall = wall();
		// Tile 9 is the last of the first page, so flinging past it makes the wall fetch its next
		// page and the gallery moves to the 11th photo.
		AvoPhotoNewsActivity g = gallery(wall, 9);
		fling(g, 400, 100);
		await(() -> "图说第11张".equals(g.titleView.getText().toString()));
		assertEquals(12, wall.refreshView.itemViews.size());
	}

	@Test
	public void galleryOpenedFromTheFavouritesShowsTheArticleFromTheStandIn() throws Exception {
		// FavoriteOpenListener's extras for a favourite photo
		Intent fav = new Intent(app, AvoPhotoNewsActivity.class).putExtra("isfavorite", "1").putExtra("productId", "p5")
				.putExtra("contentID", "n5002").putExtra("blockId", "n5002").putExtra("topicId", "n5002")
				.putExtra("newsTitle", "雨后彩虹").putExtra("abstract_", "傍晚出现双彩虹。")
				.putExtra("imageUrl", "http://203.0.113.10/res/n5002-big.png");
		AvoPhotoNewsActivity g = Robolectric.buildActivity(AvoPhotoNewsActivity.class, fav).setup().get();
		// Both fields are polled, since titleView can still be null while the gallery sets up.
		await(() -> g.titleView != null && g.currentBitmap != null);
		assertEquals("雨后彩虹", g.titleView.getText().toString());
		assertEquals("傍晚出现双彩虹。", g.contentView2.getText().toString());
	}

	@Test
	public void favouriteOnAndOffReachTheStandIn() throws Exception {
		AvoPhotoNewsActivity g = gallery(wall(), 1);
		// The first tap adds the favourite and the second removes it; each is checked against the
		// server's own list.
		g.favButton.performClick();
		await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		Vector favs = favourites();
		assertEquals(1, favs.size());
		// The favourite entry's cookie holds the content id n5002.
		assertEquals("n5002", ((ClientSettings) favs.get(0)).cookie);
		assertEquals("2", ((ClientSettings) favs.get(0)).mainPageMode);

		g.favButton.performClick();
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, favourites().size());
	}

	/** The user's favourites as the stand-in keeps them (asked on a connection of its own). */
	Vector favourites() throws Exception {
		// TestSupport.askStandIn sends the favourites request and the parser turns the answer into
		// a Vector of ClientSettings.
		return DataBaseManager.getInstance(app).explainGetFavorite(TestSupport.askStandIn(DataActionManager.getInstance(app).getFavorite()));
	}

	@Test
	public void savedPhotoLandsInTheMediaStore() throws Exception {
		// Registers the provider under the "media" authority, so the app's inserts reach it in
		// place of the platform's media store.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// Robolectric hands this 8x8 bitmap back wherever the media store asks for a thumbnail.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		AvoPhotoNewsActivity g = gallery(wall(), 0);
		// In this gallery, fontButton is the button that saves the photo.
		g.fontButton.performClick();
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		// The first insert gets id 1, so files.get(1L) exists; the saved image is then expected as
		// IMAGE_1.jpg in that same folder.
		File saved = new File(MediaStoreStandIn.files.get(1L).getParentFile(), "IMAGE_1.jpg");
		assertTrue(saved.length() > 0);
	}

	@Test
	public void commentsOpenTheCommentListAndShareSendsTheTitleAndLink() throws Exception {
		AvoPhotoNewsActivity g = gallery(wall(), 1);
		g.commentButton.performClick();
		Intent next = shadowOf(g).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("n5002", next.getStringExtra("contentID"));

		g.shareButton.performClick();
		// The started intent is a chooser; the actual share intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("雨后彩虹 http://203.0.113.10/s/n5002 来自于【头条新闻】", share.getStringExtra(Intent.EXTRA_TEXT));
		// The server logs the share with newsKey=n5002 once the request arrives.
		await(() -> standIn.server.logs().stream().anyMatch(l -> l.startsWith("share") && l.contains("newsKey=n5002")));
	}

	/** Stands in for the device's media store: rows in memory, their files in a temporary folder. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static so the test can read it after the provider runs; keyed by row id and cleared in
		 * each onCreate.
		 */
		static final Map<Long, File> files = new HashMap<>();
		File dir;

		@Override
		public boolean onCreate() {
			files.clear();
			// Row files go in the app's cache folder.
			dir = getContext().getCacheDir();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids count up from the map's size: the first insert gets 1 and the second gets 2.
			long id = files.size() + 1;
			File file = new File(dir, id + ".jpg");
			files.put(id, file);
			Uri row = ContentUris.withAppendedId(uri, id);
			// Registers a stream supplier for the new row's Uri, so openOutputStream on that Uri
			// writes into the row's file.
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
				try {
					return new FileOutputStream(file);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			});
			return row;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			// A query by row id answers with one "_data" column holding that row's file path.
			c.addRow(new Object[] {files.get(ContentUris.parseId(uri)).getPath()});
			return c;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			// Returns 1 when the id was present and removed, otherwise 0.
			return files.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			// Updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is given for any Uri.
			return null;
		}
	}
}
