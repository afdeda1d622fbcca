/*
 * Loads a product's list of back-issue papers over an HTTP POST built by DataActionManager, merges
 * it with papers already held in items, and shows each one as a list row whose buttons start,
 * resume or delete a download. readItems(XmlPacket) parses the response, stamps productId and the
 * on-disk state onto each paper, keeps earlier-downloaded papers the server no longer lists, then
 * wraps every paper in AppListItemData. Each row's updateView resets its widgets, reattaches to
 * any running DownloadTask found in DownloadManager, and stores a ViewHolder in both button tags
 * so the shared click listener can reach onDownloadClick or deletePaper. updateProgressState turns
 * a paper's offset and length into progress and button states, and uses the progress bar's paperId
 * tag so updates meant for another paper skip a reused row. When the activity is destroyed, items
 * are written to the history content provider, replacing that product's earlier rows.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.HeaderFooterListAdapter;
import com.zentezo.framework.activity.ListBaseActivity;
import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.HttpListPage;
import com.zentezo.framework.loader.HostResolver;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.response.XmlPacket;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.download.DownloadManager;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.PaperList;
import com.zentezo.newspaper.model.PaperList.PaperInfo;
import com.zentezo.newspaper.model.Preferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HistoryPaperListDataFactory extends HttpListPage
{
    /**
     * Request for the product's paper list, built once in init; its body and headers are reused by
     * generateHttpEntity and generateMakeHttpHead on every load.
     */
    HttpRequest listData = null;
    /**
     * Read from the launching intent's "productId" extra; used as the filter when history rows are
     * replaced and stamped onto every parsed paper.
     */
    String productId = null;
    /**
     * Stays false until readItems(XmlPacket) runs; until then readItems() returns null even if
     * items already holds papers from the constructor's collection.
     */
    boolean dataLoaded = false;
    private final long maxCacheSize = 3 * 1024 * 1024;
    /**
     * Taken from the activity in init and used by AppListItemData.getView to inflate each row.
     */
    private LayoutInflater inflater;

    public HistoryPaperListDataFactory(Activity activity)
    {
        super(activity);
        // init reads the inherited activity field, so it has to run after the super call that
        // receives the activity.
        init();
    }

    public HistoryPaperListDataFactory(Activity activity,
            Collection<?> collection)
    {
        super(activity, collection);
        init();
    }

    /**
     * Linear search over a snapshot array, comparing with obj.equals, so obj must not be null;
     * returns -1 for a null collection or no match. Example: c = [a, b, c] and obj equal to b
     * returns 1.
     */
    private int indexOf(Collection<?> c, Object obj)
    {
        if (c != null)
        {
            int s = c.size();
            Object[] os = c.toArray();
            for (int i = 0; i < s; i++)
            {
                if (obj.equals(os[i]))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resets dataLoaded, fetches the inflater and productId, and builds the list request only if
     * none exists yet, so a second init keeps the first request.
     */
    private void init()
    {
        this.dataLoaded = false;
        inflater = activity.getLayoutInflater();
        Intent intent = activity.getIntent();
        productId = intent.getStringExtra("productId");
        if (this.listData == null)
        {
            // Asks for entries 0 through Integer.MAX_VALUE - 1 in a single request, which matches
            // getPageInfo returning null.
            this.listData = DataActionManager.getInstance(activity)
                    .getMnProductPaperList(productId, 0, Integer.MAX_VALUE - 1);
        }
        if (activity != null && activity instanceof ListBaseActivity)
        {
            ListView listView = (ListView) ((ListBrowserActivity) activity)
                    .isNotCurrentActivity();
            if (listView != null)
            {
            }
        }
    }

    /**
     * Widget references and the paper for one row; the same instance is set as the tag of both
     * buttons so a click can recover the whole row.
     */
    public class ViewHolder
    {
        public ViewGroup progressbarFrame = null;
        public ProgressBar progressBar = null;
        public Button downloadButton = null;
        Button downloadButton2;
        public TextView progressTextView = null;
        TextView time;
        ImageView imageView;
        public PaperList.PaperInfo paperInfo;
    }

    /**
     * Binds the task's progress callbacks to this row's widgets through a PaperDownloadListener;
     * called both for new downloads and when updateView reattaches to a task that is already
     * running.
     */
    private void setDownloadListener(ImageView downloadLogo, TextView time,
            final Button downloadButton, final ProgressBar downloadPb,
            final TextView downloadNumTxt, final ViewGroup progressbarFrame,
            Button down_button, final PaperList.PaperInfo paperInfo,
            final DownloadTask task, final boolean isOnTab)
    {
        task.setListener(new PaperDownloadListener(this, downloadPb,
                paperInfo, downloadLogo, time, progressbarFrame,
                downloadNumTxt, downloadButton, down_button, task));
    }

    /**
     * Returns without doing anything if the progress frame, progress bar, text, main button or
     * paper is missing; nothing is downloaded when paperUrl is null.
     */
    final void startDownload(ImageView downloadLogo, TextView time,
            final Button downloadButton, final ProgressBar downloadPb,
            final TextView downloadNumTxt, final ViewGroup progressbarFrame,
            Button down_button, final PaperList.PaperInfo paperInfo,
            boolean isOnTab)
    {
        if (progressbarFrame == null || downloadPb == null
                || downloadPb == null || downloadNumTxt == null
                || downloadButton == null || paperInfo == null)
        {
            return;
        }
        String downUrl = paperInfo.paperUrl;
        if (downUrl != null)
        {
            // The local file name comes from the URL, so onDownloadClick, deletePaper and
            // updateInfo find the same file by rebuilding this path.
            String save = AppConfig.downloadDir
                    + CommonUtils.getFileName(downUrl);
            Logger.i(simpleName, "fileName=" + CommonUtils.getFileName(downUrl));
            DownloadTask task = new DownloadTask(activity);
            // Hands over the paper's stored offset and length; onDownloadClick zeroes the offset
            // first when the local file is gone, so a missing file is not resumed from a stale
            // position.
            task.download(downUrl, save, null, paperInfo.paperOffset,
                    paperInfo.paperLength);
            setDownloadListener(downloadLogo, time, downloadButton, downloadPb,
                    downloadNumTxt, progressbarFrame, down_button, paperInfo,
                    task, isOnTab);
            // The listener is attached before the task is queued. When addTask returns false a
            // short toast is shown and the row is drawn straight away as downloading at the
            // paper's current offset.
            boolean temp = DownloadManager.getInstance().addTask(task);
            if (!temp)
            {
                Toast.makeText(activity, "您的下载进入排队状态", Toast.LENGTH_SHORT)
                        .show();
                setProgressBarDrawable(downloadPb, R.drawable.progressbar);
                updateProgressState(true, downloadLogo, time, progressbarFrame,
                        downloadPb, downloadNumTxt, downloadButton,
                        down_button, paperInfo.paperOffset, paperInfo.paperLength,
                        paperInfo.paperId);
            }
        }
    }

    /**
     * Swaps the progress drawable while keeping the old one's bounds so the bar keeps its size.
     */
    void setProgressBarDrawable(ProgressBar progressBar,
            int defaultProgressbar)
    {
        if (progressBar != null)
        {
            Drawable sd = activity.getResources()
                    .getDrawable(defaultProgressbar);
            sd.setBounds(progressBar.getProgressDrawable().getBounds());
            progressBar.setProgressDrawable(sd);
            // Moving progress up by one and back forces the bar to redraw with the new drawable
            // while ending at the same value, e.g. 40 becomes 41 and then 40 again.
            progressBar.setProgress(progressBar.getProgress() + 1);
            progressBar.setProgress(progressBar.getProgress() - 1);
        }
    }

    /**
     * Sends a download record to the service: headers for productId, the current time as
     * yyyyMMddhhmmss in the Asia/Shanghai zone, paperId and paperKey are turned into a request by
     * DataActionManager.logReceive, and the reply goes to downloadCallback.
     */
    final void requestPaperDownload(PaperList.PaperInfo fPaperInfo)
    {
        Vector<Header> headers = new Vector<Header>();
        headers.add(new BasicHeader("productId", "" + fPaperInfo.productId));
        DateFormat format = new SimpleDateFormat("yyyyMMddhhmmss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String date10 = format.format(date);
        headers.add(new BasicHeader("time", date10 + ""));
        headers.add(new BasicHeader("paperId", fPaperInfo.paperId + ""));
        headers.add(new BasicHeader("paperKey", fPaperInfo.paperKey + ""));
        HttpRequest request = DataActionManager.getInstance(activity)
                .logReceive("pkgDownload", headers);
        UrlLoader.getInstance(activity).loadUrl(
                "http://203.0.113.10/TTNews/service", request.body,
                new HeaderRequest(activity, request.headers), downloadCallback);
    }

    /**
     * Resume path: taken when the second button shows the download-again text, or when the paper
     * already has a positive offset; any other state asks for confirmation first.
     */
    final void onDownloadClick(ViewHolder lHolder,
            PaperList.PaperInfo lPaperInfo, boolean isOnTab)
    {
        if ((lHolder.downloadButton2.getVisibility() == View.VISIBLE && lHolder.downloadButton2
                .getText().equals(
                        activity.getResources().getString(
                                R.string.download_again)))
                || (lPaperInfo != null && lPaperInfo.paperOffset > 0))
        {
            File file = new File(AppConfig.downloadDir
                    + CommonUtils.getFileName(lPaperInfo.paperUrl));
            // With no local file there is nothing to continue, so the offset goes back to 0 and
            // the download starts from the beginning.
            if (file == null || !file.exists())
            {
                lPaperInfo.paperOffset = 0;
            }
            Toast.makeText(activity, "开始继续下载!", Toast.LENGTH_SHORT).show();
            startDownload(lHolder.imageView, lHolder.time, lHolder.downloadButton, lHolder.progressBar,
                    lHolder.progressTextView, lHolder.progressbarFrame, lHolder.downloadButton2, lPaperInfo, isOnTab);
        }
        else
        {
            // The dialog cannot be dismissed by back or outside taps, so the user must choose; the
            // confirm button hands the row to RetryDownloadListener and the cancel button goes to
            // LoginFailDialogListener.
            DialogBuilder mDialogBuilder = new DialogBuilder(activity);
            mDialogBuilder.setCancelable(false);
            mDialogBuilder.setTitle2("下载确认");
            String msg = "您确定下载”" + lPaperInfo.paperTitle + "“到本地吗 ？";
            mDialogBuilder.setMessage2(msg);
            mDialogBuilder.setNeutralButton(
                    activity.getResources().getString(R.string.text_sure),
                    new RetryDownloadListener(this, lHolder, lPaperInfo,
                            isOnTab));
            mDialogBuilder.setNegativeButton(
                    activity.getResources().getString(R.string.text_cancel),
                    new LoginFailDialogListener(this));
            mDialogBuilder.create().show();
        }
    }

    /**
     * Replaces this product's history rows with the given papers: rows matching productId are
     * deleted if any exist, then one row per paper is inserted with every stored field. Does
     * nothing for a null or empty list.
     */
    private void savePaperHistory(ArrayList<?> datas, Context context)
    {
        if (datas != null && datas.size() > 0)
        {
            Cursor cursor = null;
            try
            {
                ContentResolver resolver = context.getContentResolver();
                cursor = resolver.query(AppConfig.historyPaperUri, null,
                        "productID = ?", new String[] { productId }, null);
                if (cursor.getCount() > 0)
                {
                    String where = "productID = ?";
                    resolver.delete(AppConfig.historyPaperUri, where, new String[] { productId });
                    cursor.close();
                }
                cursor = resolver.query(AppConfig.historyPaperUri, null, null,
                        null, null);
                Logger.i(simpleName,
                        "savePaperHistoryToSqlite:" + datas.size());
                // The unchecked cast assumes every element is a PaperInfo; any failure is caught
                // below, which stops the remaining inserts but never escapes to the caller.
                for (PaperInfo paperInfo : (ArrayList<PaperInfo>) datas)
                {
                    ContentValues values = new ContentValues();
                    values.put("productID", paperInfo.productId);
                    values.put("paperTime", paperInfo.paperTime);
                    values.put("paperId", paperInfo.paperId);
                    values.put("paperKey", paperInfo.paperKey);
                    values.put("newsKey", paperInfo.newsKey);
                    values.put("paperTitle", paperInfo.paperTitle);
                    values.put("paperSize", paperInfo.paperSize);
                    values.put("paperCover", paperInfo.paperCover);
                    values.put("paperUrl", paperInfo.paperUrl);
                    values.put("paperOffset", paperInfo.paperOffset);
                    values.put("paperLength", paperInfo.paperLength);
                    resolver.insert(AppConfig.historyPaperUri, values);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Draws one row's download state from currentPosition and totalPosition. The call is dropped
     * when a required widget is missing or when the progress bar's tag is not this paper's id,
     * which means the row has since been bound to another paper.
     */
    final void updateProgressState(boolean isDownloading, ImageView imageView,
            TextView time, ViewGroup progressbarFrame, ProgressBar progressBar,
            TextView progressTextView, Button downloadButton, Button downloadButton2,
            long currentPosition, long totalPosition, String id)
    {
        if (progressbarFrame == null || progressBar == null
                || progressBar == null || progressTextView == null
                || downloadButton == null
                || !progressBar.getTag().equals(id))
        {
            return;
        }
        if (currentPosition > 0)
        {
            // Partial download: the percentage is truncated, e.g. 300 of 1200 bytes gives 0.25 and
            // shows 25%. A running download shows the second button as cancel with the downloading
            // background; a stopped one shows the download-again text instead.
            if (currentPosition < totalPosition)
            {
                progressbarFrame.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                float fl = (float) currentPosition / (float) totalPosition;
                int process = (int) (fl * 100);
                progressBar.setProgress(process);
                progressTextView.setText(process + "%");
                if (isDownloading)
                {
                    downloadButton.setEnabled(false);
                    downloadButton.setVisibility(View.GONE);
                    downloadButton2.setVisibility(View.VISIBLE);
                    downloadButton2.setText("取消");
                    downloadButton2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.downloading));
                    downloadButton2.setEnabled(true);
                }
                else
                {
                    downloadButton2.setVisibility(View.VISIBLE);
                    if (!downloadButton2.isEnabled())
                    {
                        downloadButton2.setEnabled(true);
                    }
                    downloadButton2.setText(R.string.download_again);
                    if (downloadButton.getVisibility() == View.VISIBLE)
                    {
                        downloadButton.setEnabled(false);
                        downloadButton.setVisibility(View.GONE);
                    }
                }
            }
            else if (currentPosition == totalPosition)
            {
                downloadButton2.setVisibility(View.GONE);
                if (downloadButton.getVisibility() == View.GONE)
                {
                    downloadButton.setVisibility(View.VISIBLE);
                }
                downloadButton.setText("删除");
                downloadButton.setEnabled(true);
                downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.download_delete_bg), null, null);
                progressbarFrame.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        else if (currentPosition == 0)
        {
            if (progressbarFrame.getVisibility() == View.GONE)
            {
                progressbarFrame.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                time.setVisibility(View.GONE);
                progressTextView.setText("0%");
            }
            downloadButton.setEnabled(false);
            downloadButton.setVisibility(View.GONE);
            downloadButton2.setVisibility(View.VISIBLE);
            downloadButton2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.downloading));
            downloadButton2.setText("取消");
            downloadButton2.setEnabled(true);
        }
        else if (currentPosition < 0)
        {
            downloadButton.setEnabled(false);
            downloadButton.setVisibility(View.GONE);
            downloadButton2.setVisibility(View.VISIBLE);
            downloadButton2.setEnabled(true);
            downloadButton2.setText(R.string.download_again);
        }
    }

    /**
     * Marks a paper as fully downloaded when its local file exists and opens as a zip: offset and
     * length are both set to the file size, which updateProgressState treats as finished. If the
     * file is missing or cannot be opened, the values stay unchanged.
     */
    public static void updateInfo(PaperInfo paperInfo)
    {
        if (paperInfo != null)
        {
            File file = new File(AppConfig.downloadDir + "/"
                    + CommonUtils.getFileName(paperInfo.paperUrl));
            if (file != null && file.exists())
            {
                try
                {
                    ZipFile zip = new ZipFile(file);
                    paperInfo.paperOffset = file.length();
                    paperInfo.paperLength = file.length();
                    zip.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the paper's local file. When the file existed and its paperTime is more than 7 days
     * old, the paper is also removed from items and from the list adapter; otherwise, or when
     * there was no file, the paper is reset to offset 0 and the row returns to the download
     * button. Errors are only logged.
     */
    public void deletePaper(PaperList.PaperInfo paperInfo, ViewHolder holder)
    {
        try
        {
            File file = new File(AppConfig.downloadDir
                    + CommonUtils.getFileName(paperInfo.paperUrl));
            if (file != null && file.exists())
            {
                file.delete();
                // Stays 0 when paperTime is null, so such a paper is never removed, only reset.
                int delTime = 0;
                if (paperInfo.paperTime != null)
                {
                    delTime = CommonUtils.daysBetween(null, paperInfo.paperTime);
                }
                Logger.d(simpleName, "deletePaper1=" + delTime);
                if (delTime > 7 && activity != null && activity instanceof ListBrowserActivity)
                {
                    Logger.d(simpleName, "deletePaper1_1=" + delTime);
                    ListView listView = (ListView) ((ListBrowserActivity) activity).isNotCurrentActivity();
                    // The position is taken before items changes, so the adapter removes the entry
                    // at the same index the paper had in items.
                    int indexOf = indexOf(items, paperInfo);
                    if (listView != null && indexOf != -1)
                    {
                        if (items != null)
                        {
                            items.remove(paperInfo);
                        }
                        ((HeaderFooterListAdapter) listView.getAdapter()).removeItem(indexOf);
                    }
                }
                else
                {
                    Logger.d(simpleName, "deletePaper1_2=" + paperInfo.paperOffset + "," + paperInfo.paperLength);
                    paperInfo.paperOffset = 0;
                    paperInfo.paperLength = 0;
                    holder.downloadButton.setText("下载");
                    holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            activity.getResources().getDrawable(
                                    R.drawable.download_bg), null, null);
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            else
            {
                Logger.d(simpleName, "deletePaper2=" + paperInfo.paperOffset + "," + paperInfo.paperLength);
                paperInfo.paperOffset = 0;
                paperInfo.paperLength = 0;
                holder.downloadButton.setText("下载");
                holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.download_bg), null, null);
                holder.imageView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e(simpleName, "MSG_LOGIN_FAIL reason=" + e.getMessage());
        }
    }

    /**
     * Adapter entry for one paper; holds the PaperInfo and binds it to a row view.
     */
    protected class AppListItemData extends AdapterItem
    {
        private PaperInfo paper;

        public AppListItemData(PaperInfo bookBaseInfo)
        {
            this.paper = bookBaseInfo;
        }

        @Override
        public View getView(int index, ViewGroup parent)
        {
            // Each call inflates a new row with no parent and binds it through updateView.
            View view = inflater.inflate(R.layout.history_paper_item, null);
            updateView(view, index, parent);
            return view;
        }

        /**
         * Rows can be reused, so every widget is first reset to the not-downloaded state before
         * the paper's actual state is applied.
         */
        @Override
        public void updateView(View convertView, int index, ViewGroup parent)
         {
            LinearLayout bottom1 = (LinearLayout) convertView.findViewById(R.id.item_layout_history);
            LinearLayout bottom2 =  (LinearLayout) convertView.findViewById(R.id.item_layout_history_1);
            TextView title = (TextView) convertView.findViewById(R.id.dynamic_info);
            title.setText(paper.paperTitle);

            TextView time = (TextView) convertView.findViewById(R.id.dynamic_time);
            time.setText(paper.paperTime);

            ViewGroup progressbarFrame = (ViewGroup) convertView.findViewById(R.id.download_progressbar);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            // This tag is what updateProgressState checks, so progress for a different paper never
            // draws on this row.
            progressBar.setTag(paper.paperId);
            TextView progressTextView = (TextView) convertView.findViewById(R.id.progress_num);

            Button downloadButton = (Button) convertView.findViewById(R.id.down_button);
            Button downloadButton2 = (Button) convertView.findViewById(R.id.down_button2);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.download_over);

            time.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressTextView.setText("");
            progressbarFrame.setVisibility(View.GONE);
            setProgressBarDrawable(progressBar, R.drawable.progressbar);

            downloadButton.setText("下载");
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    activity.getResources().getDrawable(
                            R.drawable.download_bg), null, null);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton2.setText("取消");
            downloadButton2.setEnabled(false);
            downloadButton2.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

            // A running task is found by the paper's URL; its downloaded and total sizes replace
            // the paper's values and the row is attached to the task's listener.
            DownloadTask task = DownloadManager.getInstance().findTask(paper.paperUrl);
            boolean isDownloading = false;
            if (task != null)
            {
                Logger.i(simpleName, "updateView=1=" + paper.paperUrl);
                isDownloading = true;
                paper.paperOffset = task.getDownloadedSize();
                paper.paperLength = task.getTotalSize();
                setDownloadListener(imageView, time, downloadButton,
                        progressBar, progressTextView, progressbarFrame,
                        downloadButton2, paper, task, false);
                if (task.isFinished())
                {
                    // A finished task is removed from the manager here, but the row is still drawn
                    // from its final sizes.
                    DownloadManager.getInstance().removeTask(task);
                    Logger.i(simpleName, "updateView=2");
                }
                updateProgressState(isDownloading, imageView, time, progressbarFrame,
                        progressBar, progressTextView, downloadButton, downloadButton2, paper.paperOffset,
                        paper.paperLength, paper.paperId);
            }
            // No active task but some data on disk, whether partial or complete: the error
            // drawables are applied first and updateProgressState then picks the row state. For a
            // file marked complete by updateInfo, offset equals length, so the finished layout
            // hides the bar again.
            if (!isDownloading && paper.paperOffset > 0)
            {
                setProgressBarDrawable(progressBar, R.drawable.progressbar_error);
                downloadButton2.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.download_error_normal));
                updateProgressState(isDownloading, imageView, time, progressbarFrame, progressBar,
                        progressTextView, downloadButton, downloadButton2, paper.paperOffset,
                        paper.paperLength, paper.paperId);
                Logger.i(simpleName, "updateView=3");
            }

            // The holder is built after the state is drawn and is shared by both buttons, so one
            // listener can tell which row and paper was clicked.
            ViewHolder holder = new ViewHolder();
            holder.progressbarFrame = progressbarFrame;
            holder.downloadButton = downloadButton;
            holder.downloadButton2 = downloadButton2;
            holder.progressTextView = progressTextView;
            holder.progressBar = progressBar;
            holder.time = time;
            holder.imageView = imageView;
            holder.paperInfo = paper;
            downloadButton.setTag(holder);
            downloadButton.setOnClickListener(buttonClickListener);
            downloadButton2.setTag(holder);
            downloadButton2.setOnClickListener(buttonClickListener);

            // The paper itself is the row tag read by itemClickListener.
            convertView.setTag(paper);
            convertView.setOnClickListener(itemClickListener);
            Logger.i(simpleName, "itemInfo=" + index + "," + paper.paperOffset
                    + "," + paper.paperLength + "," + paper.paperUrl);

            // Setup background
            if (Preferences.isNightMode(convertView.getContext()))
            {
                bottom2.setBackgroundColor(convertView.getResources().getColor(R.color.night_bk_color));
                bottom1.setBackgroundColor(convertView.getResources().getColor(R.color.night_productlist_line_color));
                title.setTextColor(convertView.getResources().getColor(R.color.night_productlist_txt_color));
            }
            else
            {
                bottom2.setBackgroundColor(convertView.getResources().getColor(R.color.day_productlist_item_background_color));
                bottom1.setBackgroundColor(convertView.getResources().getColor(R.color.day_productlist_line_color));
                title.setTextColor(convertView.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * The three handlers are created with this factory so they can call back into it; the response
     * parser receives replies to requestPaperDownload, and the button listener is shared by every
     * row.
     */
    ResponseHandler downloadCallback = new UpHeaderLogParser(this);
    OnClickListener itemClickListener = new HistoryPaperClickListener(this);
    OnClickListener buttonClickListener = new HistoryItemClickListener(this);

    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        super.onActivityCreate(savedInstanceState);
    }

    /**
     * Saves the current items as this product's history once the superclass has handled
     * destruction.
     */
    @Override
    public void onActivityDestroy()
    {
        super.onActivityDestroy();
        if (DownloadManager.getInstance() != null)
        {
        }
        savePaperHistory((ArrayList<PaperInfo>) items, activity);
    }


    /**
     * POST body for the list request; returns null when no request was built or the body cannot be
     * encoded.
     */
    @Override
    public HttpEntity generateHttpEntity()
    {
        try
        {
            if (listData != null)
            {
                return new StringEntity(listData.body);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the list request's headers for the loader; returns null without a request.
     */
    @Override
    public HostResolver generateMakeHttpHead()
    {
        if (this.listData != null)
        {
            return new HeaderRequest(activity, listData.headers);
        }
        return null;
    }

    @Override
    public PageInfo getPageInfo()
    {
        return null;
    }

    /**
     * Always false, so the list is requested by POST with the body from generateHttpEntity.
     */
    @Override
    public boolean isHttpGet()
    {
        return false;
    }

    /**
     * Wraps each paper in items as a row entry. Returns null before the first response or when
     * items is null, and an empty list when items is empty.
     */
    @Override
    public List readItems()
    {
        if (items != null && dataLoaded)
        {
            List<AppListItemData> list = new ArrayList<AppListItemData>();
            if (items != null && items.size() > 0)
            {
                for (Object app : this.items)
                {
                    list.add(new AppListItemData((PaperInfo) app));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * dataLoaded is set first so every exit that falls back to readItems() yields a list, even for
     * a null packet or a failed parse.
     */
    @Override
    public List readItems(XmlPacket packet)
    {
        this.dataLoaded = true;
        ArrayList<PaperInfo> datas = null;
        if (packet == null)
        {
            return readItems();
        }
        try
        {
            PaperList paperList = DataBaseManager.getInstance(activity).explainGetMnProductPaperList(packet.getText());
            if (paperList != null)
            {
                datas = (ArrayList<PaperInfo>) paperList.papers;
            }
            if (datas == null || datas.size() < 0)
            {
                return readItems();
            }
            else
            {
                Logger.i(simpleName, "xmldata size=" + datas.size());
                // This is the same list object as items, so the removal loop below changes items
                // directly.
                ArrayList<PaperInfo> listPaperInfos = (ArrayList<PaperInfo>) items;
                PaperInfo paperInfo = null;
                for (int i = 0; i < datas.size(); i++)
                {
                    paperInfo = datas.get(i);
                    paperInfo.productId = productId;
                    // Each new paper gets this product's id and, if its file is already on disk, a
                    // complete offset and length.
                    updateInfo(paperInfo);
                }
                // With no earlier papers, the new list simply becomes items.
                if (listPaperInfos == null || listPaperInfos.size() <= 0)
                {
                    items = datas;
                    return readItems();
                }
                if (datas != null && datas.size() <= 0)
                {
                    return readItems();
                }
                else
                {
                    // 移除未下载过的数据
                    for (int i = 0; i < listPaperInfos.size(); i++)
                    {
                        PaperInfo p = listPaperInfos.get(i);
                        if (p.paperOffset == 0)
                        {
                            listPaperInfos.remove(p);
                            i--;
                        }
                    }
                    ArrayList<PaperInfo> tempList = new ArrayList<PaperInfo>();
                    for (int i = 0, len1 = listPaperInfos.size(); i < len1; i++)
                    {
                        paperInfo = null;
                        PaperInfo getP = listPaperInfos.get(i);
                        boolean isexit = false;
                        // A kept earlier paper with the same paperId in the new list passes on its
                        // offset and length, overriding what updateInfo set; earlier papers with
                        // no match are collected for appending.
                        for (int j = 0, len2 = datas.size(); j < len2; j++)
                        {
                            paperInfo = datas.get(j);
                            if (paperInfo != null && getP != null && getP.paperId.equals(paperInfo.paperId))
                            {
                                paperInfo.paperOffset = getP.paperOffset;
                                paperInfo.paperLength = getP.paperLength;
                                isexit = true;
                            }
                        }
                        if (!isexit && getP != null) // 之前已下载过的数据，新请求的list里没有
                        {
                            tempList.add(getP);
                            Logger.i(simpleName, "tempList.add=" + paperInfo.toString());
                        }
                    }
                    // items is rebuilt as the new list followed by earlier downloads the server no
                    // longer returns. Example: kept [B, D] and new [B, E] give [B with B's old
                    // sizes, E, D].
                    items.removeAll(items);
                    items.addAll(datas);
                    if (tempList != null && tempList.size() > 0)
                    {
                        items.addAll(tempList);
                    }
                    return readItems();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return readItems();
    }

}
