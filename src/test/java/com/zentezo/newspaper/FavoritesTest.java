package com.zentezo.newspaper;

import static com.zentezo.newspaper.HomeSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.stubs.NewsServer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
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
    private NewsServer server;

    @Before
    public void up() throws Exception {
        HomeSupport.reset();
        server = NewsServer.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void down() {
        server.stop();
    }

    /** Posts a request as the screens do; the answer's body, or null. */
    private String post(HttpRequest req) {
        final String[] out = new String[1];
        final boolean[] done = new boolean[1];
        UrlLoader.getInstance(app).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity,
                new HeaderRequest(app, req.headers), new ResponseHandler() {
                    @Override
                    public void onResponse(String url, HttpResponse rsp, InputStream in, String s) {
                        out[0] = in == null ? null : CommonUtils.streamToString(in, "UTF-8");
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        return out[0];
    }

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
        ClientSettings cs = new ClientSettings();
        cs.userId = "p3";
        cs.cookie = "n3001";
        cs.clientHash = "城市地铁新线今日开通";
        cs.downloadMode = "0";
        cs.notifyMode = "1";
        cs.mainPageMode = "1";
        cs.channelId = "";
        cs.bearType = "";
        ProviderManager.getInstance(app).saveNews(cs, true);
        // A gallery favourite kept by the stand-in only (as from another device).
        post(DataActionManager.getInstance(app).addFavorite("p5", "n5001", "春日花海", "1", "0", "2", "郊野公园花开正盛。",
                "http://203.0.113.10/res/n5001.png"));

        FavoriteActivity fav = open();
        // The stored favourites are posted before the stand-in's answer.
        waitFor(() -> !TabList.specs(fav).isEmpty());
        ListBrowserActivity stored = TabList.list(TabList.specs(fav).get(0));
        waitFor(() -> !TabList.rows(stored).isEmpty());
        assertEquals(Arrays.asList("城市地铁新线今日开通"), TabList.rows(stored));
        ListBrowserActivity merged = TabList.open(fav, r -> r.size() == 2);
        assertTrue(TabList.rows(merged).containsAll(Arrays.asList("城市地铁新线今日开通", "春日花海")));

        int article = TabList.rows(merged).indexOf("城市地铁新线今日开通");
        row(merged, article).performClick();
        Intent reader = shadowOf(merged).getNextStartedActivity();
        assertEquals(AvoNewsContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("n3001", reader.getStringExtra("contentID"));
        assertEquals("p3", reader.getStringExtra("productId"));
        assertEquals("1", reader.getStringExtra("isfavorite"));
        row(merged, 1 - article).performClick();
        Intent gallery = shadowOf(merged).getNextStartedActivity();
        assertEquals(AvoPhotoNewsActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("n5001", gallery.getStringExtra("contentID"));
        assertEquals("http://203.0.113.10/res/n5001.png", gallery.getStringExtra("imageUrl"));

        View held = row(merged, article);
        new FrameLayout(app).addView(held); // a long press unconsumed asks the parent for a context menu
        held.performLongClick();
        DialogBuilder.CustomAlertDialog dialog = (DialogBuilder.CustomAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ProviderManager.getInstance(app).hasNews("n3001"));
        assertEquals(Arrays.asList("春日花海"), TabList.rows(TabList.open(fav, r -> r.size() == 1)));
        Vector left = serverFavourites();
        assertEquals(1, left.size());
        assertEquals("n5001", ((ClientSettings) left.get(0)).cookie);
    }

    @Test
    public void noFavouritesShowTheEmptyText() {
        assertEquals(Arrays.asList("您暂无收藏 !"), TabList.rows(TabList.open(open(), r -> !r.isEmpty())));
    }

    private static View row(ListBrowserActivity list, int i) {
        ListView lv = (ListView) list.isNotCurrentActivity();
        return lv.getAdapter().getView(i, null, lv);
    }
}
