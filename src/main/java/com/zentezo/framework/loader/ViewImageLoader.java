/*
 * Binds bitmaps fetched by a shared BitmapLoader to views, using the URL stored in each view's tag
 * to decide whether a result still belongs to that view. A load call cancels the view's previous
 * request, tags the view and registers a ViewRequest that receives the loader's callbacks.
 * Successful bitmaps go into a pending queue that a Handler on the main looper drains in batches,
 * throttled to about one immediate flush per 100 ms. Failures reach the listener through the same
 * Handler, and each hand-off rechecks the tag so a reused view never gets a stale bitmap.
 */
package com.zentezo.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zentezo.framework.stub.PlaceholderStub;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.framework.util.TextCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewImageLoader {
    private static final String TAG = "ViewImageLoader";

    /**
     * Optional callbacks: transformBitmap may replace a loaded bitmap before it is queued
     * (returning null or the same bitmap keeps it), and onImageLoaded runs on the main thread
     * after a bitmap is applied or a failure is reported.
     */
    public interface ImageLoadListener {

        Bitmap transformBitmap(View v, Bitmap b);


        void onImageLoaded(View v, boolean success);
    }

    private Handler handler;
    private BitmapLoader loader;
    /**
     * At most one live ViewRequest per view; entries leave on cancel, on success, or on a failure
     * that is not retried.
     */
    private Map requestsByView;
    /**
     * Synchronized list of PendingUpdate objects waiting for the next flush; readers copy it
     * before iterating so concurrent adds and removes don't disturb a scan.
     */
    private List pendingUpdates;
    private ImageLoadListener listener;
    private Thread mainThread;
    /**
     * Time of the last immediate flush, read and written under this object's lock; enqueueUpdate
     * compares against it for the 100 ms throttle.
     */
    private long lastUpdateTime;

    public ViewImageLoader(Context ctx) {
        pendingUpdates = Collections.synchronizedList(new ArrayList());
        requestsByView = new ConcurrentHashMap();
        loader = BitmapLoader.getInstance(ctx);
        touchTime();
        // The handler and the remembered thread both come from the main looper, so flushes and
        // failure notices touch views only on the UI thread.
        Looper loop = ctx.getMainLooper();
        handler = new LoadHandler(loop);
        mainThread = loop.getThread();
    }

    public ViewImageLoader(Context ctx, ImageLoadListener listener) {
        this(ctx);
        this.listener = listener;
    }

    private void bindRequest(View v, ViewRequest r) {
        requestsByView.put(v, r);
    }

    // Queues a finished bitmap; queued updates are applied on the main thread at most every 100 ms.
    private void enqueueUpdate(View v, String url, Bitmap b, boolean forceReload) {
        pendingUpdates.add(new PendingUpdate(v, url, b, forceReload));
        // Dropping any pending flush message first collapses bursts: with the last touch at 1000
        // ms, an update at 1050 schedules a flush for 1150, one at 1080 moves it to 1180, and one
        // at 1120 finds 120 ms elapsed and flushes at once.
        handler.removeMessages(3);
        if (shouldFlush()) {
            touchTime();
            // Off the main thread the flush is posted rather than run, because flushUpdates sets
            // images on views.
            if (isMainThread())
                flushUpdates();
            else
                handler.obtainMessage(3).sendToTarget();
        } else {
            Message m = handler.obtainMessage(3);
            handler.sendMessageDelayed(m, 100L);
        }
    }

    private void startLoad(View v, String url, PlaceholderStub source, boolean forceReload, boolean useCache) {
        // Cancelling first keeps an earlier request for this view from delivering or leaving a
        // queued bitmap over the new one.
        cancelLoad(v);
        // The constructor takes forceReload before cache, so this request's own forceReload is
        // false and the caller's forceReload is stored as useCache.
        ViewRequest r = new ViewRequest(v, source, false, forceReload);
        // A null or empty URL goes through the same start and fail callbacks as a real load but is
        // never bound in requestsByView.
        if (null == url || 0 == url.length()) {
            r.onLoadStart(url);
            r.onLoadFail(url, "URL is null");
            Logger.e("ViewImageLoader", "startImageLoader fail url=null or empty");
        } else {
            // The tag is written under the view's lock, the same lock matchesTag reads under;
            // every later callback compares against this URL.
            synchronized (v) {
                v.setTag(url);
            }
            bindRequest(v, r);
            Object token = loader.load(source, url, r, forceReload);
            // This token is what ViewRequest.cancel hands back to loader.cancelLoad.
            r.setLoadToken(token);
        }
    }

    /**
     * Scans for the entry whose value is this exact request object, so a newer request for the
     * same view is left in place.
     */
    private void removeRequest(ViewRequest target) {
        Set sets = requestsByView.entrySet();
        if (sets != null) {
            Iterator itor = sets.iterator();
            do {
                if (!itor.hasNext())
                    break;
                Map.Entry p = (Map.Entry) itor.next();
                if (p.getValue() == target) {
                    requestsByView.remove(p.getKey());
                    break;
                }
            } while (true);
        }
    }

    private boolean isMainThread() {
        // Compares thread ids to decide whether views may be touched directly.
        return mainThread.getId() == Thread.currentThread().getId();
    }

    // True when the view's tag still refers to the given url, i.e. the view has not been reused.
    public static boolean matchesTag(View v, String url) {
        boolean result = false;
        synchronized (v) {
            Object tag = v.getTag();
            if (tag != null && url != null){
                // Non-String tags never match; both sides are decoded with TextCodec, falling back
                // to the raw string if decoding throws.
                if(tag instanceof String) {
                    String tagUrl = (String) v.getTag();
                    String urltag = "";
                    try {
                        urltag = TextCodec.decode(tagUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        urltag = tagUrl;
                    }
                    // Only the tag side is trimmed, so a url argument with surrounding spaces will
                    // not match.
                    tagUrl = urltag.trim();
                    String sUrl = "";
                    try {
                        sUrl = TextCodec.decode(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sUrl = url;
                    }
                    result = sUrl.equals(tagUrl);
                }
            }
        }
        return result;
    }

    private long getLastUpdateTime() {
        long r = 0L;
        synchronized (this) {
            r = lastUpdateTime;
        }
        return r;
    }

    private void removeQueuedUpdate(View v) {
        // Iterates a copy so the shared list can be changed during the scan; only the first update
        // queued for the view is removed.
        CopyOnWriteArrayList list = new CopyOnWriteArrayList(pendingUpdates);
        ListIterator itor = list.listIterator();
        PendingUpdate p;
        do {
            if (!itor.hasNext())
                break;
            p = (PendingUpdate) itor.next();
            if (p.view == v) {
                Logger.e("ViewImageLoader", (new StringBuilder()).append("removeQueue becanceled url=").append(p.url).toString());
                pendingUpdates.remove(p);
                // With the queue empty the pending flush message has nothing to apply, so it is
                // cancelled.
                if (pendingUpdates.size() == 0)
                    handler.removeMessages(3);
                break;
            }
        } while (true);
    }

    private void touchTime() {
        synchronized (this) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    private void cancelLoad(View v) {
        // Cancels the loader-side request and sets its canceled flag so a late success does not
        // queue, then drops any bitmap already queued for the view.
        ViewRequest r = (ViewRequest) requestsByView.get(v);
        if (r != null) {
            r.cancel();
            requestsByView.remove(v);
        }
        removeQueuedUpdate(v);
    }

    private boolean shouldFlush() {
        return System.currentTimeMillis() - getLastUpdateTime() >= 100L;
    }

    private void flushUpdates() {
        // Copying and then clearing means updates handled here are not applied again by a later
        // flush.
        CopyOnWriteArrayList list = new CopyOnWriteArrayList(pendingUpdates);

        pendingUpdates.clear();
        int updateCount = 0;
        int trashCount = 0;
        PendingUpdate p;
        for (ListIterator itor = list.listIterator(); itor.hasNext(); ) {
            p = (PendingUpdate) itor.next();
            // A mismatch means the view was retagged since the load; the bitmap is recycled
            // instead of shown.
            if (matchesTag(p.view, p.url)) {
                // forceReload puts the bitmap in the background even on an ImageView; other views
                // get a reflective setImageBitmap(Bitmap) when they declare one and forceReload is
                // false, otherwise the background.
                if (p.view instanceof ImageView) {
                    if (p.forceReload)
                        p.view.setBackgroundDrawable(new BitmapDrawable(p.bitmap));
                    else
                        ((ImageView) p.view).setImageBitmap(p.bitmap);
                } else if (!p.forceReload && ReflectionUtil.hasMethod(p.view, "setImageBitmap", new Class[]{Bitmap.class}))
                    ReflectionUtil.invokeMethod(p.view, "setImageBitmap", new Class[]{Bitmap.class}, new Object[]{p.bitmap});
                else {
                    p.view.setBackgroundDrawable(new BitmapDrawable(p.bitmap));
                }
                updateCount++;

                if (listener != null)
                    listener.onImageLoaded(p.view, true);
            } else {
                Logger.i("ViewImageLoader", "doUpdate trash bitmap,call recycle bitmap!");
                p.bitmap.recycle();
                trashCount++;
            }
            // Logged inside the loop, so the counts are running totals after each item.
            Logger.i("ViewImageLoader", (new StringBuilder()).append("doUpdate updatecount=").append(updateCount).append(" trashcount=").append(trashCount).toString());

        }

        if (pendingUpdates.size() == 0) {
            handler.removeMessages(3);
        }
    }

    public void cancel(View v) {
        cancelLoad(v);
    }

    public void load(View v, String url, PlaceholderStub p, boolean forceLoad) {
        startLoad(v, url, p, forceLoad, false);
    }

    private final class PendingUpdate {

        public View view;
        public String url;
        public Bitmap bitmap;
        public boolean forceReload;

        public PendingUpdate(View v, String url, Bitmap b, boolean forceReload) {
            this.view = v;
            this.url = url;
            this.bitmap = b;
            this.forceReload = forceReload;
        }
    }

    private class ViewRequest implements BitmapLoader.BitmapLoadListener {
        private View view;
        private String url;
        private boolean useCache;
        private boolean forceReload;
        private boolean canceled;
        private int retryCount;
        private Object loadToken;
        private PlaceholderStub source;

        /**
         * The flag is guarded by the request's own lock so cancel and the callbacks see a
         * consistent value.
         */
        private boolean isCanceled() {
            synchronized (this) {
                return canceled;
            }
        }

        public void cancel() {
            loader.cancelLoad(loadToken);
            synchronized (this) {
                canceled = true;
            }
        }

        public void setLoadToken(Object token) {
            loadToken = token;
        }

        @Override
        public void onLoadStart(String url) {
            // Retags the view with the URL passed in, which for the empty-URL path is null or
            // empty.
            synchronized (view) {
                view.setTag(url);
            }
            Logger.i(TAG, "onBitmapLoadBegin url=" + url);
        }

        @Override
        public void onLoadSuccess(String url, Bitmap b) {
            Logger.e(TAG, "onBitmapLoadSuccess url=" + url);
            // Unbinding happens before any check, so a later cancel of this view no longer reaches
            // this request.
            removeRequest(this);
            if (matchesTag(view, url)) {
                Bitmap finalBitmap = b;
                Bitmap transformSource = null;
                if (listener != null) {
                    Bitmap transformed = listener.transformBitmap(view, b);
                    // Only a distinct non-null result replaces the bitmap; the original is then
                    // passed to loader.pin.
                    if (transformed != null && transformed != b) {
                        transformSource = b;
                        finalBitmap = transformed;
                    }
                }
                // A request cancelled after the tag check does not queue; its final bitmap goes to
                // loader.pin instead.
                if (!isCanceled()) {
                    enqueueUpdate(view, url, finalBitmap, forceReload);
                } else {
                    Logger.e(TAG,"onBitmapLoadSuccess (canceled) url=" + url + " becanceled=" + isCanceled());
                }
                if (transformSource != null) {
                    loader.pin(transformSource);
                }
                if (isCanceled()) {
                    loader.pin(finalBitmap);
                }
            } else {
                // The view now carries another URL, so the bitmap is never shown and is passed to
                // loader.pin.
                Logger.e(TAG,"onBitmapLoadSuccess (trash) becanceled=" + isCanceled() + " url=" + url + " v.tag=" + view.getTag());
                if (b != null) {
                    loader.pin(b);
                }
            }
        }

        @Override
        public void onLoadFail(String url, String reason) {
            boolean doit = true;
            Logger.e(TAG,"onBitmapLoadFail url=" + url + " reason=" + reason + " becanceled=" + isCanceled());
            // The URL is stored so the main-thread failure message can recheck the tag against it.
            this.url = url;
            retryCount++;
            boolean match = matchesTag(view, url);
            if (retryCount < 1 && !isCanceled() && match && url.length() > 0) {
                doit = false;
                Logger.e(TAG,"onBitmapLoadFail (reload again) count=" + retryCount);
                Object token = loader.load(source, url, this, useCache);
                setLoadToken(token);
            }
            if (doit) {
                // Only a view still tagged with this URL is affected: with a listener,
                // notification and tag clearing move to the main thread via message 2; without one
                // the tag is cleared here on the calling thread.
                if (match) {
                    if (listener != null)
                        handler.obtainMessage(2, this).sendToTarget();
                    else
                        synchronized (view) {
                            view.setTag(null);
                        }
                }
                removeRequest(this);
            }
        }

        public ViewRequest(View v, PlaceholderStub source, boolean forceReload, boolean cache) {
            canceled = false;
            loadToken = null;
            view = v;
            this.forceReload = forceReload;
            useCache = cache;
            this.source = source;
            retryCount = 0;
        }
    }

    private class LoadHandler extends Handler {
        public LoadHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 3 is the throttled flush from enqueueUpdate; message 2 is a failure posted
            // by onLoadFail with the request as obj.
            switch (msg.what) {
                case 3: // '\003'
                    flushUpdates();
                    break;
                case 2: // '\002'
                    ViewRequest r = (ViewRequest) msg.obj;
                    // The tag is checked again because the view may have been given a new URL
                    // between posting and handling.
                    boolean matches = matchesTag(r.view, r.url);
                    if (matches && listener != null)
                        listener.onImageLoaded(r.view, false);
                    if (matches)
                        synchronized (r.view) {
                            r.view.setTag(null);
                        }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


}
