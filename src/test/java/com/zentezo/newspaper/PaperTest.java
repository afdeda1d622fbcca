/*
 * Drives the e-paper screens under Robolectric against the server of the StandIn rule. A launcher
 * tile opens DailyPaperActivity, whose block list is read back through the list screen of its
 * current tab, and a tap on a row starts the article reader. The second test routes HTTP through
 * CuttingRelay so that the first zip answer arrives half-sent. It then checks the resumed Range
 * request, the unzipped issue, offline reading once the server is stopped, and deletion. setUp
 * runs before each test: it creates the app's directories and gives StatFs figures for external
 * storage, so download code sees storage for that path.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.view.PageLauncherItem;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The e-paper (product type 1): today's issue, past issues, download, offline reading, delete. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * Built by StandIn.registered(), unlike the plain constructor in the other test classes; tests
     * reach its server through standIn.server to stop it or read its logs.
     */
    @Rule
    public final TestSupport.StandIn standIn = TestSupport.StandIn.registered();

    @Before
    public void setUp() throws Exception {
        AppConfig.createDirectories();
        // Registers 4096 total, free and available blocks for the external storage root, so StatFs
        // queries on that path return nonzero figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
    }

    /** The list screen of the host's tab, or null while there is none. */
    static Activity child(Activity host) {
        // The cast requires host to be a TabBaseActivity; any other Activity throws
        // ClassCastException.
        return TestSupport.tab((TabBaseActivity) host);
    }

    /** Every group and child row of the e-paper's block list, as row views. */
    static List<View> paperRows(Activity paper) {
        List<View> rows = new ArrayList<>();
        Activity list = child(paper);
        // Returns an empty list rather than null while no tab screen exists, so polling callers
        // inside await need no null checks.
        if (list == null) {
            return rows;
        }
        ExpandableListView lv = list.findViewById(android.R.id.list);
        // A missing list view or adapter yields no rows, because the loop condition tests a before
        // reading any counts.
        ExpandableListAdapter a = lv == null ? null : lv.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            // Each group view is built with no convertView, so every call inflates a fresh row
            // that is not attached to the list.
            rows.add(a.getGroupView(g, true, null, lv));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // isLastChild is true only for the final child: with 3 children, only c == 2
                // passes true.
                rows.add(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, lv));
            }
        }
        return rows;
    }

    /**
     * Flattens the texts of all rows in order; the result stays empty until a list shows, so
     * contains checks in await stay false until content arrives.
     */
    static List<String> paperTexts(Activity paper) {
        List<String> out = new ArrayList<>();
        for (View row : paperRows(paper)) {
            out.addAll(TestSupport.texts(row));
        }
        return out;
    }

    static Activity openTile(String productId) {
        // Opens the paper the way the home grid does: a PageLauncherItem for a type "1" product
        // launches from a bare host activity, and the intent it starts is checked before it builds
        // DailyPaperActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProductInfo2 p = new ProductInfo2();
        p.productId = productId;
        p.catalogId = "0";
        p.type = "1";
        new PageLauncherItem(home, p, "晨报", "", "").open(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DailyPaperActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DailyPaperActivity.class, intent).setup().get();
    }

    /** Taps the paper's row showing title; the intent it sends to the reader. */
    static Intent openArticle(Activity paper, String title) {
        // Clicks every row whose texts include title, not only the first one.
        for (View row : paperRows(paper)) {
            if (TestSupport.texts(row).contains(title)) {
                row.performClick();
            }
        }
        // Reads the next intent started by the tab's list screen, so child(paper) must already
        // exist here; if no row started anything, Robolectric gives null.
        return shadowOf(child(paper)).getNextStartedActivity();
    }

    @Test
    public void todaysPaperFromHomeTileRetriesOpensArticlesAndIsKeptForNextTime() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after the offline check, then
        // clears it so the paper opens with no connection.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity paper = openTile("p1");
        assertEquals("目前网络连接不可用,请稍候尝试", TestSupport.text(paper, R.id.errmsg));
        shadowOf(cm).setActiveNetworkInfo(on);
        // Refresh is tapped only after the network is restored, so this retry is the request that
        // loads the list.
        paper.findViewById(R.id.refresh).performClick();
        await(() -> paperTexts(paper).contains("新年第一场雪"));
        // After a successful load the error view is no longer in the hierarchy, so findViewById
        // returns null.
        assertNull(paper.findViewById(R.id.errmsg));
        assertEquals("晨报 2024-01-04", ((TextView) paper.findViewById(R.id.titletext)).getText().toString());
        assertEquals("2024-01-04 06:00:00", ((TextView) paper.findViewById(R.id.titletexttime)).getText().toString());
        List<String> texts = paperTexts(paper);
        assertTrue(texts.toString(), texts.containsAll(List.of("第一版 要闻", "雪天出行提示", "第二版 城事")));

        Intent reader = openArticle(paper, "新年第一场雪");
        assertEquals(AvoNewsContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("a01_20240104", reader.getStringExtra("contentID"));
        assertEquals("20240104", reader.getStringExtra("paperID"));
        assertEquals("p1", reader.getStringExtra("productId"));

        // With the server stopped, the second open can fill its list only from data stored during
        // the first open.
        standIn.server.stop();
        Activity again = openTile("p1");
        await(() -> paperTexts(again).contains("社区食堂开张"));
    }

    /** Answers through the stand-in, cutting the first zip answer off half-way; notes each Range asked for. */
    static class CuttingRelay extends Thread {
        /**
         * Port 0 lets the OS choose a free port; the test reads it with getLocalPort to point
         * http.proxyPort here.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Range header values of zip requests, in arrival order, read by the test after it closes
         * the socket.
         */
        final List<String> ranges = new ArrayList<>();
        /**
         * Stays true until the first zip answer has been relayed, so only that answer is cut.
         */
        boolean cut = true;

        CuttingRelay() throws Exception {
            // Daemon, so the accept loop never keeps the JVM alive; the constructor starts the
            // thread itself.
            setDaemon(true);
            start();
        }

        /**
         * Reads one byte at a time up to the blank line that ends the headers, taking each byte as
         * one char; at end of stream it returns whatever was read.
         */
        static String head(InputStream in) throws Exception {
            StringBuilder sb = new StringBuilder();
            while (!sb.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                sb.append((char) c);
            }
            return sb.toString();
        }

        static int length(String head) {
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    // "content-length:" is 15 characters, so substring(15) leaves the value:
                    // "Content-Length: 2048" gives 2048. With no such header the method returns 0
                    // and no body is read.
                    return Integer.parseInt(line.substring(15).trim());
                }
            }
            return 0;
        }

        @Override
        public void run() {
            while (true) {
                // Each accepted client gets its own upstream connection to the StandIn port and
                // carries exactly one request.
                try (Socket client = socket.accept(); Socket up = new Socket("127.0.0.1", TestSupport.PORT)) {
                    String req = head(client.getInputStream());
                    byte[] body = client.getInputStream().readNBytes(length(req));
                    // Since the app talks to a proxy, the second token of the request line is the
                    // full URL, e.g. ".../20240103.zip" marks a zip request.
                    boolean zip = req.split(" ")[1].contains(".zip");
                    for (String line : req.split("\r\n")) {
                        if (zip && line.toLowerCase().startsWith("range:")) {
                            // "range:" is 6 characters, so substring(6) keeps only the value, such
                            // as "bytes=0-1048576".
                            ranges.add(line.substring(6).trim());
                        }
                    }
                    OutputStream o = up.getOutputStream();
                    // Forces Connection: close upstream, case-insensitively, so the server ends
                    // after one reply; headers go out as ISO-8859-1 to match the byte-per-char
                    // read in head.
                    o.write(req.replaceAll("(?i)connection: [^\r]*", "Connection: close").getBytes(StandardCharsets.ISO_8859_1));
                    o.write(body);
                    String rsp = head(up.getInputStream());
                    byte[] data = up.getInputStream().readNBytes(length(rsp));
                    // Adds Connection: close to the reply headers but keeps the full
                    // Content-Length, so a cut reply leaves the client short: with 600000 declared
                    // bytes, 300000 are sent and the socket closes.
                    client.getOutputStream().write(rsp.replace("\r\n\r\n", "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    client.getOutputStream().write(data, 0, zip && cut ? data.length / 2 : data.length);
                    // Clears cut after the first zip answer; a non-zip answer leaves it unchanged.
                    cut &= !zip;
                } catch (Exception e) {
                    // Any failure ends the thread, including the exception from accept once the
                    // test closes the socket.
                    return;
                }
            }
        }
    }

    /** The past-issues row showing this title, or null. */
    static View row(Activity history, String title) {
        // Builds each row fresh from the adapter and matches the dynamic_info text exactly;
        // returns null while there is no screen, list, adapter or match, so await can poll it.
        Activity list = child(history);
        ListView rows = list == null ? null : list.findViewById(android.R.id.list);
        ListAdapter a = rows == null ? null : rows.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, rows);
            TextView t = row == null ? null : row.findViewById(R.id.dynamic_info);
            if (t != null && title.contentEquals(t.getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void pastIssueDownloadsInRangesReadsOfflineAndDeletes() throws Exception {
        Activity paper = openTile("p1");
        View right = paper.findViewById(R.id.title_rightbutton);
        // The right title button opens the past-issues screen for the same product.
        right.performClick();
        Intent intent = shadowOf(paper).getNextStartedActivity();
        assertEquals(HistoryPaperActivity.class.getName(), intent.getComponent().getClassName());
        // onPostCreate's blank tab needs a TabWidget that counts the tab added in onCreate, which
        // Robolectric's TabHost does not do; it is left out here.
        Activity history = Robolectric.buildActivity(HistoryPaperActivity.class, intent).create().start().resume().visible().get();
        await(() -> row(history, "晨报 2024-01-03") != null);
        View row = row(history, "晨报 2024-01-03");
        // The same button first downloads and later, showing "删除", deletes.
        Button download = row.findViewById(R.id.down_button);

        // the first range is cut off half-way: the row offers to go on
        CuttingRelay relay = new CuttingRelay();
        // Routes the app's HTTP through the relay via the http.proxyPort system property; the
        // finally block points it back at the StandIn port.
        System.setProperty("http.proxyPort", "" + relay.socket.getLocalPort());
        File zip = new File(AppConfig.downloadDir + "20240103.zip");
        try {
            download.performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // The neutral button is the one that confirms in this dialog.
            confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // down_button2 is the row's second button, which offers to resume once the cut
            // download stops.
            Button again = row.findViewById(R.id.down_button2);
            await(() -> "继续下载".contentEquals(again.getText()));
            // The half the relay let through is already on disk before resuming.
            assertTrue(zip.length() > 0);
            again.performClick();
            assertEquals("开始继续下载!", ShadowToast.getTextOfLatestToast());
            await(() -> "删除".contentEquals(download.getText()) && download.getVisibility() == View.VISIBLE);
            // The server logs a pkgDownload line naming the issue once the download completes.
            await(() -> standIn.server.logs().stream().anyMatch(l -> l.startsWith("pkgDownload") && l.contains("20240103")));
        } finally {
            System.setProperty("http.proxyPort", "" + TestSupport.PORT);
            // Closing the server socket makes accept throw, which ends the relay thread.
            relay.socket.close();
        }
        // Exactly two zip requests pass the relay: the first download and the resume.
        assertEquals(2, relay.ranges.size());
        assertEquals("bytes=0-1048576", relay.ranges.get(0));
        // The resume starts where the cut left off, at half the finished file's length: a
        // 600000-byte zip resumes with "bytes=300000-1348576".
        assertEquals("bytes=" + zip.length() / 2 + "-" + (zip.length() / 2 + 1048576), relay.ranges.get(1));
        assertTrue(new File(AppConfig.downloadUnzipDir + "20240103/Content/index.xml").exists());
        // The provider records the issue under product id plus date, "p1" + "20240103".
        assertNotNull(ProviderManager.getInstance(history).getNewspaperPath("p120240103"));

        // offline, with the stand-in stopped
        standIn.server.stop();
        // The row is tapped with the server already stopped, so the history screen must offer
        // local reading.
        row.performClick();
        Intent offline = shadowOf(child(history)).getNextStartedActivity();
        assertEquals("offline", offline.getStringExtra("type"));
        Activity issue = Robolectric.buildActivity(DailyPaperActivity.class, offline).setup().get();
        await(() -> paperTexts(issue).contains("新机场航站楼封顶"));
        assertEquals("晨报 2024-01-03", ((TextView) issue.findViewById(R.id.titletext)).getText().toString());
        // the first article ever opened, read from the download
        AvoNewsContentActivity article = Robolectric.buildActivity(AvoNewsContentActivity.class, openArticle(issue, "新机场航站楼封顶")).setup().get();
        // The article body must come from the downloaded files, since no server is running.
        await(() -> shadowOf(article.webView).getLastLoadDataWithBaseURL().data.contains("新机场航站楼今天封顶"));

        // delete: an issue older than a week leaves the list with its file
        download.performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(zip.exists());
        assertNull(row(history, "晨报 2024-01-03"));
    }
}
