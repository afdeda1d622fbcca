/*
 * Exercises FavoriteActivity with favourites from two sources: one added at the server and stored
 * locally, as the reader does, and one kept only at the server. The first tab is read before the
 * server answers and holds just the stored entry; the same list later grows to both once the
 * server's entries are merged in. Row clicks open the article reader or the photo screen depending
 * on the entry's type. A long press asks to remove an entry, and the removal is then checked in
 * the local provider, the list and the server. post sends a request through TestSupport, and
 * serverFavourites parses the server's current list with the app's own parser.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.openTab;
import static com.zentezo.newspaper.TestSupport.rowTexts;
import static com.zentezo.newspaper.TestSupport.rows;
import static com.zentezo.newspaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.HttpRequest;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, J18: the favourites list against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Returns the server's raw answer to the request.
     */
    private String post(HttpRequest req) {
        return TestSupport.post(app, req);
    }

    /**
     * Parsed by explainGetFavorite, whose entries are read as ClientSettings at the end of the
     * first test.
     */
    private Vector serverFavourites() {
        return DataBaseManager.getInstance(app).explainGetFavorite(post(DataActionManager.getInstance(app).getFavorite()));
    }

    /** The home's favourites button: PageLauncherClickListener's intent. */
    private FavoriteActivity open() {
        Intent it = new Intent();
        it.setClass(app, FavoriteActivity.class);
        return Robolectric.buildActivity(FavoriteActivity.class, it).setup().get();
    }

    @Test
    public void storedThenMergedFavouritesOpenAndOneIsRemoved() {
        // As the reader does it (AvoNewsContentActivity.toggleFavorite, AvoNewsFavoriteHandler).
        post(DataActionManager.getInstance(app).addFavorite("p3", "n3001", "城市地铁新线今日开通", "1", "0", "1", "", ""));
        // ClientSettings doubles as the favourite record here: the field values mirror the
        // addFavorite arguments above, with the product id, content id and title first.
        ClientSettings cs = new ClientSettings();
        cs.userId = "p3";
        cs.cookie = "n3001";
        cs.clientHash = "城市地铁新线今日开通";
        cs.downloadMode = "0";
        cs.notifyMode = "1";
        cs.mainPageMode = "1";
        cs.channelId = "";
        cs.bearType = "";
        // Storing it locally is what makes hasNews("n3001") true until the removal below.
        ProviderManager.getInstance(app).saveNews(cs, true);
        // A gallery favourite kept by the stand-in only (as from another device).
        post(DataActionManager.getInstance(app).addFavorite("p5", "n5001", "春日花海", "1", "0", "2", "郊野公园花开正盛。",
                "http://203.0.113.10/res/n5001.png"));

        FavoriteActivity fav = open();
        // The stored favourites are posted before the stand-in's answer.
        waitFor(() -> !TestSupport.tabSpecs(fav).isEmpty());
        // The first tab spec is read before the server's answer is merged, so it shows only the
        // locally stored favourite.
        ListBrowserActivity stored = TestSupport.tabScreen(TestSupport.tabSpecs(fav).get(0));
        waitFor(() -> !rowTexts(stored).isEmpty());
        assertEquals(Arrays.asList("城市地铁新线今日开通"), rowTexts(stored));
        // openTab waits on the same tab until it holds two rows, which happens only after the
        // server-only gallery entry is merged in.
        ListBrowserActivity merged = openTab(fav, r -> r.size() == 2);
        assertTrue(rowTexts(merged).containsAll(Arrays.asList("城市地铁新线今日开通", "春日花海")));

        // The merged order is not asserted, so the article's index is looked up; with exactly two
        // rows, the gallery row is at 1 - article.
        int article = rowTexts(merged).indexOf("城市地铁新线今日开通");
        rows(merged).get(article).performClick();
        Intent reader = shadowOf(merged).getNextStartedActivity();
        assertEquals(AvoNewsContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("n3001", reader.getStringExtra("contentID"));
        assertEquals("p3", reader.getStringExtra("productId"));
        // The reader receives the favourite flag as the string "1".
        assertEquals("1", reader.getStringExtra("isfavorite"));
        rows(merged).get(1 - article).performClick();
        Intent gallery = shadowOf(merged).getNextStartedActivity();
        // The gallery entry, added with "2" where the article used "1", opens the photo screen and
        // carries its image URL.
        assertEquals(AvoPhotoNewsActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("n5001", gallery.getStringExtra("contentID"));
        assertEquals("http://203.0.113.10/res/n5001.png", gallery.getStringExtra("imageUrl"));

        View held = rows(merged).get(article);
        new FrameLayout(app).addView(held); // a long press unconsumed asks the parent for a context menu
        held.performLongClick();
        DialogBuilder.CustomAlertDialog dialog = (DialogBuilder.CustomAlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button performs the removal, as the toast and the checks
        // below show.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // The removal reaches the local store, shrinks the list to one row and leaves only n5001
        // at the server.
        assertFalse(ProviderManager.getInstance(app).hasNews("n3001"));
        assertEquals(Arrays.asList("春日花海"), rowTexts(openTab(fav, r -> r.size() == 1)));
        Vector left = serverFavourites();
        assertEquals(1, left.size());
        assertEquals("n5001", ((ClientSettings) left.get(0)).cookie);
    }

    @Test
    public void noFavouritesShowTheEmptyText() {
        // With nothing stored and nothing at the server, the tab shows a single placeholder row.
        assertEquals(Arrays.asList("您暂无收藏 !"), rowTexts(openTab(open(), r -> !r.isEmpty())));
    }
}
