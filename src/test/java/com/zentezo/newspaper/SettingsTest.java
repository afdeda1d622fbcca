/*
 * Runs the settings screens under Robolectric against the local NewsServer that the standIn rule
 * starts on TestSupport.PORT, and checks what each screen shows and what it stores. Each test
 * opens SettingActivity through settings(), clicks its views, then reads back preferences, files,
 * database rows, toasts, dialogs and started intents. Network answers arrive in the background, so
 * the tests wait with TestSupport.waitFor, which steps the main looper and its clock. The update
 * tests share the version check that settings() starts and the helpers installIntent and
 * standInApk. Several tests stop the server to reach the failure paths.
 */
package com.zentezo.newspaper;

import static com.zentezo.newspaper.TestSupport.next;
import static com.zentezo.newspaper.TestSupport.texts;
import static com.zentezo.newspaper.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: settings, font, feedback and the version update, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application context that preferences, ProviderManager and the settings content resolver
     * are read through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Before each test the rule clears the static AppConfig state and starts a fresh server, and
     * it stops that server afterwards.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void up() throws Exception {
        // Registers block counts for the external storage path, so that StatFs queries on it
        // return non-zero values under Robolectric.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
        // The cache and download folders must exist before the tests write files into them.
        AppConfig.createDirectories(); // as the splash does on every start
    }

    /** Settings opened with the intent the home's settings button sends. */
    private SettingActivity settings() {
        // setup() drives the activity through create, start and resume, so its views and the
        // version request exist on return.
        Intent it = new Intent().setClassName(app, "com.zentezo.newspaper.SettingActivity");
        return Robolectric.buildActivity(SettingActivity.class, it).setup().get();
    }

    /**
     * Fetches the APK directly from the server and reads the whole body into memory, giving the
     * exact bytes a finished download must match.
     */
    private byte[] standInApk() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + TestSupport.PORT + "/apk/newspaper-3.3.apk").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void settingsShowTheVersionAndTheUpdateEntryTheStandInOffers() {
        SettingActivity s = settings();
        assertEquals("头条新闻 V3.2", TestSupport.text(s, R.id.tvVersion));
        // The version check answers asynchronously, so the looper is stepped for up to 30 s until
        // the entry turns visible.
        assertTrue(waitFor(() -> s.checkUpdateText.getVisibility() == View.VISIBLE));
        assertEquals("3.3", s.callback.version);
    }

    @Test
    public void noUpdateEntryWhenTheStandInIsDown() {
        // The server is stopped before the screen opens, so the version request itself fails.
        standIn.server.stop();
        SettingActivity s = settings();
        // The condition never holds, so this only runs the looper for about 1.5 s (30 rounds of 50
        // ms), giving a late answer time to show the entry.
        waitFor(() -> false, 1500);
        assertEquals(View.GONE, s.checkUpdateText.getVisibility());
    }

    @Test
    public void shareTheAppWithTheRegisterAnswersText() {
        // Runs the splash until it opens its next screen, so the state it leaves after registering
        // is in place before settings opens.
        next(Robolectric.buildActivity(SlashActivity.class).setup().get());
        SettingActivity s = settings();
        assertEquals(View.VISIBLE, s.shareText.getVisibility());
        s.shareText.performClick();
        // Sharing goes through a chooser, and the SEND intent itself travels inside the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("分享自晨报客户端", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearCacheEmptiesTheFoldersAndTables() throws Exception {
        // Puts one 1 MiB file in each of the three folders, 3 × 1048576 bytes in all, which the
        // label shows as 3.00M.
        for (String dir : new String[] {AppConfig.newsCacheDir, AppConfig.downloadDir, AppConfig.downloadUnzipDir}) {
            Files.write(new File(dir, "x.bin").toPath(), new byte[1024 * 1024]);
        }
        // A saved newspaper row, which the clear must also remove.
        ProviderManager.getInstance(app).saveNewspaperList("p1", "/some/path");
        SettingActivity s = settings();
        assertEquals("清除缓存(3.00M)", s.clearCacheText.getText().toString());
        s.clearCacheText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("清除缓存", "确认要清除缓存数据?")));
        // The positive button runs the clear, and the toast, label, files and table are checked
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("已经清空缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("清除缓存(0.00M)", s.clearCacheText.getText().toString());
        assertFalse(new File(AppConfig.downloadDir, "x.bin").exists());
        assertNull(ProviderManager.getInstance(app).getNewspaperPath("p1"));
    }

    @Test
    public void switchesStoreNightAndNoticeModes() {
        SettingActivity s = settings();
        // Each click toggles the stored value, so a second click returns it to false.
        s.notifyButton.performClick();
        assertTrue(Preferences.isNotifyEnabled(app));
        s.notifyButton.performClick();
        assertFalse(Preferences.isNotifyEnabled(app));
        s.mainPageTypeButton.performClick();
        assertTrue(Preferences.isMainPageEnabled(app));
    }

    @Test
    public void fontScreenStoresTheChoiceAndShowsItAgain() {
        SettingActivity s = settings();
        s.fontText.performClick();
        // The font screen is opened for a result with request code 101.
        ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(101, r.requestCode);
        Intent it = r.intent;
        // Built from the intent settings actually sent, so any extras it carries reach the screen.
        SettingFontActivity f = Robolectric.buildActivity(SettingFontActivity.class, it).setup().get();
        f.bigFontText.performClick();
        f.blackBgText.performClick();
        // setProgress calls the seek bar's change listener, so the brightness is written without a
        // drag.
        f.brightnessSeekBar.setProgress(60);
        assertEquals("2", AppConfig.getPreference(app, "FONT_SIZE"));
        assertTrue(Preferences.isNightMode(app));
        assertEquals(178, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        // A second instance built from the same intent must restore all three choices from
        // storage.
        SettingFontActivity again = Robolectric.buildActivity(SettingFontActivity.class, it).setup().get();
        // getCreatedFromResId tells which drawable a background was inflated from, so this shows
        // the big-font button drawn as pressed.
        assertEquals(R.drawable.bg_font_setting_right_pressed, shadowOf(again.bigFontText.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_font_setting_right_pressed, shadowOf(again.blackBgText.getBackground()).getCreatedFromResId());
        assertEquals(60, again.brightnessSeekBar.getProgress());
        assertEquals(178, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void otherFontAndFlowScreensStoreTheirChoice() {
        SettingFontActivity2 f = Robolectric.buildActivity(SettingFontActivity2.class).setup().get();
        // Choosing small stores "0", and only the chosen size shows its tick image.
        f.smallFontLayout.performClick();
        assertEquals("0", AppConfig.getPreference(app, "FONT_SIZE"));
        assertEquals(View.VISIBLE, f.smallFontImage.getVisibility());
        assertEquals(View.GONE, f.midFontImage.getVisibility());

        SettingFlowActivity flow = Robolectric.buildActivity(SettingFlowActivity.class).setup().get();
        // The flow choice is stored as a mode string, and a fresh screen must show the tick on
        // that row only.
        flow.txtFlowLayout.performClick();
        assertEquals("Mode_Txt", AppConfig.getPreference(app, "PREF_APP_MODE"));
        SettingFlowActivity again = Robolectric.buildActivity(SettingFlowActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.txtFlowImage.getVisibility());
        assertEquals(View.GONE, again.allFlowImage.getVisibility());
    }

    private AboutActivity feedback() {
        SettingActivity s = settings();
        // The about screen is built from the intent the feedback entry started, and its version
        // label is checked on the way.
        s.feedbackText.performClick();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, next(s)).setup().get();
        assertEquals("头条新闻客户端 V3.2", a.versionView.getText().toString());
        return a;
    }

    @Test
    public void feedbackReachesTheStandInAndEmptyTextIsRefused() {
        AboutActivity a = feedback();
        // Whitespace-only text counts as empty, so it is refused with a toast.
        a.editText.setText("  ");
        a.submitButton.performClick();
        assertEquals("内容不能为空。", ShadowToast.getTextOfLatestToast());
        // The ampersand checks that the text reaches the server intact through the request
        // encoding.
        a.editText.setText("字再大一点 & 更多图片");
        a.submitButton.performClick();
        assertTrue(waitFor(() -> "反馈信息已提交，感谢您的意见反馈。".equals(ShadowToast.getTextOfLatestToast())));
        // The server recorded exactly one feedback, the non-blank one.
        assertEquals(Collections.singletonList("字再大一点 & 更多图片"), standIn.server.feedback());
        // The input box is emptied only after a successful send.
        assertEquals("", a.editText.getText().toString());
    }

    @Test
    public void feedbackFailureKeepsTheText() {
        AboutActivity a = feedback();
        // Stopped after the screen opens, so only the submit fails, and the text stays in the box
        // for a retry.
        standIn.server.stop();
        a.editText.setText("意见");
        a.submitButton.performClick();
        assertTrue(waitFor(() -> "网络连接失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("意见", a.editText.getText().toString());
    }

    /** The install intent, once the progress dialog has reached 100/100 and closed. */
    private static Intent installIntent(SettingActivity s, AlertDialog progress) {
        // The progress label reaching 100/100 marks a finished download, and the dialog must
        // already be closed by then.
        assertTrue(waitFor(() -> "100/100".equals(((TextView) progress.findViewById(R.id.textView1)).getText().toString())));
        assertFalse(progress.isShowing());
        // getNextStartedActivity removes the intent from the queue, so each install intent is read
        // only once.
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i;
    }

    @Test
    public void updateDownloadsTheApkWholeAndInstallsIt() throws Exception {
        SettingActivity s = settings();
        // Waits for the version check, so that the click has an update to offer.
        waitFor(() -> s.checkUpdateText.getVisibility() == View.VISIBLE);
        s.checkUpdateText.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本", "新增夜间模式，修复已知问题。")));
        // In this prompt the neutral button starts the download.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        Intent install = installIntent(s, ShadowAlertDialog.getLatestAlertDialog());
        File apk = new File(AppConfig.downloadDir + "newspaper-3.3.apk");
        assertEquals(android.net.Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(standInApk(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anInterruptedUpdateResumesFromThePartFileAfterTheErrorDialog() throws Exception {
        // A file holding the first 1000 bytes, together with offset 1000 and the full length in
        // the version preferences, reproduces a download stopped at 1000 of whole.length bytes.
        byte[] whole = standInApk();
        File apk = new File(AppConfig.downloadDir + "newspaper-3.3.apk");
        try (FileOutputStream o = new FileOutputStream(apk)) {
            o.write(whole, 0, 1000);
        }
        app.getSharedPreferences("com.zentezo.newspaper.version", Context.MODE_PRIVATE).edit()
                .putInt("offset", 1000).putInt("length", whole.length).commit();
        SettingActivity s = settings();
        waitFor(() -> s.checkUpdateText.getVisibility() == View.VISIBLE);
        // Stopped only after the version check has answered, so the download is what fails, and
        // the error dialog with the continue entry appears.
        standIn.server.stop();
        s.checkUpdateText.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(() -> texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("继续更新")));

        // Restarts the server on the same port, so the continue button can fetch the rest of the
        // file.
        standIn.restart();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        installIntent(s, ShadowAlertDialog.getLatestAlertDialog());
        // A file equal to whole shows the resumed bytes were joined onto the first 1000 with
        // nothing repeated or lost.
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void backToTheFrontAsksForTheVersionAgain() {
        // With a launcher as the top task, the app counts as sent to the background when it stops.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        Intent it = new Intent().setClassName(app, "com.zentezo.newspaper.SettingActivity");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, it).setup();
        // Typed as BFActivity, whose pendingRefresh and pendingCallback fields the test reads.
        BFActivity s = c.get();
        // Once stopped in the background, the pending refresh clears and no version answer is
        // held.
        c.pause().stop();
        assertTrue(waitFor(() -> !s.pendingRefresh));
        assertNull(s.pendingCallback);
        // Coming back to the front sends the version request again, and the answer is kept in
        // pendingCallback.
        c.restart();
        assertTrue(waitFor(() -> s.pendingCallback != null));
        assertEquals("3.3", s.pendingCallback.version);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // only a forced update opens the download here
    }
}
