/*
 * Keeps one shared list of file download tasks. At most three tasks run at a time and later ones
 * wait in order. A task is set up with download() and then passed to addTask. When a running task
 * is removed, the first waiting one, at index 3, is started. start() sends a ranged request
 * through UrlLoader, and the response goes to DownloadParser. The parser checks free storage and
 * the HTTP status, reads the full size from Content-Range, and appends bytes to the save file
 * while reporting progress. When it is done, it either asks again for the missing range or opens a
 * finished .apk in the package installer.
 */
package com.zentezo.newspaper.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlCacheManager;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.util.StorageUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class DownloadManager
{
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static DownloadManager instance = null;
  private final int maxTasks = 3;

  /**
   * Running tasks occupy indexes 0 to 2, and waiting tasks follow in the order they were added.
   */
  private Vector tasks = new Vector();

  public static DownloadManager getInstance()
  {
    if (instance == null)
    {
      Logger.i("DownloadUtil", "getDownloadUtil is null");
      instance = new DownloadManager();
    }
    return instance;
  }

  /**
   * Linear search that returns the first task whose url equals the given one; a null url always
   * gives null.
   */
  public DownloadTask findTask(String url)
  {
    if (this.tasks != null)
    {
      synchronized (this.tasks) {
        for (Iterator it = this.tasks.iterator(); it.hasNext(); ) {
          DownloadTask task = (DownloadTask)it.next();
          if ((task == null) || (task.url == null) || (url == null) || (!task.url.equals(url)))
            continue;
          return task;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Returns true only when the task starts now. A url already in the list returns false and adds
   * nothing. With three tasks present, a fourth is appended at index 3 to wait, and the call
   * returns false.
   */
  public boolean addTask(DownloadTask task)
  {
    int i;
    if ((this.tasks != null) && (task != null)) {
      for (i = 0; i < this.tasks.size(); i++) {
        // task.url is dereferenced here, so download() must have set it before addTask is called.
        if (task.url.equals(((DownloadTask)this.tasks.get(i)).url))
        {
          return false;
        }
      }

      synchronized (this.tasks) {
        if (this.tasks.size() < 3) {
          this.tasks.add(task);
          task.start();
          return true;
        }

        this.tasks.add(task);
        return false;
      }
    }

    return false;
  }

  /**
   * Every task in the list, running or waiting, gets an onError with code 0.
   */
  public void notifyAllFailed() {
    if ((this.tasks != null) && (this.tasks.size() > 0))
      try {
        synchronized (this.tasks) {
          for (int i = 0; i < this.tasks.size(); i++) {
            ((DownloadTask)this.tasks.get(i)).notifyNetworkError();
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * release() runs even for a task not in the list. For a listed task, when more than three are
   * held, the one at index 3 is started before the removal. For example, with five tasks, removing
   * index 0 starts the task that then moves to index 2.
   */
  public void removeTask(DownloadTask task)
  {
    if ((this.tasks != null) && (task != null))
      synchronized (this.tasks) {
        task.release();
        if (this.tasks.indexOf(task) != -1) {
          if (this.tasks.size() > 3) {
            DownloadTask startTask = (DownloadTask)this.tasks.get(3);
            startTask.start();
          }
          // The listener is cleared so the removed task makes no more callbacks.
          task.setListener(null);
          this.tasks.remove(task);
        }
      }
  }

  public static class DownloadTask
  {
    private final String logTag = "DownloadUtil";
    private DownloadManager.DownloadListener listener;
    private String savePath;
    private String url;
    private Context context;
    /**
     * This also serves as the byte offset where the next ranged request begins.
     */
    private long downloadedSize = 0L;
    private long totalSize = 0L;
    DownloadParser parser = null;
    HttpRequest versionInfo = null;
    /**
     * A fresh open ConditionVariable is made on each start(). The read loop blocks on it after
     * each chunk, and resume() opens it again.
     */
    ConditionVariable pauseLock;
    boolean finished = false;
    boolean started = false;

    public DownloadTask(Context context)
    {
      this.context = context;
    }

    /**
     * Only paths ending in ".apk" are opened. The flag value is Intent.FLAG_ACTIVITY_NEW_TASK,
     * which is needed when the context is not an Activity.
     */
    private void installApk(String localFilePath) {
      Logger.i("DownloadUtil", "start to install new mm ,file=" + localFilePath);
      if (localFilePath.endsWith(".apk")) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(268435456);
        intent.setDataAndType(Uri.fromFile(new File(localFilePath)), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
      }
    }

    /**
     * Needs download() first, which supplies url and parser. started is set even when the SIM
     * check ends the start with an error.
     */
    public void start()
    {
      this.pauseLock = new ConditionVariable();
      synchronized (this.pauseLock) {
        this.pauseLock.open();
      }
      if (this.listener != null) {
        Logger.i("DownloadUtil", "startDownload:" + this.url);
        this.listener.getStatusMessage();
      }

      // this number stands for a missing SIM card
      if (NetworkUtil.getMobileNumber(this.context).equals("1234567890")) {
        this.listener.onError(16, this.context.getText(R.string.text_no_sim).toString());
      }
      else {
        UrlLoader loader = UrlLoader.getInstance(this.context);
        // The request asks for bytes from downloadedSize on, so a task given a start offset
        // resumes where it stopped.
        RangedHttpRequest range = new RangedHttpRequest(this.context, this.versionInfo != null ? this.versionInfo.headers : null, this.downloadedSize);
        // URLs containing ".zip" get AppConfig.versionQuery appended; all others get
        // oldVersionQuery.
        if (this.url.indexOf(".zip") != -1)
          loader.loadUrl(this.url + AppConfig.versionQuery, "", range, this.parser);
        else {
          loader.loadUrl(this.url + AppConfig.oldVersionQuery, "", range, this.parser);
        }
      }

      this.started = true;
      this.finished = false;
    }

    public void setListener(DownloadManager.DownloadListener listener)
    {
      this.listener = listener;
    }

    /**
     * Stores where and what to fetch and clears any cached entries for the url so the loader
     * fetches it again. It creates a fresh parser and marks the task not started. An empty url or
     * path returns without changing anything.
     */
    public void download(String versionUrl, String filepath, HttpRequest info, long startOffset, long totalSize)
    {
      Logger.i("DownloadUtil", "downloadNewVersion url=" + versionUrl + " saveto=" + filepath);
      if ((TextUtils.isEmpty(versionUrl)) || (TextUtils.isEmpty(filepath))) {
        Logger.w("DownloadUtil", "downloadNewVersion error! the url is empty...");
        return;
      }
      try
      {
        this.savePath = filepath;
        this.url = versionUrl;
        this.downloadedSize = startOffset;
        this.totalSize = totalSize;

        UrlCacheManager.getInstance(this.context).removeEntries(versionUrl);
        this.parser = new DownloadParser();
        this.started = false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    public boolean isFinished() {
      return this.finished;
    }

    public String getSavePath() {
      return this.savePath;
    }

    /**
     * Cancels the parser through onStart2, which also wakes a paused read loop. It then cancels
     * the pending request and clears url, so a released task cannot be found by url.
     */
    public void release() {
      if (this.parser != null) {
        this.parser.onStart2();
        this.parser = null;
      }

      UrlLoader loader = UrlLoader.getInstance(this.context);
      if (this.url != null) {
        loader.cancelRequest(this.url, null);
        this.url = null;
      }
    }

    public void notifyNetworkError() {
      if (this.listener != null)
        this.listener.onError(0, "网络连接失败，请重试!");
    }

    /**
     * Opening the lock lets a read loop blocked in pauseLock.block() continue.
     */
    public void resume()
    {
      if (this.pauseLock != null)
        synchronized (this.pauseLock)
        {
          this.pauseLock.open();
        }
    }

    public long getDownloadedSize()
    {
      return this.downloadedSize;
    }

    public long getTotalSize() {
      return this.totalSize;
    }

    /**
     * Receives the HTTP response for one task and writes it to the task's save file, reading and
     * changing the outer task's fields.
     */
    public class DownloadParser extends ResponseHandler
    {
      /**
       * Once set, error callbacks are suppressed and the read loop stops after the current chunk.
       */
      protected boolean cancelled = false;

      public DownloadParser()
      {
      }

      /**
       * The full size is the text after '/' in Content-Range; for example, "bytes 1000-4999/5000"
       * gives 5000. A missing header reports an error unless cancelled and returns -1, which stops
       * onResponse.
       */
      private long parseFileSize(String url, HttpResponse response)
      {
        long ret = 0L;

        for (Header header : response.getAllHeaders()) {
          Logger.i("DownloadUtil", "header=" + header.getName() + "=" + header.getValue());
        }
        Header rangeHeader = response.getFirstHeader("Content-Range");
        if (rangeHeader != null) {
          String contentRange = rangeHeader.getValue();
          Logger.d("DownloadUtil", "Content-Range: " + contentRange);
          if (contentRange != null) {
            int pos = contentRange.indexOf('/');
            if (pos != -1) {
              ret = Long.parseLong(contentRange.substring(pos + 1));
            }
          }
        }
        else {
          Logger.w("DownloadUtil", "the Content-Range header is null!");
          if (!this.cancelled) {
            DownloadManager.DownloadTask.this.finished = true;
            if (DownloadManager.DownloadTask.this.listener != null) {
              DownloadManager.DownloadTask.this.listener.onError(0, "网络连接失败，请重试!");
            }
          }
          ret = -1L;
        }
        return ret;
      }

      /**
       * With downloadedSize 0, an existing file is recreated empty so appended bytes do not follow
       * stale content; a nonzero offset keeps the file for resuming. The permission values 493 and
       * 420 equal octal 0755 and 0644.
       */
      private File prepareFile(String filepath, boolean newFile) throws IOException
      {
        File savefile = new File(filepath);
        if (newFile) {
          int dirPerm = 493;
          int filePerm = 420;
          CommonUtils.setFilePermissions(savefile.getParent(), dirPerm, -1, -1);
          CommonUtils.setFilePermissions(filepath, filePerm, -1, -1);
        }

        if ((DownloadManager.DownloadTask.this.downloadedSize == 0L) && (savefile.exists())) {
          savefile.delete();
          savefile.createNewFile();
        }

        return savefile;
      }

      /**
       * Ends the task and tells the listener, but only if it was not cancelled.
       */
      private void notifyError(String errorMsg) {
        if (!this.cancelled) {
          DownloadManager.DownloadTask.this.finished = true;
          if (DownloadManager.DownloadTask.this.listener != null)
            DownloadManager.DownloadTask.this.listener.onError(0, errorMsg);
        }
      }

      /**
       * Fails with an error when less than 3145728 bytes (3 MiB) of external storage is free, when
       * the stream is null, or when the status is anything other than 200 or 206. A null response
       * with a stream passes.
       */
      private boolean checkResponse(boolean res, String url, HttpResponse response, InputStream in)
      {
        boolean ret = res;

        if (StorageUtil.getExternalStorageAvailableSize() < 3145728L) {
          String errMsg = "sd卡不存在或已满.无法下载!";
          Logger.w("DownloadUtil", "doParse fail, reason=" + errMsg);
          notifyError(errMsg);
          ret = false;
        }
        else if (response != null) {
          StatusLine sl = response.getStatusLine();
          if ((in == null) || (sl == null) || ((sl.getStatusCode() != 200) && (sl.getStatusCode() != 206)))
          {
            Logger.w("DownloadUtil", "doParse fail, reason=" + (in == null ? "InputStream is null" : sl == null ? "Http StatusLine is null" : new StringBuilder().append("Http Status=").append(sl.getReasonPhrase()).toString()));

            notifyError("网络连接失败，请重试!");

            ret = false;
          }
          else {
            ret = res;
          }
        }
        else if (in == null) {
          Logger.w("DownloadUtil", "doParse fail, reason=" + "InputStream is null");

          notifyError("网络连接失败，请重试!");

          ret = false;
        }
        else {
          ret = res;
        }
        return ret;
      }

      public void onResponse(String url, HttpResponse response, InputStream in, String encoding)
      {
        Logger.i("DownloadUtil", "doParse url=" + url + " resp=" + response + " is=" + in + " cancel=" + this.cancelled);
        if ((checkResponse(true, null, response, in)) && (!this.cancelled)) {
          int pos;
          // This replaces the stored total with the server's full length; a value of -1 or 0 ends
          // the response without reading.
          totalSize = parseFileSize(null, response);
          if ((!this.cancelled) && (totalSize > 0L))
          {
            Logger.i("DownloadUtil", "try to download data ... startOffset = " + downloadedSize);
            int completed = 0;

            FileOutputStream os = null;
            try {
              File savefile = prepareFile(savePath, true);

              // The stream is opened in append mode, so bytes from a resumed range follow those
              // already on disk.
              os = new FileOutputStream(savefile, true);

              byte[] data = new byte[10240];
              pos = 0;
              // perSize is 1% of the total; for example, 5,000,000 bytes gives 50,000. pos counts
              // bytes since the last progress log. Files under 100 bytes give 0, so nothing is
              // logged.
              int perSize = (int)(totalSize / 100L);
              Logger.v("DownloadUtil", "perSize: " + perSize);
              while (!this.cancelled) {
                int offset = in.read(data, 0, 10240);
                if (offset == -1)
                  break;
                os.write(data, 0, offset);
                downloadedSize += offset;
                pos += offset;

                if (perSize > 0 && pos >= perSize) {
                  Logger.i("DownloadUtil", "onDownloadProgress downloadedsize=" + DownloadManager.DownloadTask.this.downloadedSize + " filesize=" + DownloadManager.DownloadTask.this.totalSize + "," + DownloadManager.DownloadTask.this.url);
                  pos %= perSize;
                }

                // onProgress fires after every chunk of up to 10240 bytes, with downloadedSize
                // including the start offset.
                if (DownloadManager.DownloadTask.this.listener != null) {
                  float progress = (float)DownloadManager.DownloadTask.this.downloadedSize / (float)DownloadManager.DownloadTask.this.totalSize;
                  int result = (int)(DownloadManager.DownloadTask.this.totalSize * 100L);
                  DownloadManager.DownloadTask.this.listener.onProgress(DownloadManager.DownloadTask.this.downloadedSize, DownloadManager.DownloadTask.this.totalSize);
                }

                // waits here while the download is paused
                DownloadManager.DownloadTask.this.pauseLock.block();
              }

              if (!this.cancelled);
              // The task counts as finished only when the bytes counted, offset included, equal
              // the full size exactly.
              if (DownloadManager.DownloadTask.this.downloadedSize == DownloadManager.DownloadTask.this.totalSize) {
                DownloadManager.DownloadTask.this.finished = true;
              }

              os.flush();
              completed = 1;

              Logger.d("DownloadUtil", "fileSize:" + savefile.length());
            }
            catch (Exception e) {
              Logger.w("DownloadUtil", "doParser fail ,reason=" + e.getMessage());
              if (!this.cancelled) {
                DownloadManager.DownloadTask.this.finished = true;
                if (DownloadManager.DownloadTask.this.listener != null)
                  DownloadManager.DownloadTask.this.listener.onError(0, "网络连接失败，请重试!");
              }
            }
            finally
            {
              if (os != null) {
                try {
                  os.close();
                }
                catch (IOException e) {
                  e.printStackTrace();
                }
              }
              Thread.yield();

              // Checking for a complete file happens only when the loop ended without an exception
              // and without a cancel.
              if ((completed != 0) && (!this.cancelled)) {
                File file = new File(DownloadManager.DownloadTask.this.savePath);

                // incomplete file: request the rest starting at the current length
                if (file.length() != DownloadManager.DownloadTask.this.totalSize) {
                  downloadedSize = file.length();
                  UrlLoader loader = UrlLoader.getInstance(DownloadManager.DownloadTask.this.context);
                  RangedHttpRequest range = new RangedHttpRequest(DownloadManager.DownloadTask.this.context, null, (int)DownloadManager.DownloadTask.this.downloadedSize);

                  // The retry reuses this parser and the bare url, without the query suffix that
                  // start() adds.
                  loader.loadUrl(DownloadManager.DownloadTask.this.url, null, range, this);

                  return;
                }

                // A complete file goes to installApk; files not ending in ".apk" are just left at
                // savePath.
                DownloadManager.DownloadTask.this.installApk(DownloadManager.DownloadTask.this.savePath);
              }
            }
          }
        }
      }

      /**
       * Cancels the download: resume() wakes a loop blocked on pauseLock, so it can see the flag
       * and stop.
       */
      public void onStart2()
      {
        Logger.w("DownloadParser", "cancel update...");
        super.onStart2();
        DownloadManager.DownloadTask.this.resume();

        synchronized (this) {
          this.cancelled = true;
        }
      }

      /**
       * After the base completion, cancelled is reset to false.
       */
      public void onComplete() {
        super.onComplete();
        this.cancelled = false;
      }
    }
  }

  /**
   * onError receives code 0 for network and storage failures and 16 for the no-SIM case;
   * onProgress receives the bytes so far and the full size.
   */
  public static abstract interface DownloadListener {
    public abstract void getStatusMessage();

    public abstract void onProgress(long downloaded, long total);

    public abstract void onError(int code, String message);
  }
}
