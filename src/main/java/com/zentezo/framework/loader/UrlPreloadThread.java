/*
 * Deletes the cached file for each listed URL on a background thread, passing each entry as a file
 * name against the cache directory path.
 */
package com.zentezo.framework.loader;

import java.util.Vector;

class UrlPreloadThread extends Thread {
	final UrlCacheManager loader;
	final Vector urls;

	UrlPreloadThread(UrlCacheManager loader, Vector urls) {
		this.loader = loader;
		this.urls = urls;
	}

	@Override
	public void run() {
		int c = urls.size();
		for (int i = 0; i < c; ++i) {
			String url = (String) urls.get(i);
			UrlCacheManager.mStore.deleteFile(url, loader.mCacheDirPath);
		}
	}
}
