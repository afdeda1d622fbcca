package com.zentezo.newspaper.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.model.DownloadProgress;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.ProductDownloader;
import com.zentezo.newspaper.model.ProductDownloader.DownloadState;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Section;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The queue of whole-product offline downloads: the products switched on in the download
 * settings. One product at a time asks the server for its list (index "1": the newest paper of the
 * paper list; index "3": each of its catalogs; others: the news list), then downloads every file
 * the list names (paper zips, article images) through DownloadManager and unzips the zips. A
 * product's state is its totalCount (a DownloadState ordinal); its items (catalogs) are in queue,
 * its files in pendingFiles. The helpers in this package are its split-out parts.
 */
public class ProductDownloadManager {

	private static ProductDownloadManager instance = null;

	private static final String SERVICE_URL = "http://203.0.113.10/TTNews/service";

	Context context = null;
	String logTag = "ProductDownloadManager";
	String logTagName = logTag;
	ArrayList<ProductDownloader> productList = new ArrayList<ProductDownloader>();
	private ProductDownloader.DownloadStateListener stateListener = null;
	private boolean listRebuilt = false;

	public static synchronized ProductDownloadManager getInstance() {
		if (instance == null) {
			instance = new ProductDownloadManager();
		}
		return instance;
	}

	public void setContext(Activity activity) {
		context = activity;
	}

	public void setStateListener(ProductDownloader.DownloadStateListener listener) {
		stateListener = listener;
	}

	/** The products switched on for offline download; a product already queued keeps its state. */
	public synchronized ArrayList refreshProductList() {
		ArrayList<ProductDownloader> list = new ArrayList<ProductDownloader>();
		if (AppConfig.newsList != null) {
			for (Object o : AppConfig.newsList) {
				ProductInfo2 product = (ProductInfo2) o;
				if (product.autoDownload <= 0)
					continue;
				ProductDownloader pd = null;
				for (ProductDownloader old : productList) {
					if (old.worker.productId.equalsIgnoreCase(product.productId))
						pd = old;
				}
				if (pd == null) {
					pd = new ProductDownloader();
					pd.worker = product;
					pd.totalCount = DownloadState.READY.ordinal();
				}
				list.add(pd);
			}
		}
		listRebuilt = !list.equals(productList);
		productList = list;
		return productList;
	}

	public boolean wasListRebuilt() {
		return listRebuilt;
	}

	public ArrayList getProductList() {
		return productList;
	}

	/** all: every product not downloading starts again; otherwise only the waiting ones start. */
	public synchronized void startDownload(boolean all) {
		if (all) {
			for (ProductDownloader pd : productList) {
				if (pd.totalCount != DownloadState.INPROGRESS.ordinal()) {
					pd.queue.clear();
					pd.pendingFiles = null;
					pd.downloadedCount = 0;
					pd.totalCount = DownloadState.READY.ordinal();
				}
			}
		}
		notifyState(null);
		startPendingDownloads();
	}

	/** Sends the list request of the first waiting product, unless a product is downloading. */
	synchronized void processDownloads() {
		if (isDownloading() || context == null)
			return;
		for (ProductDownloader pd : productList) {
			if (pd.totalCount != DownloadState.READY.ordinal())
				continue;
			if (pd.queue.isEmpty()) {
				DownloadProgress first = new DownloadProgress();
				first.productId = "0";
				pd.queue.add(first);
			}
			DownloadProgress item = null;
			for (DownloadProgress q : pd.queue) {
				if (item == null && q.state == DownloadState.READY.ordinal())
					item = q;
			}
			if (item == null) {
				pd.totalCount = DownloadState.DONE.ordinal();
				continue;
			}
			item.state = DownloadState.INPROGRESS.ordinal();
			pd.totalCount = DownloadState.INPROGRESS.ordinal();
			HttpRequest req = createDownloadRequest(pd, item.productId);
			UrlLoader.getInstance(context).loadUrl(SERVICE_URL, req.body,
					new HeaderRequest(context, req.headers), new DownloadResponseHandler(this));
			notifyState(pd);
			return;
		}
	}

	public boolean isDownloading() {
		for (ProductDownloader pd : productList) {
			if (pd.totalCount == DownloadState.INPROGRESS.ordinal())
				return true;
		}
		return false;
	}

	public synchronized void cancelAllDownloads() {
		for (ProductDownloader pd : productList) {
			if (pd.totalCount == DownloadState.INPROGRESS.ordinal() || pd.totalCount == DownloadState.READY.ordinal())
				stopProduct(pd);
		}
		notifyState(null);
	}

	public synchronized void cancelProduct(ProductDownloader pd) {
		stopProduct(pd);
		notifyState(pd);
		startPendingDownloads();
	}

	private void stopProduct(ProductDownloader pd) {
		pd.totalCount = DownloadState.CANCELLED.ordinal();
		if (pd.pendingFiles != null) {
			for (DownloadProgress dp : pd.pendingFiles) {
				DownloadTask task = DownloadManager.getInstance().findTask(dp.productId);
				if (task != null)
					DownloadManager.getInstance().removeTask(task);
			}
		}
	}

	/** Stops every download and empties the list; the next refreshProductList builds it anew. */
	public synchronized void reset() {
		cancelAllDownloads();
		productList = new ArrayList<ProductDownloader>();
	}

	/** Keeps the ids of the products not yet done, so that they can be downloaded later. */
	public void saveDownloadListToDb() {
		if (context == null)
			return;
		context.getContentResolver().delete(AppConfig.productDownloadingListUri, null, null);
		for (ProductDownloader pd : productList) {
			if (pd.totalCount != DownloadState.DONE.ordinal()) {
				ContentValues values = new ContentValues();
				values.put("productId", pd.worker.productId);
				context.getContentResolver().insert(AppConfig.productDownloadingListUri, values);
			}
		}
	}

	/** The id of the first item in that state; "0" when there is none. */
	String findItemIdByState(ArrayList<DownloadProgress> queue, int state) {
		for (DownloadProgress q : queue) {
			if (q.state == state)
				return q.productId;
		}
		return "0";
	}

	/** The same request for the same product and item, so that its body tells the reply apart. */
	HttpRequest createDownloadRequest(ProductDownloader pd, String itemId) {
		if (pd.worker.index.equalsIgnoreCase("1"))
			return DataActionManager.getInstance(context).getMnProductPaperList(pd.worker.productId, 1, 1);
		return DataActionManager.getInstance(context).getNewsList(pd.worker.productId, itemId, 1, 10);
	}

	void setItemState(String itemId, ArrayList<DownloadProgress> queue, int state) {
		for (DownloadProgress q : queue) {
			if (q.productId.equals(itemId))
				q.state = state;
		}
	}

	/**
	 * Index "3" products queue each catalog the reply names. True when the reply only named
	 * catalogs and carried no blocks: the catalogs are fetched first.
	 */
	boolean fillItemsFromResponse(ProductDownloader pd, ProductInfo pi) {
		boolean added = false;
		if (pi != null && pd.worker.index.equalsIgnoreCase("3")) {
			for (PageInfo2 catalog : pi.papers) {
				String id = "" + catalog.count;
				boolean known = false;
				for (DownloadProgress q : pd.queue) {
					known = known || q.productId.equals(id);
				}
				if (!known) {
					DownloadProgress item = new DownloadProgress();
					item.productId = id;
					pd.queue.add(item);
					added = true;
				}
			}
		}
		return added && pi.catalogs.isEmpty();
	}

	boolean allItemsFinished(ProductDownloader pd) {
		for (DownloadProgress q : pd.queue) {
			if (q.state != DownloadState.DONE.ordinal())
				return false;
		}
		return true;
	}

	/** One file per link (image or package) in the articles of the reply; the share link is a web page. */
	void collectDownloadUrls(ArrayList<DownloadProgress> finishedFiles, ProductInfo pi) {
		if (pi == null)
			return;
		for (NewsItem block : pi.catalogs) {
			for (Section article : block.blocks) {
				for (Object o : article.items) {
					String value = ((NameValuePair) o).getValue();
					if (value != null && value.startsWith("http://") && !"shareUrl".equals(((NameValuePair) o).getName())) {
						DownloadProgress dp = new DownloadProgress();
						dp.productId = value;
						finishedFiles.add(dp);
					}
				}
			}
		}
	}

	/** Starts a download task for every file found, each saved under its file name. */
	void mergeDownloadFiles(ProductDownloader pd) {
		for (DownloadProgress dp : pd.finishedFiles) {
			pd.pendingFiles.add(dp);
			DownloadTask task = new DownloadTask(context);
			task.download(dp.productId, AppConfig.downloadDir + CommonUtils.getFileName(dp.productId), null, 0, 0);
			task.setListener(new DownloadCallback(this, dp, pd, task));
			DownloadManager.getInstance().addTask(task);
		}
		pd.finishedFiles.clear();
	}

	/**
	 * Recounts the product's progress (100 a file). A file read to its end is done and unzipped;
	 * a failed file fails the product; all files done finish it and the next product starts.
	 */
	synchronized void updateDownloadProgress(DownloadTask task, ProductDownloader pd, DownloadProgress dp) {
		if (task != null && dp != null && dp.contentLength > 0 && dp.offset >= dp.contentLength
				&& dp.state != DownloadState.DONE.ordinal()) {
			dp.state = DownloadState.DONE.ordinal();
			DownloadManager.getInstance().removeTask(task);
			new ZipExtractThread(this, task, pd, dp).start();
		}
		if (task == null && dp != null && dp.state == DownloadState.ERROR.ordinal())
			pd.totalCount = DownloadState.ERROR.ordinal();
		int done = 0;
		boolean finished = pd.pendingFiles != null && (pd.finishedFiles == null || pd.finishedFiles.isEmpty());
		if (pd.pendingFiles != null) {
			for (DownloadProgress file : pd.pendingFiles) {
				if (file.state == DownloadState.DONE.ordinal())
					done += 100;
				else if (file.contentLength > 0)
					done += (int) (100 * file.offset / file.contentLength);
				finished = finished && file.state == DownloadState.DONE.ordinal();
			}
			pd.maxProgress = 100 * pd.pendingFiles.size();
		}
		pd.downloadedCount = done;
		if (finished && pd.totalCount == DownloadState.INPROGRESS.ordinal()) {
			pd.totalCount = DownloadState.DONE.ordinal();
			startPendingDownloads();
		}
		notifyState(pd);
	}

	void startPendingDownloads() {
		new WorkerThread(this).start();
	}

	void resumeIfIdle() {
		if (!isDownloading())
			startPendingDownloads();
	}

	boolean isZipFile(String fileName) {
		return fileName != null && fileName.toLowerCase().endsWith(".zip");
	}

	/** The screen and the product's row hear of the change on the UI thread. */
	private void notifyState(ProductDownloader pd) {
		if (!(context instanceof Activity))
			return;
		if (stateListener != null)
			((Activity) context).runOnUiThread(new DownloadStateUpdater(this, stateListener));
		if (pd != null && pd.listener != null)
			((Activity) context).runOnUiThread(new DownloadStateUpdater(this, pd.listener));
	}
}
