/*
 * Maps URLs to cached files with an expiry time, keeping the records in a CacheManager whose base
 * path is the app cache dir plus "/hccache/". getCacheEntry reads a record and hides expired ones,
 * and getValidEntry also requires a non-empty file. put replaces any previous file for the URL
 * before writing the new record. removeEntries deletes records and hands their files to a
 * background thread. Clearing sEnabled turns lookups into misses and puts into no-ops.
 */
package com.zentezo.framework.loader;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class UrlCacheManager
{
    public static class CacheEntry
    {
        public String mUrl;
        public long mExpireTime;
        public String mFilePath;
    }

    public static final Uri CONTENT_URI = Uri.parse("content://com.zentezo.newspaper.urlcache/urlcache");

    public static boolean sEnabled = true;
    
    private static UrlCacheManager sInstance;    
    /**
     * Static and shared by every instance; each constructor call sets it.
     */
    static CacheManager mStore;
    String mCacheDirPath = null;

    private Context mContext;

    /**
     * Exceptions while creating the directory or the store are printed and swallowed, so
     * construction itself never fails.
     */
    public UrlCacheManager(Context context)
    {
        mContext = context.getApplicationContext();
        try {
            mCacheDirPath = context.getCacheDir() + "/hccache";
            makeDirs(mCacheDirPath);
            mCacheDirPath = mCacheDirPath + "/";
            mStore = CacheManager.getInstance(mContext);
            mStore.setBasePath(mCacheDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UrlCacheManager getInstance(Context context) {
        synchronized (UrlCacheManager.class) {
            if (sInstance == null) {
                sInstance = new UrlCacheManager(context);
            }
            return sInstance;
        }
    }
    
    /**
     * Nothing is started for a null or empty list.
     */
    private void deleteFiles(Vector deletefiles) {
        int size = deletefiles != null ? deletefiles.size() : 0;
        if (size != 0) {
            UrlPreloadThread loader = new UrlPreloadThread(this, deletefiles);
            loader.start();
        }
    }
    
    private boolean makeDirs(String path) {
        boolean rc = false;
        try {
            File fpath = new File(path);
            if (!fpath.exists()) {
                try {
                    rc = fpath.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    public CacheEntry getCacheEntry(String url) {
        CacheEntry entry = null;
        if(sEnabled){
            // The record holds the URL, the expiry in epoch milliseconds and the file path, in
            // that order.
            String[] sResult = mStore.getEntry(url);
            if (sResult != null) {
                entry = new CacheEntry();
                entry.mUrl = sResult[0];
                entry.mExpireTime = Long.parseLong(sResult[1]);
                // absolute path, else relative to the cache dir
                if (sResult[2].indexOf(47) == 0) {
                    // 47 is the code of '/', so a leading slash keeps the path as is; e.g.
                    // "img/a.tpic" becomes the cache dir plus "hccache/img/a.tpic" below.
                    entry.mFilePath = sResult[2];
                } else {
                    entry.mFilePath = mCacheDirPath + sResult[2];
                }

                // Expired records are reported as absent; this method does not delete them.
                if (entry.mExpireTime < System.currentTimeMillis()) {
                    entry = null;
                }
            }
        }

        return entry;
    }

    /**
     * expiretime is in seconds and becomes an absolute deadline in milliseconds, e.g. 1,728,000 s
     * gives now + 1,728,000,000 ms. When a valid entry exists, its file is deleted, along with
     * each other file the store lists for the URL, except destfile, so the new file survives even
     * if the store already knew it.
     */
    public void put(String url_trim, String destfile, long expiretime)
    {
        if(sEnabled){
            url_trim = url_trim.trim();
            CacheEntry oldentry = getValidEntry(url_trim);
            if (oldentry != null) {
                File oldfile = new File(oldentry.mFilePath);
                if (oldfile.exists()) {
                    oldfile.delete();
                }

                Vector deletedfiles = mStore.removeEntry(url_trim);
                if (deletedfiles != null) {
                    Iterator iter = deletedfiles.iterator();
                    while (iter.hasNext()) {
                        String deletefile = (String)iter.next();
                        if (!deletefile.equals(destfile)) {
                           mStore.deleteFile(deletefile, mCacheDirPath);
                        }
                    }
                }
            }
    
            try {
                mStore.putEntry(url_trim, System.currentTimeMillis() + expiretime * 1000, destfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like getCacheEntry, but also null when the file is gone or has zero bytes, so an empty file
     * never counts as a hit.
     */
    public CacheEntry getValidEntry(String url_trim)
    {
        CacheEntry entry = getCacheEntry(url_trim);
        if (entry != null) {
            File file = new File(entry.mFilePath);
            if (!file.exists() || file.length() == 0) {
                entry = null;
            }
        } 

        return entry;
    }

    /**
     * Synchronized on this instance; the null check covers a constructor that failed before the
     * store was set, and file deletion runs on a started UrlPreloadThread rather than the calling
     * thread.
     */
    public void removeEntries(String url) {
        synchronized(this) {
            if (mStore != null) {
                Vector deletedfiles = mStore.removeEntry(url);
                deleteFiles(deletedfiles);
            }
        }
    }
}
