/*
 * Runs one bitmap request on its own thread by handing the URL and handler to a UrlLoader; results
 * reach the handler, not this thread.
 */
package com.zentezo.framework.loader;

import com.zentezo.framework.stub.PlaceholderStub;
import com.zentezo.framework.util.Logger;

class BitmapLoadThread extends Thread {
	final UrlLoader processor;
	final BitmapLoader loader;
	final PlaceholderStub source;
	final String url;
	final ResponseHandler listener;
	final boolean cacheIt;

	BitmapLoadThread(BitmapLoader loader, PlaceholderStub source, UrlLoader processor, String url, ResponseHandler handler, boolean cacheIt) {
		this.loader = loader;
		this.source = source;
		this.processor = processor;
		this.url = url;
		this.listener = handler;
		this.cacheIt = cacheIt;
	}

	@Override
	public void run() {
        // Both branches make the same loadUrl call; without a source the thread only adds a log
        // line with the cache flag and pending task count.
        if (source != null) {
            processor.loadUrl(url, (String) null, null, listener);
        } else {
            Logger.info("BitmapLoader", "startLoader url=" + url + " loginstate=not logged cache_it=" + cacheIt + " LoadingTaskNum=" + loader.mLoadingTasks.size());
            processor.loadUrl(url, (String) null, null, listener);
        }
	}
}
