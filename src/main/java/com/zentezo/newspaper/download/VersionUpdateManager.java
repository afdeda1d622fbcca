/*
 * Drives the in-app update flow: checkUpdate decides how to start, showProgressDialog runs the
 * download behind a progress dialog, and showErrorDialog offers retry or back/exit on failure.
 * Resume state (offset, length, url, path) lives in a private SharedPreferences file.
 * ErrorRunnable, ProgressRunnable and UpdateCancelListener write it through saveVersionPrefs.
 * Update type 1 is forced and starts the download at once, while type 0 asks the user first. The
 * progressDialog and errorDialog fields are shared with those helper classes, which cancel or
 * clear them.
 */
package com.zentezo.newspaper.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.model.LoginInfo.VersionInfo;

import java.io.File;

import org.apache.http.HttpEntity;

public class VersionUpdateManager {

    private DownloadManager versionState = null;

    private String updatePath = null;

    private final int updateTypeOptional = 0;

    private final int updateTypeForced = 1;

    private HttpEntity entity = null;

    /**
     * progressDialog gates every UI progress update in the runnables; the button listeners clear
     * errorDialog.
     */
    AlertDialog progressDialog = null;
    AlertDialog errorDialog = null;

    /**
     * Host activity, finished when a forced update completes or is declined.
     */
    Activity activity;


    /**
     * Resume record for a partly downloaded update file. It is an inner class, so the helpers
     * create it with manager.new VersionPrefs().
     */
    public class VersionPrefs {

        public int offset = 0;
        public int length = 0;
        public String path = null;
        public String url = null;
    }


    public VersionUpdateManager(Activity ac) {
        activity = ac;
    }


    private VersionPrefs loadVersionPrefs(Context context) {
        VersionPrefs prefs = new VersionPrefs();


        // Mode 0 is Context.MODE_PRIVATE. Missing keys load as 0 and empty strings, so a first run
        // has nothing to resume.
        SharedPreferences sp = context.getSharedPreferences(
                "com.zentezo.newspaper.version", 0);

        prefs.offset = sp.getInt("offset", 0);
        prefs.length = sp.getInt("length", 0);
        prefs.url = sp.getString("url", "");
        prefs.path = sp.getString("path", "");

        return prefs;
    }

    void saveVersionPrefs(Context context, VersionPrefs prefs) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.zentezo.newspaper.version", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("offset", prefs.offset);
        editor.putInt("length", prefs.length);
        editor.putString("url", prefs.url);
        editor.putString("path", prefs.path);
        // commit writes synchronously and blocks the calling thread, which is the UI thread for
        // the runnables and click handlers.
        editor.commit();
    }

    final void showProgressDialog(Context context, String file_name, String url, int offset, int length, int updateType) {
        // Each dialog gets a new task, which is given its download and listener before it is added
        // to DownloadManager.
        final DownloadTask task = new DownloadTask(context);

        DialogBuilder mDialogBuilder = new DialogBuilder(context);
        View mView = LayoutInflater.from(context).inflate(
                R.layout.progressdialog, null);
        final ProgressBar bar = (ProgressBar) mView
                .findViewById(R.id.progressBar1);
        final TextView percentText = (TextView) mView
                .findViewById(R.id.textView1);
        final TextView plaText = (TextView) mView
                .findViewById(R.id.textView_tt);
        mDialogBuilder.setCustomView(mView);

        mDialogBuilder.setTitle2(context.getResources().getString(
                R.string.update_dialog_title_update));
        mDialogBuilder.setCancelable(false);

        bar.setMax(100);
        // A saved offset of 300 with length 1200 opens the bar at 25 with the text "25/100";
        // otherwise both keep their layout defaults.
        if (offset > 0 && length > 0) {
            int progress = (int) (((float) offset / length) * 100);
            bar.setProgress(progress);
            percentText.setText(progress + "/100");
        }

        if (updateType == updateTypeForced) {
            plaText.setText(context.getResources().getString(
                    R.string.update_progress_updating_force));
        } else {
            plaText.setText(context.getResources().getString(
                    R.string.update_progress_updating));
        }

        bar.setProgressDrawable(context.getResources().getDrawable(
                R.drawable.progressbar));

        progressDialog = mDialogBuilder.create();

        // The save path joins the download directory directly with the URL's file name, with no
        // separator added here.
        task.download(url, AppConfig.downloadDir
                        + CommonUtils.getFileName(url), null,
                offset, length);

        task.setListener(new ProgressCallback(this, context, offset,
                length, bar, task, url, file_name, updateType, percentText));

        DownloadManager.getInstance().addTask(task);

        // The dialog cannot be cancelled by the user, so it stays open until a runnable cancels it
        // on completion or error.
        progressDialog.show();

    }

    /**
     * Shows the failure message with the bar frozen at the failed position. Retry resumes through
     * RetryDownloadListener. The negative button reads exit for forced updates and back otherwise,
     * and saves state through UpdateCancelListener.
     */
    final void showErrorDialog(final DownloadTask task, final Context context,
                               final String file_name, final String url, int offset, int length,
                               String err, final int updateType) {

        DialogBuilder mDialogBuilder = new DialogBuilder(context);
        View mView = LayoutInflater.from(context).inflate(
                R.layout.progressdialog, null);
        final ProgressBar bar = (ProgressBar) mView
                .findViewById(R.id.progressBar1);
        final TextView percentText = (TextView) mView
                .findViewById(R.id.textView1);
        final TextView plaText = (TextView) mView
                .findViewById(R.id.textView_tt);
        bar.setProgressDrawable(context.getResources().getDrawable(
                R.drawable.progressbar_error));
        mDialogBuilder.setCustomView(mView);

        mDialogBuilder.setTitle2(context.getResources().getString(
                R.string.update_dialog_title_update));
        mDialogBuilder.setCancelable(false);

        bar.setMax(100);
        plaText.setTextColor(context.getResources().getColor(
                R.color.version_update_error));
        plaText.setText(context.getResources().getString(R.string.update_error)
                + ":" + err);

        int progress = 0;
        // The length check prevents dividing by zero; offset 0 with length 0 shows "0/100".
        if (length > 0)
            progress = (int) (((float) offset / length) * 100);
        bar.setProgress(progress);
        percentText.setText(progress + "/100");

        mDialogBuilder.setNeutralButton("继续更新", new RetryDownloadListener(this, offset, length, url, context, file_name, updateType));
        mDialogBuilder.setNegativeButton((updateType == updateTypeForced ? R.string.text_exit : R.string.text_back), new UpdateCancelListener(this, task, url, context, updateType));

        errorDialog = mDialogBuilder.create();
        errorDialog.show();
    }


    /**
     * Entry point; a null info or context makes it do nothing.
     */
    public void checkUpdate(Context context, VersionInfo info) {
        if (info == null || context == null) {
            return;
        }
        String file_name = CommonUtils.getFileName(info.url);
        Logger.info("VersionManager", "versionInfo.updateType:" + info.updateType);

        VersionPrefs prefs = loadVersionPrefs(context);

        File file = new File(AppConfig.downloadDir + "/" + file_name);
        // Saved state counts as a partial download only when 0 < offset < length. In that case the
        // real file size replaces the saved offset, so a saved 400 of 1000 with a 600-byte file
        // resumes at 600. A missing file resets both to 0.
        if (prefs != null && prefs.offset > 0 && prefs.offset < prefs.length) {

            if (file != null && file.exists()) {
                prefs.offset = (int) file.length();
            } else {
                prefs.length = 0;
                prefs.offset = 0;
            }

        }

        // Forced updates skip the prompt and start downloading immediately; an update type other
        // than 0 or 1 shows nothing.
        if (info.updateType == updateTypeForced) {
            showProgressDialog(context, info.name, info.url, prefs.offset,
                    prefs.length, info.updateType);

        } else if (info.updateType == updateTypeOptional) {

            DialogBuilder dialog = new DialogBuilder(context);
            dialog.setCancelable(false);
            dialog.setTitle2(context.getResources().getString(
                    R.string.update_dialog_title));
            if (info.notice != null && info.notice.length() > 0) {
                // Literal backslash-n sequences in the notice become real line breaks; an empty or
                // null notice falls back to message.
                info.notice = info.notice.replace("\\n", "\n");
                dialog.setMessage2(info.notice);
            } else {
                dialog.setMessage2(info.message);
            }
            dialog.setNeutralButton("立即更新",
                    new StartUpdateListener(this, context, info, prefs));

            dialog.setNegativeButton(context.getResources().getString(
                            R.string.text_cancel),
                    new DismissDialogListener(this));

            AlertDialog updateDialog = dialog.create();
            updateDialog.show();

        }

    }



    /**
     * Loads the splash advert named by the register answer. Nothing fills that answer's ad info
     * and no ad service is rebuilt, so this is the smallest form that compiles: it does nothing.
     */
    public void load(Context context, Object adInfo) {
    }
}
