/*
 * Loads bitmaps by URL through three tiers: an in-memory map of at most ten bitmaps, a disk cache
 * indexed by UrlCacheManager, and network fetches run on BitmapLoadThread workers. startLoad
 * checks memory first, then the disk entry through loadFromFile. Failing both, it starts a network
 * thread, or queues the task when twelve loads are already running. Results arrive in
 * BitmapResponseHandler.onBitmap, which may notify the listener, fills the memory cache and
 * optionally writes the bitmap to disk with cacheToDisk. For network loads it also frees the
 * loading slot and starts queued tasks. Disk files carry the MicHeaderOutputStream header, which
 * decodeFromStream can strip before decoding.
 */
package com.zentezo.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.zentezo.framework.loader.UrlCacheManager.CacheEntry;
import com.zentezo.framework.stub.PlaceholderStub;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.StorageUtil;
import com.zentezo.framework.util.TextCodec;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;

public class BitmapLoader
{
    /**
     * Callbacks for one load; on a memory-cache hit onLoadStart and onLoadSuccess are called
     * directly on the caller's thread before load returns.
     */
    public interface BitmapLoadListener
    {
        public void onLoadStart(String url);
        public void onLoadSuccess(String url, Bitmap bitmap);
        public void onLoadFail(String url, String result);
    }

    /**
     * State for one requested load; load hands the instance back as an opaque handle that
     * cancelLoad accepts, and the waiting queue stores it so startWaitingTasks can replay the
     * original arguments.
     */
    class LoadTask {
 
        LoadTask(PlaceholderStub requester, String url, BitmapLoadListener listener, boolean cacheit,
                long expiretime) {
            mRequester = requester;
            mHandler = null;
            try {
                mUrl = TextCodec.decode(url);
            } catch (Exception e) {
            }
            mUrl = url.trim();
            mListener = listener;
            mCacheIt = cacheit;
            mExpireSeconds = expiretime;
        }
        
        public PlaceholderStub mRequester;
        public String mUrl;
        public BitmapLoadListener mListener;
        public boolean mCacheIt;
        /**
         * Lifetime in seconds for the disk entry; UrlCacheManager.put converts it to an absolute
         * time in milliseconds.
         */
        public long mExpireSeconds;
        
        /**
         * Set only on the network path; cancelLoad uses it to reach the in-flight handler.
         */
        public ResponseHandler mHandler;
    }
    
    /**
     * Reads the whole stream into memory, then decodes it; with removeHeader set, a leading
     * MicHeaderOutputStream header is skipped, otherwise the bytes are decoded as they are.
     * Returns null for a null stream, a read error, undecodable data or an OutOfMemoryError. The
     * input stream is not closed here, so the caller keeps ownership of it.
     */
    public static Bitmap decodeFromStream(InputStream inStream, boolean removeHeader)
    {
        Bitmap bitmap = null;
        if (inStream != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // 200 KB read chunks; the ByteArrayOutputStream still grows to the full size of the
            // image.
            byte[] buffer = new byte[200 * 1024];
            try {
                while (true) {
                    int len = inStream.read(buffer, 0, buffer.length);
                    if (len == -1) {
                        break;
                    }
                    bytes.write(buffer, 0, len);
                    bytes.flush();
                }
                byte[] data = bytes.toByteArray();
                
                try {
                    bytes.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                int length = data.length;
                int off = 0;
                // Example: a 1,000-byte file written by cacheToDisk starts with the 5-byte header,
                // so decoding begins at offset 5 with length 995.
                if (removeHeader && MicHeaderOutputStream.hasHeader(data)) {
                    off += MicHeaderOutputStream.getHeaderLength();
                    length -= MicHeaderOutputStream.getHeaderLength();
                }

                bitmap = BitmapFactory.decodeByteArray(data, off, length);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Guards singleton creation and also serializes temp-file creation in cacheToDisk.
     */
    private static Object sLock = new Object();
    
    /**
     * Tasks whose network thread has started; its size is compared against 12 to cap concurrent
     * downloads.
     */
    List mLoadingTasks = Collections.synchronizedList(new ArrayList());
    /**
     * The app's main thread, used in onResponse so only worker threads get their priority lowered.
     */
    private Thread mMainThread;

    /**
     * Receives the decoded bitmap for one task; mFromFile marks loads served from a disk cache
     * file, which never entered mLoadingTasks.
     */
    private class BitmapResponseHandler extends BitmapBaseParser {
        private LoadTask mTask;
        private boolean mFromFile;

        public BitmapResponseHandler(LoadTask task, boolean fromfile) {
            mTask = task;
            mFromFile = fromfile;
        }

        @Override
        public void onBitmap(Bitmap bitmap, String result, boolean fromcache) {
            final BitmapLoadListener callback = mTask.mListener;
            Logger.info("BitmapLoader", "onBitmapLoad beCancel=" + running + " url=" + (mTask != null ? mTask.mUrl : "") + " fromcache="
                    + fromcache);
            boolean needcacheit = false;
            
            // A null bitmap from the cache means the stored file did not decode, so the index
            // entries for this URL are dropped.
            if (bitmap == null && mTask != null && fromcache) {
                // The cached file is wrong
                UrlCacheManager.getInstance(mContext).removeEntries(mTask.mUrl);
            }

            // The listener is notified only while the inherited running flag is false; otherwise
            // nothing is reported and nothing is written to disk, though the bitmap can still
            // enter the memory cache below.
            if (!running && callback != null) {
                if (bitmap != null) {
                    callback.onLoadSuccess(mTask.mUrl, bitmap);
                    Logger.info("BitmapLoader", "onBitmapLoadSuccess cacheit=" + mTask.mCacheIt + " url=" + mTask.mUrl);

                    // Only fresh network results are written back to disk; a cache hit is already
                    // stored there.
                    if (!fromcache && mTask.mCacheIt)
                        needcacheit = true;
                } else {
                    Logger.info("BitmapLoader", "onBitmapLoadFail reason=" + result + " url=" + mTask.mUrl);
                    callback.onLoadFail(mTask.mUrl, result);
                }
            }

            // File loads took no slot, so only network loads release one and pull the next waiting
            // task.
            if (!mFromFile) {
                removeLoadingTask(mTask);
                onLoadTaskCompleted();
            }

            // add to memory cache
            boolean ispinned = isPinned(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (!ispinned) {
                    addToMemoryCache(mTask.mUrl, bitmap);
                }

                if (needcacheit) {
                    cacheToDisk(mTask.mUrl, bitmap, mTask.mExpireSeconds);
                }
            }

            // Pinned bitmaps are unpinned and recycled after delivery unless the memory cache also
            // references them, since recycling a cached bitmap would leave an unusable entry in
            // the map.
            if (ispinned) {
                unpin(bitmap);
                if (!mMemoryCache.containsValue(bitmap)) {
                    Logger.info("BitmapLoader", "recycle bitmap url=" + mTask.mUrl);
                    bitmap.recycle();
                } else {
                    Logger.info("BitmapLoader", "cann't recycle bitmap url=" + mTask.mUrl);
                }
            }
        }

        @Override
        public void onResponse(String url, HttpResponse res, InputStream inStream, String se) {
            // Higher nice values mean lower priority on Android, so 11 puts worker threads below
            // the default of 0 while decoding; the main thread is left untouched.
            if (Thread.currentThread() != mMainThread) {
                Process.setThreadPriority(11);
            }

            Logger.verbose("BitmapLoader", "HeapAllocatedSize=" + Debug.getNativeHeapAllocatedSize());
            super.onResponse(url, res, inStream, se);
        }
    }
    
    private Context mContext;
    private static BitmapLoader sInstance = null;
    /**
     * Tasks deferred because 12 loads were running; startWaitingTasks drains it from the front,
     * first in first out.
     */
    private List mWaitingTasks = Collections.synchronizedList(new ArrayList());
    /**
     * Bitmaps registered through pin; onBitmap unpins and may recycle them.
     */
    private List mPinnedBitmaps = Collections.synchronizedList(new ArrayList());
    /**
     * Directory for files written by cacheToDisk, always ending in a slash.
     */
    private String mCachePath;
    
    /**
     * URL-to-Bitmap map, kept at no more than ten entries by addToMemoryCache.
     */
    private Map mMemoryCache = new ConcurrentHashMap();


    /**
     * Picks the disk cache directory, a folder on external storage when that exists and is
     * mounted, otherwise the app's private files directory, and creates it if missing. Only the
     * application context is kept, so a passed Activity is not retained by the singleton.
     */
    private BitmapLoader(Context context) {
        mMainThread = context.getMainLooper().getThread();
        mContext = context.getApplicationContext();
        File sdcarddir = Environment.getExternalStorageDirectory();
        if (sdcarddir.exists() && StorageUtil.isExternalStorageMounted()) {
            mCachePath = sdcarddir + "/hotnews/newscache/";
        } else {
            mCachePath = "/data/data/" + context.getPackageName() + "/files/";
        }
        File cachepath = new File(mCachePath);
        if (!cachepath.exists()) {
            cachepath.mkdirs();
        }
        Logger.info("BitmapLoader", "Bitmap cache path =" + mCachePath);
    }
 
    private Bitmap getFromMemory(String url) {
        Bitmap bitmap = (Bitmap)mMemoryCache.get(url);
        return bitmap;
    }

    /**
     * The first caller's context fixes the cache path and main thread; contexts passed later are
     * ignored.
     */
    public static BitmapLoader getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new BitmapLoader(context);
            }
        }

        return sInstance;
    }

    /**
     * Starts queued tasks until 12 are loading or the queue is empty. The size is checked again
     * inside the lock because another thread may take the last task between the loop test and the
     * removal. startLoad can call back into this method through onLoadTaskCompleted when a task
     * hits a cache, so draining may recurse.
     */
    private void startWaitingTasks() {
        LoadTask startTask = null;
        while (mLoadingTasks.size() < 12
                && mWaitingTasks.size() > 0) {
            synchronized (mWaitingTasks) {
                if (mWaitingTasks.size() > 0) {
                    startTask = (LoadTask)mWaitingTasks.remove(0);
                }
            }

            if (startTask != null) {
                // The task is replayed through startLoad rather than started directly, so it gets
                // another chance at the memory and disk caches before a thread is spent on it.
                startLoad(startTask.mRequester, startTask.mUrl, startTask.mListener, startTask.mCacheIt, startTask.mExpireSeconds);
            }
        }
    }
    
    private void removeLoadingTask(LoadTask task) {
        mLoadingTasks.remove(task);
    }
    
    /**
     * Keeps in memory only URLs that appear in AppConfig.pendingList, compared ignoring case;
     * other bitmaps are delivered but never cached in memory.
     */
    private void addToMemoryCache(String url, Bitmap bitmap) {
        
        int hei = bitmap.getHeight();
        int wid = bitmap.getWidth();
        boolean isHas = false;
        for(int i=0;i<AppConfig.pendingList.size();i++){
            ProductInfo2 tmp = 
                (ProductInfo2)AppConfig.pendingList.elementAt(i);
            if(tmp.url.equalsIgnoreCase(url)){
                isHas = true;
                break;
            }
        }
        if(isHas == false){
            return;
        }
        
        // At ten entries the one with the largest pixel area is evicted. Example: with 100x100
        // (10,000), 300x300 (90,000) and 200x50 (10,000) entries, the 300x300 one goes; on a tie
        // the first one seen is evicted, because the comparison is strict.
        if (mMemoryCache.size() >= 10) {
            // remove one
            String removeurl = null;
            Set entrys = mMemoryCache.entrySet();
            int maxsize = 0;
            if (entrys != null) {
                Iterator it = entrys.iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry)it.next();

                    Bitmap map = (Bitmap)entry.getValue();
                    int size = map.getWidth() * map.getHeight();

                    if (removeurl == null) {
                        removeurl = (String)entry.getKey();
                    }

                    if (maxsize < size) {
                        removeurl = (String)entry.getKey();
                        maxsize = size;
                    }
                }
            }

            if (removeurl != null) {
                mMemoryCache.remove(removeurl);
            }
        }

        // A bitmap recycled in the meantime is not stored, since it could no longer be drawn.
        if (!bitmap.isRecycled())
            mMemoryCache.put(url, bitmap);
    }
    
    /**
     * Serves a load from a disk cache file on the calling thread by feeding the file stream to a
     * file-based BitmapResponseHandler with caching off. Returns true once the handler has run on
     * an opened file, whatever the decode outcome, and false when the file is missing or cannot be
     * opened.
     */
    private boolean loadFromFile(String url, String cachefile, BitmapLoadListener listener) {
        boolean rc = false;
        FileInputStream fins = null;
        File cfile = new File(cachefile);
        if (cfile.exists()) {
            // No requester and no disk caching, because the image already lives on disk.
            LoadTask task = new LoadTask(null, url, listener, false, 0);

            try {
                fins = new FileInputStream(cachefile);
                task.mCacheIt = false;
                final ResponseHandler handler = new BitmapResponseHandler(task, true);

                Logger.info("BitmapLoader", "startLoader url=" + url + " fromfile=" + cachefile);
                listener.onLoadStart(url);
                handler.onResponse(url, null, fins, null);

                rc = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fins != null) {
                    try {
                        fins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                // An open failure means the index points at an unusable file, so its entries are
                // purged; a file that simply does not exist (else branch) is only logged.
                if (!rc) {
                    // The cache file is wrong, remove the file
                    UrlCacheManager.getInstance(mContext).removeEntries(url);
                }
            }
        } else {
            Logger.info("BitmapLoader", "startLoader (from cache fail) url=" + url + " fromfile=" + cachefile);
        }
        return rc;
    }

    /**
     * Central dispatch for load and for replayed queued tasks. The URL is decoded when possible
     * and trimmed, then looked up in memory, then on disk, then fetched. Returns the LoadTask only
     * on the network path or when queued, so cancelLoad has something to act on; cache hits return
     * null.
     */
    private Object startLoad(PlaceholderStub requester, String url, BitmapLoadListener listener, boolean cacheit,
            long expiretime)
    {
        Object retobj = null;
        try {   
            url = TextCodec.decode(url);
        } catch (Exception e) {
        }
        final String url_trim = url.trim();
        final Bitmap cachebitmap = getFromMemory(url_trim);
        // A memory hit completes synchronously and, when a slot is free, gives queued tasks a
        // chance to start.
        if (cachebitmap != null) {
            listener.onLoadStart(url_trim);
            listener.onLoadSuccess(url_trim, cachebitmap);
            Logger.info("BitmapLoader", "startLoader url=" + url_trim + " from memory cache");
            if (mLoadingTasks.size() < 12) {
                onLoadTaskCompleted();
            }
        } else {
            LoadTask task = new LoadTask(requester, url_trim, listener, cacheit, expiretime);
            retobj = task;
            CacheEntry entry = UrlCacheManager.getInstance(mContext).getCacheEntry(url_trim);
            Logger.warn("BitmapLoader", "startLoaderUnlock url=" + url_trim + ",findcache="
                    + (entry == null ? "not found" : entry.mFilePath));

            // The disk cache is tried first; a missing entry or a failed file load falls through
            // to the network.
            if (entry == null || !loadFromFile(url_trim, entry.mFilePath, listener)) {
                BitmapResponseHandler handler;
                
                handler = new BitmapResponseHandler(task, false);
                task.mHandler = handler;
                
                // At most 12 network loads run at once; further tasks wait in mWaitingTasks with
                // their handler already attached.
                if (mLoadingTasks.size() < 12) {
                    final UrlLoader urlLoader = UrlLoader.getInstance(mContext);
                    
                    // The task is registered before its thread starts, so onBitmap's removal
                    // cannot run before the add.
                    mLoadingTasks.add(task);
                    listener.onLoadStart(url_trim);
                    new BitmapLoadThread(this, requester, urlLoader, url_trim, handler, cacheit).start();
                } else {
                    Logger.info("BitmapLoader", "startLoader url=" + url_trim + " ,waiting to start ...");
                    mWaitingTasks.add(task);
                }
            } else {
                // A disk hit took no slot either, but still lets queued tasks start if a slot is
                // free.
                if (mLoadingTasks.size() < 12) {
                    onLoadTaskCompleted();
                }
                retobj = null;
            }
       }

        return retobj;
    }
    
    private String getFileName(String url_trim) {
        String filename = null;
        if (url_trim != null) {
            int index = url_trim.lastIndexOf('/');
            if (index != -1) {
                filename = url_trim.substring(index + 1);
                if (filename != null)
                    filename = filename.replace('.', '-');
            }
        }
        return filename;
    }
    
    /**
     * Called after each completed network load and on cache hits; it only logs and drains the
     * waiting queue.
     */
    private void onLoadTaskCompleted() {
        Logger.info("BitmapLoader", "completeLoadTask mLoadingTaskNum=" + mLoadingTasks.size() + " WaitingNum="
                + mWaitingTasks.size());
        startWaitingTasks();
    }
    
    private boolean isPinned(Bitmap bitmap) {
        return mPinnedBitmaps.contains(bitmap);
    }

    /**
     * Defaults: no disk caching and a 20-day lifetime (20 * 24 * 3600 = 1,728,000 seconds).
     */
    public Object load(PlaceholderStub requester, String url, BitmapLoadListener listener) {
        return load(requester, url, listener, false, 20 * 24 * 3600);
    }
    
    /**
     * Same 20-day default lifetime, which matters only when cacheit is true.
     */
    public Object load(PlaceholderStub requester, String url, BitmapLoadListener listener, boolean cacheit) {
        return load(requester, url, listener, cacheit, 20 * 24 * 3600);
    }
    
    public Object load(PlaceholderStub requester, String url, BitmapLoadListener listener, boolean cacheit, long expiretime) {
        return startLoad(requester, url, listener, cacheit, expiretime);
    }
    
    /**
     * Marks a bitmap to be recycled right after its load callback; null, already pinned or
     * memory-cached bitmaps are ignored, so a bitmap held in the memory cache is never pinned.
     */
    public void pin(Bitmap bitmap) {
        if (!mPinnedBitmaps.contains(bitmap) && bitmap != null && (!mMemoryCache.containsValue(bitmap))) {
            mPinnedBitmaps.add(bitmap);
        }
    }

    /**
     * Accepts the handle returned by load. A queued task is simply dropped from the waiting list;
     * a running one stays in mLoadingTasks and only gets onStart2 on its handler, so its slot is
     * released when onBitmap runs.
     */
    public void cancelLoad(Object loadobj) {
        if (loadobj != null && loadobj instanceof LoadTask) {
            boolean success = mWaitingTasks.remove(loadobj);
            final LoadTask task = (LoadTask)loadobj;
            if (success)
                Logger.warn("BitmapLoader", "cancelLoader1 url=" + task.mUrl + " success");

            if (mLoadingTasks.contains(loadobj)) {
                ResponseHandler handler = task.mHandler;
                if (handler != null) {
                    handler.onStart2();
                }
                Logger.warn("BitmapLoader", "cancelLoader2 url=" + task.mUrl + " success");
            }
        }
    }
    
    /**
     * Writes the bitmap as PNG, prefixed by the MicHeaderOutputStream header, to a new file under
     * mCachePath, then records the URL-to-file mapping with the given lifetime in UrlCacheManager.
     * Any exception deletes the file and is only logged, not reported to the caller.
     */
    public void cacheToDisk(String url, Bitmap bitmap, long expiretime) {
        FileOutputStream bufferedOutputStream = null;
        MicHeaderOutputStream micOut = null;
        
        File picfile = null;
        try {
            synchronized (sLock) {
                String filename = getFileName(url);
                if (TextUtils.isEmpty(filename)) {
                    // Empty names fall back to a time-based prefix.
                    filename = "asp-" + System.currentTimeMillis();
                } else if (filename.length() < 3) { // createTempFile() need >=3 length
                    // Example: a segment of "ab" becomes "ab---".
                    filename += "---";
                }
                // createTempFile adds a unique number and the suffix, so two images with the same
                // name get distinct files.
                picfile = File.createTempFile(filename, ".tpic", new File(mCachePath));
                Logger.debug("BitmapLoader", "filename=" + filename + "___" + mCachePath);
            }
            
            String filepath = picfile.getPath();
            Logger.debug("BitmapLoader", "filepath=" + filepath);
            bufferedOutputStream = new FileOutputStream(picfile);
            
            micOut = new MicHeaderOutputStream(bufferedOutputStream);
            // PNG is lossless, so the quality of 100 has no effect; the bytes pass through micOut,
            // so the header is written first.
            bitmap.compress(CompressFormat.PNG, 100, micOut);
            
            UrlCacheManager mngr = 
                UrlCacheManager.getInstance(mContext);
            if (mngr != null) {
                mngr.put(url, picfile.getAbsolutePath(), expiretime);
                Logger.info("BitmapLoader", "doCacheIt to file=" + filepath + " url=" + url
                        + " time=" + expiretime);
            } else {
                Logger.info("BitmapLoader", "doCacheIt to file=" + filepath + " url=" + url
                        + " but fail");
            }
        } catch (Exception e) {
            Logger.info("BitmapLoader", "doCacheIt fail,url=" + url + ",reason=" + e.getMessage());
            if (picfile != null) {
                picfile.delete();
            }
        } finally {
            if (bufferedOutputStream != null)
                try {
                    bufferedOutputStream.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (micOut != null)
                try {
                    micOut.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
    }
    
    /**
     * Drops a pin without recycling; onBitmap also calls this for pinned results.
     */
    public void unpin(Bitmap bitmap) {
        mPinnedBitmaps.remove(bitmap);
    }
}
