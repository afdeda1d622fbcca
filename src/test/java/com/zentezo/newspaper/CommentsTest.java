/*
 * Drives the comment screens with Robolectric against the StandIn rule's server. It opens
 * CommentListActivity with the reader's extras and reads its tab's rows. It then follows the title
 * bar's right button to CommentSendActivity, rejects blank text, sets a nickname through the
 * dialog, sends, and reopens the list to find the new row on top. The last test stops the server
 * before launch so the refresh panel appears, then restarts the server and retries through that
 * panel.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.openTab;
import static com.zentezo.newspaper.TestSupport.rowTexts;
import static com.zentezo.newspaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentezo.framework.util.DialogBuilder;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, J20/J21: the comment list and the send screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * A new StandIn rule is made for each test; errorPanelThenRetryLoadsTheList stops and restarts
     * its server.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** The intent AvoNewsContentActivity.openComments sends for an article without a topic. */
    static Intent readerIntent(String contentId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        i.putExtra("paperID", "p1");
        i.putExtra("contentID", contentId);
        // isTopic 0 marks an article comment; the first test expects the send screen to receive
        // the same 0, reading it with -1 as the default so a missing extra fails.
        i.putExtra("isTopic", 0);
        return i;
    }

    /**
     * Builds a new list activity and waits until its tab holds at least one row, so rows are read
     * afresh from the server after a send.
     */
    static List<String> openList(String contentId) {
        CommentListActivity host = Robolectric.buildActivity(CommentListActivity.class, readerIntent(contentId)).setup().get();
        return rowTexts(openTab(host, r -> !r.isEmpty()));
    }

    @Test
    public void listShowsCommentsNewestFirstAndASentCommentJoinsThem() {
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, readerIntent("n3001")).setup().get();
        List<String> rows = rowTexts(openTab(list, r -> !r.isEmpty()));
        // Each row text joins the row's fields with '|', here nickname, time and body, and the
        // first row is the newest.
        assertEquals(3, rows.size());
        assertEquals("早起的鸟|2024-01-04 08:10|终于开通了，上班方便多了。", rows.get(0));
        assertTrue(rows.get(2).startsWith("小王|"));

        // The right button is found by its tag, not by an id.
        list.getTitleBar().findViewWithTag("mRightButton").performClick();
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentSendActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("n3001", it.getStringExtra("contentID"));
        assertEquals("p1", it.getStringExtra("paperID"));
        assertEquals(0, it.getIntExtra("isTopic", -1));

        CommentSendActivity send = Robolectric.buildActivity(CommentSendActivity.class, it).setup().get();
        ((EditText) send.findViewById(R.id.editText_comment)).setText("   ");
        send.sendButton.performClick();
        assertEquals("内容不能为空。", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // The nickname is set before the real send so the new row can be matched by its name
        // below.
        send.modifyNickButton.performClick();
        DialogBuilder.CustomAlertDialog nick = (DialogBuilder.CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is reached by walking its view tree with editText rather than by an
        // id.
        editText(nick.getWindow().getDecorView()).setText("小李");
        nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) send.findViewById(R.id.editText_comment)).setText("很好的线路");
        send.sendButton.performClick();
        // Sending completes off the main flow, so waitFor polls until the activity finishes before
        // the toast is read.
        assertTrue(waitFor(send::isFinishing));
        assertEquals("发送成功.", ShadowToast.getTextOfLatestToast());

        // A fresh list now has four rows, and the sent comment comes first because the list is
        // newest first.
        rows = openList("n3001");
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("小李|") && rows.get(0).endsWith("|很好的线路"));
    }

    /**
     * Depth-first search: children are tried in order before the view itself, so the first
     * EditText found wins. For a non-group view the loop does not run and the view is returned
     * only if it is an EditText, otherwise null.
     */
    private static EditText editText(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    @Test
    public void noCommentsShowTheEmptyRow() {
        // Content n9999 has no comments, so the list shows a single placeholder row instead.
        assertEquals("[您暂无评论 !]", openList("n9999").toString());
    }

    @Test
    public void errorPanelThenRetryLoadsTheList() throws Exception {
        // Stopping the server before setup makes the first load fail.
        standIn.server.stop();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, readerIntent("n3002")).setup().get();
        // The refresh view may only exist after the failure, so both its presence and its
        // visibility are polled.
        assertTrue(waitFor(() -> list.findViewById(R.id.refresh) != null && list.findViewById(R.id.refresh).isShown()));
        // The server is restarted before the click so the retry can reach it.
        standIn.restart();
        list.findViewById(R.id.refresh).performClick();
        List<String> rows = rowTexts(openTab(list, r -> !r.isEmpty()));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("通勤族|"));
    }
}
