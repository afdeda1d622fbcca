/*
 * Loads HTTP(S) URLs, raw resources, assets, local files and cached entries, and hands each result
 * to a ResponseHandler. Each load call builds a LoadRequest, wraps it in a UrlLoadTask and submits
 * the task to a thread pool, where the task runs its own MessageLooper. The initial what=1 message
 * carries the request. Local or cached content is posted as a what=3 message holding a
 * ResponseHolder, and URLs that need the network get a what=2 message. A single shared
 * DefaultHttpClient, its params, a Timer and the pendingTasks list are shared by every task, so
 * proxy, timeouts and the redirect handler are set on the client just before each execute.
 */
package com.zentezo.framework.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import app.wmlc.XmlToWmlcInputStream;

import com.zentezo.framework.http.ConnectionManagerFactory;
import com.zentezo.framework.http.NoExpectHttpClient;
import com.zentezo.framework.response.XmlPacket;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NamedThreadFactory;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.util.TextCodec;
import com.zentezo.framework.util.UrlEncoder;
import com.zentezo.framework.util.UriUtils;
import com.zentezo.framework.util.message.LocalMessage;
import com.zentezo.framework.util.message.MessageHandler;
import com.zentezo.framework.util.message.MessageLooper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * url加载类，实际的加载逻辑由UrlLoadTask完成，其中url的加载均在ThreadPool里的线程完成。
 */
public class UrlLoader {

	/**
	 * Connect timeout in milliseconds (15 * 1000 = 15 s) copied into the next request built by a
	 * load call, then restored by resetDefaults.
	 */
	public static int defaultConnectTimeout = 15 * 1000;

	/**
	 * Copied into the next request like the connect timeout. Any value of 0 or below becomes an
	 * HttpClient socket timeout of 0 in doHttpGet and doHttpPost.
	 */
	public static int defaultSoTimeout = -1;// -1 means no timeout

	/**
	 * Per-process singleton, replaced by getInstance when the process id differs from the one
	 * recorded at construction.
	 */
	private static UrlLoader instance = null;

	/**
	 * 应用的上下文，一般为ApplicationContext对象
	 */
	private Context appContext;

	/**
	 * Core size 2, no practical maximum and a SynchronousQueue, so each submit hands the task
	 * straight to an idle thread or starts a new one. Idle threads above the core count end after
	 * 60 seconds, and each task keeps its thread for as long as its message loop runs.
	 */
	private ExecutorService threadPool;

	/**
	 * One client for all tasks, so its connection pool, params and redirect handler are shared by
	 * concurrent loads.
	 */
	private DefaultHttpClient httpClient;

	/**
	 * UrlLoadTask objects that were submitted and have not finished their run() cleanup. The list
	 * is synchronized, and iterations work on a copy.
	 */
	private List pendingTasks = Collections.synchronizedList(new ArrayList());

	/**
	 * Process id at construction, compared by getInstance.
	 */
	private int processId;

	/**
	 * 需要域名对应的IP映射的，放此map中
	 */
	private Map hostIpMap = new HashMap();

	/**
	 * 定时器
	 */
	private Timer timer;

	/**
	 * Keeps only the application context, so a short-lived Context passed in does not become the
	 * loader's context.
	 */
	private UrlLoader(Context context) {
		this.appContext = context.getApplicationContext();

		// 线程池
		threadPool = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new NamedThreadFactory("urlloader"));

		httpClient = new NoExpectHttpClient();
		processId = android.os.Process.myPid();
		timer = new Timer();

		httpClient.setReuseStrategy(new DefaultConnectionReuseStrategy());

		HttpParams params = httpClient.getParams();
		// The pool allows 60 connections in total and 30 per route.
		ConnManagerParams.setMaxTotalConnections(params, 60);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(30));
		// Names the ConnectionManagerFactory that DefaultHttpClient uses when it creates its
		// connection manager from these params.
		params.setParameter(ClientPNames.CONNECTION_MANAGER_FACTORY_CLASS_NAME, ConnectionManagerFactory.class.getName());

	}

	/**
	 * 对于多进程的程序，由于加载网络的功能需要共享实例，所以需要在获取UrlLoader的时候判断当前进程号，如果当前进程号和创建UrlLoader实例时的进程号不一致则重新创建
	 */
	public static UrlLoader getInstance(Context context) {
		// A new instance is created when none exists or the pid differs, e.g. code running in a
		// second process of the app gets its own loader, pool and client.
		int pid = android.os.Process.myPid();
		if (instance == null || pid != instance.processId) {
			// 当前进程号和老的进程号不一致，重新实例化urlloader
			if (instance != null) {
				Logger.trace("UrlLoader", "*** appcontext = " + context.getApplicationContext() + " oldcontext="
						+ instance.appContext);
			}
			instance = new UrlLoader(context);
		}
		return instance;
	}

	/**
	 * 重置默认的ConnectTimeout,SoTimeout各复原
	 */
	private void resetDefaults() {
		// Locks on the class object, the same lock the two getters use, so a reader sees either
		// the caller's values or the restored defaults.
		synchronized (UrlLoader.class) {
			defaultConnectTimeout = 15 * 1000;
			defaultSoTimeout = -1;
		}
	}

	private int getDefaultConnectTimeout() {
		synchronized (UrlLoader.class) {
			return defaultConnectTimeout;
		}
	}

	private int getDefaultSoTimeout() {
		synchronized (UrlLoader.class) {
			return defaultSoTimeout;
		}
	}

	/**
	 * 取得应用的Context，一般为ApplicationContext
	 */
	public Context getAppContext() {
		// Calls getApplicationContext again on the stored context rather than returning the field
		// as is.
		return appContext.getApplicationContext();
	}

	/**
	 * 取消对指定url指定post内容的请求。
	 * 
	 * @param url
	 *            完整的url地址，此url地址会以trim()后的结果进行比较
	 * @param data
	 *            需要post的数据。如果为null，则表示做get请求。
	 */
	public void cancelRequest(String url, String data) {

		// A null URL or an empty pending list returns at once without encoding anything.
		if (url == null || pendingTasks.size() == 0) {
			return;
		}
		url = url.trim();

		String fixedurl;
		try {
			// Encoded the same way as in loadUrlWithListener, so it can match the URL stored in a
			// task's originalRequest. If encoding throws, the trimmed raw URL is used instead.
			fixedurl = TextCodec.encode(url);
		} catch (Exception e) {
			Logger.info("UrlLoader", "cancel---:" + e.toString());
			fixedurl = url.trim();
		}
		// Iterates a copy so that removals from pendingTasks during the loop do not disturb the
		// iteration.
		List tasks = new CopyOnWriteArrayList(pendingTasks);

		for (Iterator it = tasks.iterator(); it.hasNext();) {
			UrlLoadTask task = (UrlLoadTask) it.next();
			if (task == null) {
				pendingTasks.remove(task);
				continue;
			}
			// A task matches when the URLs are equal and either both post bodies are null or they
			// are equal strings. Entity-based requests have null data, so they match a null data
			// argument.
			if (task.originalRequest != null && task.originalRequest.url != null
					&& task.originalRequest.url.equals(fixedurl)) {
				if ((data == null && task.originalRequest.data == null)
						|| (data != null && data.equals(task.originalRequest.data))) {
					// Only the first matching task is cancelled. If the same URL and data were
					// queued twice, the second task keeps running.
					task.cancel();
					task.cancelFuture();
					pendingTasks.remove(task);
					break;
				}
			}
		}
	}

	/**
	 * 加载指定url，post内容为data（为null时做get请求）
	 */
	public void loadUrl(String url, String data, HostResolver proxySelector, ResponseHandler handler) {
		// Same as loadUrlWithListener with no LoadCallback.
		loadUrlWithListener(url, data, proxySelector, handler, null);
	}

	/**
	 * 加载http请求的内容
	 * 
	 * @param url
	 *            加载的url
	 * @param data
	 *            post数据
	 * @param proxySelector
	 *            决定使用何种代理
	 * @param handler
	 *            指定加载后处理response的handler
	 * @param listener
	 *            通知加载事件的回调接口
	 */
	public void loadUrlWithListener(String url, String data, HostResolver proxySelector, ResponseHandler handler,
			LoadCallback listener) {
		// The task is registered in pendingTasks and its originalRequest is set before submit, so
		// cancelRequest and cancelAll can find it even before its thread starts. The URL must not
		// be null, because trim() runs before any check.
		UrlLoadTask task = new UrlLoadTask(listener);
		String fixedurl = "";

		url = url.trim();

		try {
			fixedurl = TextCodec.encode(url);
		} catch (Exception e) {
			Logger.info("UrlLoader", "loadUrl:" + e.toString());
			fixedurl = url.trim();
		}

		// Adding before submit means a task that finishes quickly removes itself after it was
		// added, never before.
		pendingTasks.add(task);
		handler.onComplete();

		// The what=1 message carries the LoadRequest, and run() sends it to the task's handler
		// once the looper is prepared.
		task.message = new LocalMessage();
		task.message.what = 1;
		task.message.obj = new LoadRequest(fixedurl, data, proxySelector, handler);
		task.originalRequest = (LoadRequest) task.message.obj;

		// Timeouts are snapshotted per request. For example, setting defaultSoTimeout = 5000
		// before this call gives this request 5000, and the resetDefaults call at the end restores
		// -1 for the next one.
		task.originalRequest.soTimeout = getDefaultSoTimeout();
		task.originalRequest.connectTimeout = getDefaultConnectTimeout();

		// The Future is kept so that cancel and cancelFuture can interrupt the worker thread.
		task.future = threadPool.submit(task);

		ThreadPoolExecutor executor = (ThreadPoolExecutor) this.threadPool;
		Logger.info(
				"UrlLoader",
				"ThreadPool info: " + "actcount=" + executor.getActiveCount() + ",completedcount="
						+ executor.getCompletedTaskCount() + ",taskcount=" + executor.getTaskCount() + ",queuecount="
						+ executor.getQueue().size() + ",threadcount=" + executor.getPoolSize() + ",maxthreadcount="
						+ executor.getLargestPoolSize() + ",activetime=" + executor.getKeepAliveTime(TimeUnit.SECONDS));

		// Restores the defaults after every load, so a changed timeout applies to exactly one
		// request.
		resetDefaults();

	}

	public void loadUrlWithEntity(String url, HttpEntity entity, HostResolver proxySelector, ResponseHandler handler) {
		loadUrlWithEntityAndListener(url, entity, proxySelector, handler, null);
	}

	/**
	 * Mirrors loadUrlWithListener, but the LoadRequest carries an HttpEntity instead of string
	 * data, which makes startRequest choose POST.
	 */
	public void loadUrlWithEntityAndListener(String url, HttpEntity entity, HostResolver proxySelector,
			ResponseHandler handler, LoadCallback listener) {
		UrlLoadTask task = new UrlLoadTask(listener);
		String fixedurl = "";

		try {
			// Here the URL is trimmed after encoding rather than before, and a null URL fails
			// inside the try and then throws again in the catch.
			fixedurl = TextCodec.encode(url).trim();
		} catch (Exception e) {
			Logger.info("UrlLoader", "loadUrl---:" + e.toString());
			fixedurl = url.trim();
		}

		pendingTasks.add(task);
		handler.onComplete();

		task.message = new LocalMessage();
		task.message.what = 1;
		task.message.obj = new LoadRequest(fixedurl, entity, proxySelector, handler);
		task.originalRequest = (LoadRequest) task.message.obj;

		task.originalRequest.soTimeout = getDefaultSoTimeout();
		task.originalRequest.connectTimeout = getDefaultConnectTimeout();

		task.future = threadPool.submit(task);

		ThreadPoolExecutor executor = (ThreadPoolExecutor) this.threadPool;
		Logger.info(
				"UrlLoader",
				"ThreadPool info: " + "actcount=" + executor.getActiveCount() + ",completedcount="
						+ executor.getCompletedTaskCount() + ",taskcount=" + executor.getTaskCount() + ",queuecount="
						+ executor.getQueue().size() + ",threadcount=" + executor.getPoolSize() + ",maxthreadcount="
						+ executor.getLargestPoolSize() + ",activetime=" + executor.getKeepAliveTime(TimeUnit.SECONDS));

		resetDefaults();
	}

	public void closeIdleConnections2() {
		// Closes pooled connections that have expired and those idle for more than 3 seconds on
		// the shared client.
		ClientConnectionManager ccm = this.httpClient.getConnectionManager();
		if (ccm != null) {
			ccm.closeExpiredConnections();
			ccm.closeIdleConnections(3, TimeUnit.SECONDS);
		}
	}

	/**
	 * 取消所有加载
	 */
	public void cancelAll() {
		// The list is copied and then cleared before any task is cancelled, so tasks finishing
		// meanwhile remove themselves from an already empty list.
		List tasks = new CopyOnWriteArrayList(pendingTasks);
		pendingTasks.clear();

		for (Iterator it = tasks.iterator(); it.hasNext();) {
			UrlLoadTask task = (UrlLoadTask) it.next();
			if (task == null) {
				continue;
			}
			task.cancel();
			task.cancelFuture();
		}
	}

	/**
	 * 对InputStream的包装，可重复关闭，关闭后不再转发读操作
	 */
	static final class GuardedInputStream extends InputStream {

		/**
		 * Set when the wrapper is closed, or from the start when it wraps null. It makes close()
		 * run only once.
		 */
		private boolean closed = false;

		private InputStream stream;

		/**
		 * Every stream handed to callbacks is wrapped, so closing it in parseResponse and again in
		 * closeAllStreams is harmless.
		 */
		private GuardedInputStream(InputStream stream) {
			this.stream = stream;
			this.closed = (this.stream == null);
		}

		@Override
		public int available() throws IOException {
			return (stream != null) ? stream.available() : 0;
		}

		@Override
		public void close() throws IOException {
			// The first close closes and drops the wrapped stream. Later calls do nothing.
			if (!closed) {
				if (stream != null) {
					closed = true;
					stream.close();
					stream = null;
				} else {
					closed = true;
				}
				super.close();
			}
		}

		@Override
		public void mark(int readlimit) {
			if (stream != null)
				stream.mark(readlimit);
		}

		@Override
		public boolean markSupported() {
			return (stream != null) ? stream.markSupported() : false;
		}

		@Override
		public int read() throws IOException {
			// Once the wrapped stream is gone, reads, skip and available all return 0, and mark
			// and reset do nothing.
			return (stream != null) ? stream.read() : 0;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return (stream != null) ? stream.read(buffer) : 0;
		}

		@Override
		public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			return (stream != null) ? stream.read(buffer, byteOffset, byteCount) : 0;
		}

		@Override
		public void reset() throws IOException {
			if (stream != null)
				stream.reset();
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return (stream != null) ? stream.skip(byteCount) : 0;
		}
	}

	/**
	 * Runnable for one load. It runs its own message loop on a pool thread and holds the request
	 * state that redirects, retries and cancellation read and replace. Access to the live
	 * HttpRequestBase is guarded by synchronizing on the task.
	 */
	final class UrlLoadTask implements Runnable {

		private LoadCallback listener;

		/**
		 * Result of threadPool.submit, cleared by cancel and cancelFuture so that Future.cancel
		 * runs at most once.
		 */
		private Future future;

		/**
		 * The what=1 message sent once in run() and then dropped.
		 */
		private LocalMessage message = null;

		/**
		 * The request as submitted. It is used for cancel matching and for the final onFinish.
		 */
		private LoadRequest originalRequest = null;

		/**
		 * The request being served. The redirect handler replaces it with a new GET LoadRequest
		 * for each followed Location.
		 */
		private LoadRequest currentRequest = null;

		/**
		 * URL that was current when the latest redirect happened. It stays null when no redirect
		 * occurred.
		 */
		private String originalUrl = null;

		public MessageHandler handler = null;

		/**
		 * Live HTTP request, written under the task lock so that cancel() can abort it from
		 * another thread. Null after a cancel.
		 */
		private HttpRequestBase request = null;

		/**
		 * Response of a GET. Its entity is consumed in run()'s cleanup.
		 */
		private HttpResponse response = null;

		/**
		 * Wrapped streams not yet closed, closed in bulk by closeAllStreams when the loop ends.
		 */
		private List openStreams = Collections.synchronizedList(new ArrayList());

		public UrlLoadTask(LoadCallback listener) {
			this.listener = listener;
		}

		/**
		 * Payload of what=3 messages. A null response with a stream means local or cached content.
		 * Both null means failure.
		 */
		private class ResponseHolder {
			HttpResponse response;
			InputStream stream;

			ResponseHolder(HttpResponse response, InputStream stream) {
				this.response = response;
				this.stream = stream;
			}
		}

		/**
		 * Receives the what=1 message and decides where the content comes from. A valid cache
		 * entry is used only for GET-style requests. Raw resources, assets and local files are
		 * opened here and posted as what=3. Every other URL posts what=2 with no payload.
		 */
		void dispatchLoad(LocalMessage message) {
			LoadRequest request = (LoadRequest) message.obj;
			// onStart is skipped when the worker thread has already been interrupted by a cancel.
			if (listener != null && !Thread.currentThread().isInterrupted()) {
				listener.onStart(request.url, request.data);
			}

			// Connects the response handler to this task's message handler before any result
			// message is sent.
			request.callback.setListener(handler);
			currentRequest = request;

			if (originalRequest == null) {
				originalRequest = request;
			}

			// A request created by a redirect has no selector of its own. It inherits the
			// original's, and otherwise falls back to a LoaderHolder.
			if (currentRequest.proxySelector == null) {
				currentRequest.proxySelector = originalRequest.proxySelector;

			}

			if (currentRequest.proxySelector == null) {
				currentRequest.proxySelector = new LoaderHolder(this);
			}

			// Cache lookup failures are only printed, and the load then proceeds as if nothing was
			// cached.
			UrlCacheManager cacheMan = null;
			UrlCacheManager.CacheEntry cacheItem = null;
			try {
				cacheMan = UrlCacheManager.getInstance(UrlLoader.this.getAppContext());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 仅GET请求才考虑cache
			if (cacheMan != null && request.data == null && request.entity == null) {
				try {
					cacheItem = cacheMan.getValidEntry(currentRequest.url);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (cacheItem == null) {
				String url = currentRequest.url;
				if (CommonUtils.isAndroidRawUri(url)) {
					int id = -1;
					int ind = url.lastIndexOf('/');
					// The text after the last '/' is parsed as the resource id, e.g. a URL ending
					// in "/42" opens raw resource 42. A non-numeric tail throws
					// NumberFormatException out of this method, since the parse is outside the
					// try.
					id = Integer.parseInt(url.substring(ind + 1));

					Resources res;
					InputStream inputStream = null;
					try {
						res = UrlLoader.this.appContext.getResources();
						inputStream = new GuardedInputStream(res.openRawResource(id));
						trackStream(inputStream);
						LocalMessage msg3 = handler.obtainMessage(3);
						// The response is null because there is no HTTP exchange. isResponseValid
						// then accepts the result only because the stream is non-null.
						msg3.obj = new ResponseHolder(null, inputStream);
						msg3.send();
					} catch (Exception ex) {
						Logger.error("UrlLoader", "Open res " + url + " fail!");
						// On failure an empty ResponseHolder is sent, so parseResponse still runs
						// and the callback gets a null stream.
						LocalMessage msg2 = handler.obtainMessage(3);
						msg2.obj = new ResponseHolder(null, null);
						msg2.send();
					}
				} else if (CommonUtils.isAndroidAssetUri(url)) {
					AssetManager mgr;

					int offset = url.indexOf('?');
					String assetName = null;
					if (offset > 0) {
						assetName = CommonUtils.stripFragment(url.substring(
								"file:///android_asset/".length(), offset));
					} else {
						assetName = CommonUtils.stripFragment(url.substring("file:///android_asset/".length()));
					}
					InputStream inputStream = null;
					InputStream hold = null;
					try {
						mgr = UrlLoader.this.appContext.getAssets();
						hold = mgr.open(assetName);
						inputStream = new GuardedInputStream(hold);
						trackStream(inputStream);
						LocalMessage msg3 = handler.obtainMessage(3);
						msg3.obj = new ResponseHolder(null, inputStream);
						msg3.send();
					} catch (Exception ex) {
						ex.printStackTrace();

						// Closes whichever of the wrapper or the raw stream exists, so nothing
						// opened before the failure stays open.
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (hold != null) {
							try {
								hold.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						Logger.error("UrlLoader", "Open asset " + url + " fail!");
						LocalMessage msg2 = handler.obtainMessage(3);
						msg2.obj = new ResponseHolder(null, null);
						msg2.send();
					}
				} else if (CommonUtils.isLocalFileUri(url)) {
					int offset = url.indexOf('?');
					String fileName = null;
					if (offset > 0) {
						fileName = CommonUtils.stripFragment(url.substring("file://".length(), offset));
					} else {
						fileName = CommonUtils.stripFragment(url.substring("file://".length()));
					}
					InputStream inputStream = null;
					InputStream hold = null;
					try {
						hold = new FileInputStream(fileName);
						inputStream = new GuardedInputStream(hold);
						trackStream(inputStream);
						LocalMessage msg3 = handler.obtainMessage(3);
						msg3.obj = new ResponseHolder(null, inputStream);
						msg3.send();
					} catch (Exception ex) {
						ex.printStackTrace();

						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (hold != null) {
							try {
								hold.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						Logger.error("UrlLoader", "Open file " + url + " fail!");
						LocalMessage msg2 = handler.obtainMessage(3);
						msg2.obj = new ResponseHolder(null, null);
						msg2.send();
					}
				} else {
					// what=2 carries no data. It is the message for URLs that were not served
					// locally.
					LocalMessage msg1 = handler.obtainMessage(2);
					msg1.send();
				}

			} else {
				InputStream inputStream = null;
				InputStream holder = null;
				try {
					Logger.error("UrlLoader", "Found (" + currentRequest.url + ") CacheUrlItem=" + cacheItem.mFilePath);

					// Cached entries are served from the file at mFilePath as a stream-only
					// result, like local files.
					holder = new FileInputStream(cacheItem.mFilePath);
					inputStream = new GuardedInputStream(holder);
					trackStream(inputStream);
					LocalMessage msg3 = handler.obtainMessage(3);
					msg3.obj = new ResponseHolder(null, inputStream);
					msg3.send();
				} catch (Exception ex) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (holder != null) {
						try {
							holder.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Logger.error("UrlLoader", "Found CacheUrlItem " + cacheItem.mFilePath + ",but open fail");

					// If the cache file cannot be opened, the same what=2 message as a cache miss
					// is sent instead of an empty result.
					LocalMessage msg2 = handler.obtainMessage(2);
					msg2.send();
				}
			}
		}

		/**
		 * Adds the stream only if this exact object is not already tracked, compared by identity.
		 */
		private void trackStream(InputStream in) {
			List tmp = new CopyOnWriteArrayList(openStreams);
			for (Iterator it = tmp.iterator(); it.hasNext();) {
				InputStream s = (InputStream) it.next();
				if (s == in) {
					return;
				}
			}
			openStreams.add(in);
		}

		/**
		 * Redirect policy installed on the shared client for each request. isRedirectRequested
		 * decides and records the Location header, and getLocationURI turns it into the next
		 * request.
		 */
		private class LocationRedirectHandler implements RedirectHandler {

			private Header loc;

			private UrlLoadTask task;

			private HttpParams httpParams;

			public LocationRedirectHandler(UrlLoadTask task, HttpParams params) {
				this.task = task;
				loc = null;
				httpParams = params;
			}

			/**
			 * Returns null when no Location was recorded or the encoding step throws.
			 */
			public URI getLocationURI(HttpResponse response, HttpContext context) {
				URI newuri = null;
				if (loc != null) {
					// Records the URL being left, e.g. after A→B→C it holds B, and parseResponse
					// reports that URL to onFinish.
					task.originalUrl = task.currentRequest.url;

					String url = loc.getValue();

					NetworkUtil.syncCookies(UrlLoader.this.getAppContext(), url);

					// The follow-up request carries no data and no entity and gets -1 timeouts. It
					// keeps the current proxy selector and callback.
					task.currentRequest = new LoadRequest(url, (String) null, task.currentRequest.proxySelector,
							task.currentRequest.callback);
					Logger.trace("UrlLoader", "Redirect to " + task.currentRequest.url + ",orgUrl="
							+ task.originalRequest.url);

					try {
						// The Location value is URL-encoded as UTF-8 before the URI is built, the
						// same encoding doHttpGet applies.
						newuri = UriUtils.createUri(UrlEncoder.encode(task.currentRequest.url, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				return newuri;
			}

			// 对3xx重定向取Location，并按新地址设置代理
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				boolean redirected = false;
				// Returns true only for 301, 302, 303 and 307 with a Location header, and then
				// only if the callback's onStatus agrees or there is no callback.
				int code = response.getStatusLine().getStatusCode();
				switch (code) {
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
				case HttpStatus.SC_SEE_OTHER:
				case HttpStatus.SC_TEMPORARY_REDIRECT:

					// Stored in a field because HttpClient calls getLocationURI separately, after
					// this method returns true.
					loc = response.getFirstHeader("Location");
					if (loc != null) {
						String location = loc.getValue();
						Logger.trace("UrlLoader", "isRedirectRequested() Status code1=" + code + ",Location="
								+ location);

						// 直接在此处设置代理HttpHost
						HttpHost proxy = task.currentRequest.proxySelector.resolveHost(location);
						if (httpParams != null) {
							if (proxy != null) {
								httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
							} else {
								httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
							}
						}

						// onStatus receives the status code, the current URL and the target, and
						// its return value decides whether the redirect is followed.
						if (task.currentRequest.callback != null) {
							redirected = task.currentRequest.callback.onStatus(code, task.currentRequest.url, location);
						} else {
							redirected = true;
						}
					} else {
						Logger.trace("UrlLoader", "isRedirectRequested() Status code2=" + code + ",Location=null");
					}
					break;
				default:
					Logger.trace("UrlLoader", "isRedirectRequested() Status code=" + code);
					break;
				}
				return redirected;
			}

		}

		/**
		 * Drops the stream from tracking after parseResponse has closed it, so closeAllStreams
		 * does not close it a second time.
		 */
		private void untrackStream(InputStream in) {
			List tmp = new CopyOnWriteArrayList(openStreams);
			for (Iterator it = tmp.iterator(); it.hasNext();) {
				InputStream s = (InputStream) it.next();
				if (s == in) {
					openStreams.remove(s);
					break;
				}
			}
		}

		/**
		 * Closes every tracked stream in a copy of the list, logging failures, and then empties
		 * the list.
		 */
		private void closeAllStreams() {
			if (openStreams.size() > 0) {
				Logger.trace("UrlLoader", "closeAllInputStream size=" + openStreams.size());
				List tmp = new CopyOnWriteArrayList(openStreams);
				for (Iterator it = tmp.iterator(); it.hasNext();) {
					InputStream s = (InputStream) it.next();
					try {
						s.close();
					} catch (IOException e) {
						Logger.warn("UrlLoader",
								"close InputStream fail,reason=" + (e != null ? e.getMessage() : "null"));
					}
				}
				openStreams.clear();
			}
		}

		/**
		 * Chooses GET when the current request has neither data nor an entity, otherwise POST.
		 * Exceptions thrown by either are only printed.
		 */
		final void startRequest() {

			try {
				if (currentRequest.data == null && currentRequest.entity == null) {
					this.doHttpGet();
				} else {
					this.doHttpPost();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Returns true only when the response is neither WML nor WMLC, leaving it untouched. For
		 * WML or WMLC it returns false after either replacing the entity with the text read from
		 * the body, or pointing the live request at the first http link the body contains.
		 */
		private boolean processWmlResponse(HttpResponse resp) throws Exception {
			boolean retry = true;
			InputStream oldStream = null;
			InputStream content = null;
			String wmldata = null;
			String href = null;

			if (CommonUtils.isWapWmlResponse(resp)) {
				oldStream = resp.getEntity().getContent();
				wmldata = CommonUtils.streamToString(oldStream, "UTF-8");
				content = null;
				retry = false;
			} else if (CommonUtils.isWapWmlcResponse(resp)) {
				oldStream = resp.getEntity().getContent();
				// For WMLC the body is still read as text from the original stream, and the
				// wrapper is only closed afterwards.
				content = new XmlToWmlcInputStream(oldStream);
				wmldata = CommonUtils.streamToString(oldStream, "UTF-8");
				retry = false;
			}

			if (oldStream != null) {
				if (wmldata != null) {
					// WmlLinkParser walks the parsed XML and yields the href that decides which of
					// the two outcomes below applies.
					XmlPacket packet = new XmlPacket(wmldata);
					WmlLinkParser parser = new WmlLinkParser();
					packet.parseXml(parser);
					href = parser.getHref();
				}

				if (oldStream != null) {
					try {
						oldStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (content != null) {
					try {
						content.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// No usable http link is found, so the decoded text becomes the new body. A null
				// text becomes an empty entity.
				if (!CommonUtils.isHttpUrl(href)) {
					Logger.trace("UrlLoader", "Response is WML or WMLC data, wmldata=" + wmldata);
					if (wmldata == null) {
						wmldata = "";
					}

					HttpEntity oldEntity = resp.getEntity();
					if (oldEntity != null) {
						try {
							oldEntity.consumeContent();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					StringEntity newEntity = new StringEntity(wmldata);
					resp.setEntity(newEntity);
				} else {
					// retry
					Logger.trace("UrlLoader", "Response is WML or WMLC data, try to load url=" + href);
					// The request is pointed at the link from the page. executeWithRetry consumes
					// the old body and continues its loop.
					request.setURI(URI.create(href));
					retry = false;
				}
			}

			return retry;
		}

		/**
		 * An HTTP result counts as valid only with a stream and status 200 or 206. A local result
		 * counts as valid whenever its stream is non-null.
		 */
		private boolean isResponseValid(HttpResponse resp, InputStream stream) {
			boolean valid = false;

			if (resp != null) {
				StatusLine status = resp.getStatusLine();
				if (stream != null && status != null
						&& (status.getStatusCode() == 200 || status.getStatusCode() == 206)) {
					valid = true;
				} else {
					valid = false;
				}
			} else if (stream != null) {
				valid = true;
			}

			return valid;
		}

		/**
		 * 把响应交给回调处理，并返回响应的Content-Length
		 */
		String parseResponse(LocalMessage msg) {

			// Handles what=3 and always passes the result to callback.onResponse, even when it is
			// not valid. It closes the stream and consumes the entity afterwards, then posts
			// what=4.
			ResponseHolder holder = (ResponseHolder) msg.obj;
			ResponseHandler callback = currentRequest.callback;
			String url = currentRequest.url;
			String postData = currentRequest.data;
			HttpResponse resp = holder.response;
			InputStream stream = holder.stream;
			String contentLength = "";

			try {
				callback.setEntity(currentRequest.entity);

				// An invalid result is only logged, together with the request headers when a live
				// request exists. It still reaches the callback.
				if (!isResponseValid(resp, stream)) {
					Header[] reqHeaders = null;
					synchronized (UrlLoadTask.this) {
						if (request != null) {
							reqHeaders = request.getAllHeaders();
						}
					}

					if (reqHeaders != null) {
						Logger.warn(
								"UrlLoader",
								"respfail is=" + stream + ",status="
										+ (resp != null ? resp.getStatusLine() : "httpres is null"));
						Logger.warn("UrlLoader", "respfail, url=" + url + ",request header list as following:");
						Logger.info("UrlLoader", "respfail ,reqheader", reqHeaders);
					}
				}

				if (resp != null) {
					// The last Content-Length header is returned, or "" when there is no response
					// or no such header.
					Header hcl = resp.getLastHeader("Content-Length");
					if (hcl != null) {
						contentLength = hcl.getValue();
					}
				}

				callback.onResponse(url, resp, stream, postData);

			} catch (Exception ex) {
				Logger.warn("UrlLoader", "doParse ,reason=" + Log.getStackTraceString(ex));
			} finally {

				// Closing goes through the wrapper, so if the callback already closed the stream,
				// this second close does nothing.
				if (stream != null) {
					try {
						stream.close();
						untrackStream(stream);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				try {
					// 消耗掉HttpResponse的内容
					if (resp != null && resp.getEntity() != null) {
						resp.getEntity().consumeContent();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					synchronized (UrlLoadTask.this) {
						if (request != null) {
							// If the entity cannot be consumed, the request is aborted so that its
							// connection is not reused.
							request.abort();
						}
					}
				}
			}

			// Removes queued what=4 messages first, so at most one is pending after this call.
			if (handler.hasMessages(4)) {
				handler.removeMessages(4);
			}
			LocalMessage msg4 = handler.obtainMessage(4);
			msg4.send();

			if (this.listener != null) {
				// This onFinish fires only after a redirect, reporting the URL before the last
				// redirect. run()'s cleanup also calls onFinish with the original URL.
				if (!(originalRequest == currentRequest)) {
					if (!Thread.currentThread().isInterrupted()) {
						if (originalUrl != null) {
							this.listener.onFinish(originalUrl, currentRequest.data);
						} else {
							this.listener.onFinish(currentRequest.url, currentRequest.data);
						}
					}
				}
			}

			return contentLength;
		}

		/**
		 * Makes one execution attempt. A failed attempt, a null response, a 400 from a URL
		 * containing "10086" or a WML page that was rewritten all lead to a 250 ms pause. The next
		 * pass then throws SocketTimeoutException, which the caller reports as status -101.
		 */
		private HttpResponse executeWithRetry() throws Exception {
			int retry = 0;
			TimeoutTask task = null;
			boolean matchIP = false;

			while (true) {
				// retry is 0 on the first pass and 1 on every later one, so the second pass always
				// throws.
				if (retry >= 1) {
					throw new SocketTimeoutException("网络或服务器无响应(重试" + retry + "次)");
				}
				retry++;
				try {
					HttpRequestBase rb = null;

					synchronized (UrlLoadTask.this) {
						// A request aborted earlier, e.g. by the timer, is cloned so a fresh
						// request can be executed. A null request means cancel() ran and the load
						// ends with an exception.
						if (UrlLoadTask.this.request != null && UrlLoadTask.this.request.isAborted()) {
							Logger.trace("UrlLoader", UrlLoadTask.this.request + " isAborted, need renew!");
							UrlLoadTask.this.request = (HttpRequestBase) UrlLoadTask.this.request.clone();
						}
						rb = UrlLoadTask.this.request;
						if (rb == null) {
							throw new Exception("be abort!");
						}
					}

					Logger.debug("UrlLoader", "request host=" + rb.getURI().getHost());
					// Called with the target URL and the shared client params before each
					// execution.
					NetworkUtil.prepareRequest(appContext, rb.getURI().toString(),
							UrlLoader.this.httpClient.getParams());

					// Watchdog: if execute has not returned after 20 seconds, the timer thread
					// aborts the request, which makes execute throw.
					task = new TimeoutTask(rb);
					timer.schedule(task, 20 * 1000);
					HttpResponse resp = UrlLoader.this.httpClient.execute(rb);
					// cancel() returns false if the timer task has already run.
					boolean cancelled = task.cancel();
					Logger.debug("UrlLoader", "HttpClient execute ok, cancel timertask=" + cancelled);

					if (resp != null) {
						if (matchIP) {// 已将域名替换为IP
							// Marks responses obtained after the host was swapped for an IP by
							// replaceHostWithIp, recording the URL actually used.
							resp.addHeader("ReplaceHostWithIpUrl", rb.getURI().toString());
						}
						if (resp.getStatusLine() != null
								&& !(resp.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST && rb
										.getURI().toString().contains("10086"))) {
							if (!currentRequest.callback.shouldHandle()
									|| (!CommonUtils.isWapWmlcResponse(resp) && !CommonUtils.isWapWmlResponse(resp))) {
								return resp;
							}
							// Reached only for WML or WMLC responses when the callback's
							// shouldHandle returns true.
							if (processWmlResponse(resp)) {
								Logger.debug("UrlLoader", "Get WML or WMLC , but don't redirect.");
								return resp;
							}
							Logger.debug("UrlLoader", "Get WML or WMLC , try again.");

							HttpEntity entity = resp.getEntity();
							if (entity != null) {
								entity.consumeContent();
							}
						} else {
							Logger.debug("UrlLoader", "Get response 400 error from 10086, try again.");
						}
					} else {
						Logger.debug("UrlLoader", "Get response null error, try again.");
					}
				} catch (NullPointerException e) {
					if (task != null && !task.isTimedOut()) {
						Logger.trace("UrlLoader",
								"HttpClient execute error, cancel timertask=" + task.cancel());
					}
					e.printStackTrace();
					Logger.debug("UrlLoader", "Found apache http client bug, retry the connection. retry time: "
							+ retry);
				} catch (UnknownHostException unknownent) {
					if (task != null && !task.isTimedOut()) {
						Logger.trace("UrlLoader",
								"HttpClient execute error, cancel timertask=" + task.cancel());
					}

					Logger.warn("UrlLoader", Log.getStackTraceString(unknownent));
					// On an unknown host the request URI may be rewritten to a mapped IP, and the
					// response of a later execution would be tagged with it.
					matchIP = replaceHostWithIp();// 如果有该域名对应的IP就替换
				} catch (Exception ex) {
					if (task != null && !task.isTimedOut()) {
						Logger.trace("UrlLoader",
								"HttpClient execute error, cancel timertask=" + task.cancel());
					} else {
						Logger.debug("UrlLoader", "catch Exception,reason is timertask timeout!");
					}

					ex.printStackTrace();
				}

				// Drops connections idle for more than a second before pausing, so a later attempt
				// does not pick up a broken pooled connection.
				UrlLoader.this.httpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.SECONDS);
				Thread.sleep(retry * 250);
				Logger.error("UrlLoader", request + " 网络连接异常，retryTime = " + retry);
			}
		}

		// 如果有该域名对应的IP就替换
		private boolean replaceHostWithIp() {
			boolean replaced = false;
			String host = request.getURI() == null ? null : request.getURI().getHost();
			if (host != null && hostIpMap != null) {
				String ip = (String) hostIpMap.get(host);

				if (ip != null) {
					if (hostIpMap != null) {
						Logger.error("UrlLoader", host + " 的IP为 " + (String) hostIpMap.get(host));
						// 将域名替换成IP
						String newUrl = request.getURI().toString();
						newUrl = newUrl.replaceFirst(host, (String) hostIpMap.get(host));
						request.setURI(UriUtils.createUri(newUrl));
						Logger.error("UrlLoader", "将域名替换成IP 新访问连接为" + newUrl);
						replaced = true;
					}
				}

			}
			return replaced;
		}

		/**
		 * Http Get请求
		 */
		private void doHttpGet() {
			// GET path: builds the live HttpGet, applies the proxy, timeouts and redirect handler
			// to the shared client, executes, and posts the wrapped body as what=3. Every failure
			// aborts the request, sets a negative status on the callback and posts an empty
			// what=3.
			int errcode = 0;
			try {
				// The URL is UTF-8 encoded by UrlEncoder before the HttpGet is built.
				String fixedurl = UrlEncoder.encode(currentRequest.url, "UTF-8");
				Logger.trace("UrlLoader", "doHttpGet fixedurl=" + fixedurl);

				HttpRequestBase req;
				// Published under the task lock so that a concurrent cancel() can abort this exact
				// request.
				synchronized (UrlLoadTask.this) {
					request = new HttpGet(fixedurl);
					req = request;
				}

				currentRequest.proxySelector.prepareRequest(req, true);
				// Clears any status from an earlier attempt before the new request is executed.
				currentRequest.callback.setStatus(0, "", null);

				// 直接在此处设置代理HttpHost
				HttpHost proxy = currentRequest.proxySelector.resolveHost(currentRequest.url);
				HttpParams params = UrlLoader.this.httpClient.getParams();
				if (proxy != null) {
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}

				// A non-positive value becomes 0, which HttpClient treats as no timeout. The
				// default -1 therefore means the socket read can wait indefinitely.
				if (currentRequest.connectTimeout > 0) {
					HttpConnectionParams.setConnectionTimeout(params, currentRequest.connectTimeout);
				} else {
					HttpConnectionParams.setConnectionTimeout(params, 0);
				}
				if (currentRequest.soTimeout > 0) {// -1 means no timeout
					HttpConnectionParams.setSoTimeout(params, currentRequest.soTimeout);
				} else {
					HttpConnectionParams.setSoTimeout(params, 0);
				}

				Logger.trace(
						"UrlLoader",
						"Http get url=" + currentRequest.url + " proxy="
								+ (proxy == null ? "" : proxy.getHostName() + ":" + proxy.getPort()));

				// A fresh redirect handler is bound to this task. Because the client is shared,
				// the last task to set it is the one that receives redirect callbacks.
				LocationRedirectHandler location = new LocationRedirectHandler(this, params);
				UrlLoader.this.httpClient.setRedirectHandler(location);

				// Also stored in the response field so that run()'s cleanup consumes its entity.
				response = executeWithRetry();

				LocalMessage msg = handler.obtainMessage(3);

				// A response without an entity throws NullPointerException here, which the generic
				// catch turns into status -99.
				GuardedInputStream holder = new GuardedInputStream(response.getEntity().getContent());
				trackStream(holder);
				msg.obj = new ResponseHolder(response, holder);
				msg.send();

			} catch (SocketTimeoutException socketex) {
				// SocketTimeoutException also covers the exception executeWithRetry throws after a
				// failed attempt. It becomes status -101.
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				Logger.trace("UrlLoader", "Http get url reason=网络或服务器无响应" + ",url=" + currentRequest.url);

				// Error codes passed here: -101 for no response, -100 for connection failures, -99
				// for everything else.
				currentRequest.callback.setStatus(-101, "网络或服务器无响应", Log.getStackTraceString(socketex));

			} catch (ConnectException connectex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				Logger.trace("UrlLoader", "Http get url reason1=连接服务器超时" + ",url=" + currentRequest.url);

				currentRequest.callback.setStatus(-100, "连接服务器超时", Log.getStackTraceString(connectex));
			} catch (ConnectTimeoutException connectex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				Logger.trace("UrlLoader", "Http get url reason2=连接服务器超时" + ",url=" + currentRequest.url);

				currentRequest.callback.setStatus(-100, "连接服务器超时", Log.getStackTraceString(connectex));
			} catch (Exception ex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				ex.printStackTrace();
				// Falls back to getMessage when the localized message is null or empty. The
				// message may still be null.
				String message = ex.getLocalizedMessage();
				if (message == null || message.length() == 0) {
					message = ex.getMessage();
				}

				currentRequest.callback.setStatus(-99, message, Log.getStackTraceString(ex));
			}

			// Any caught failure ends in an empty what=3, so parseResponse and what=4 still run
			// for failed loads.
			if (errcode != 0) {
				LocalMessage msg = handler.obtainMessage(3);
				msg.obj = new ResponseHolder(null, null);
				msg.send();
			}
		}

		/**
		 * Http Post请求
		 */
		private void doHttpPost() {
			// POST path, matching doHttpGet except for the body and error logging. String data is
			// sent as a UTF-8 StringEntity, otherwise the entity from the LoadRequest is used.
			int errcode = 0;
			try {
				String fixedurl = UrlEncoder.encode(currentRequest.url, "UTF-8");
				Logger.trace("UrlLoader", "doHttpPost fixedurl=" + fixedurl);

				HttpRequestBase req;
				synchronized (UrlLoadTask.this) {
					request = new HttpPost(fixedurl);
					req = request;
				}

				currentRequest.proxySelector.prepareRequest(req, true);
				currentRequest.callback.setStatus(0, "", null);

				HttpEntity entity;
				if (currentRequest.data != null) {
					try {
						entity = new StringEntity(currentRequest.data, "UTF-8");
					} catch (Exception e) {
						// If the body cannot be built, an empty what=3 is posted and the method
						// returns without touching the client.
						LocalMessage msg = handler.obtainMessage(3);
						msg.obj = new ResponseHolder(null, null);
						msg.send();
						return;
					}
				} else {
					entity = currentRequest.entity;
				}

				((HttpPost) req).setEntity(entity);

				// 直接在此处设置代理HttpHost
				HttpHost proxy = currentRequest.proxySelector.resolveHost(currentRequest.url);
				HttpParams params = UrlLoader.this.httpClient.getParams();

				if (currentRequest.connectTimeout > 0) {
					HttpConnectionParams.setConnectionTimeout(params, currentRequest.connectTimeout);
				} else {
					HttpConnectionParams.setConnectionTimeout(params, 0);
				}
				if (currentRequest.soTimeout > 0) {// -1 means no timeout
					HttpConnectionParams.setSoTimeout(params, currentRequest.soTimeout);
				} else {
					HttpConnectionParams.setSoTimeout(params, 0);
				}

				Logger.trace(
						"UrlLoader",
						"Http post url=" + currentRequest.url + " data=" + currentRequest.data + " proxy="
								+ (proxy == null ? "" : proxy.getHostName() + ":" + proxy.getPort()));

				LocationRedirectHandler location = new LocationRedirectHandler(this, params);

				UrlLoader.this.httpClient.setRedirectHandler(location);
				// The proxy is applied after the redirect handler here. In doHttpGet it is applied
				// before, and either order sets both params before execute.
				if (proxy != null) {
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}

				HttpResponse resp = executeWithRetry();

				LocalMessage msg = handler.obtainMessage(3);

				// Unlike doHttpGet, this response is not stored in the response field, so it is
				// not consumed by run()'s cleanup.
				InputStream content = resp.getEntity().getContent();
				GuardedInputStream holder = new GuardedInputStream(content);
				trackStream(holder);
				msg.obj = new ResponseHolder(resp, holder);
				msg.send();

			} catch (SocketTimeoutException socketex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				currentRequest.callback.setStatus(-101, "网络或服务器无响应", Log.getStackTraceString(socketex));

			} catch (ConnectException connectex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				currentRequest.callback.setStatus(-100, "连接服务器超时", Log.getStackTraceString(connectex));
			} catch (ConnectTimeoutException connectex) {
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				currentRequest.callback.setStatus(-100, "连接服务器超时", Log.getStackTraceString(connectex));
			} catch (Exception ex) {
				ex.printStackTrace();
				synchronized (UrlLoadTask.this) {
					if (request != null) {
						request.abort();
					}
				}

				errcode = -1;

				String message = ex.getLocalizedMessage();

				if (message == null || message.length() == 0) {
					message = ex.getMessage();
				}

				currentRequest.callback.setStatus(-99, message, Log.getStackTraceString(ex));
			}

			if (errcode != 0) {
				LocalMessage msg = handler.obtainMessage(3);
				msg.obj = new ResponseHolder(null, null);
				msg.send();
			}
		}

		/**
		 * 取消当前url的加载
		 */
		public void cancel() {
			// Aborts the live request, then notifies the callback through onStart2 and interrupts
			// the worker through its Future.
			ResponseHandler callback = null;
			synchronized (UrlLoadTask.this) {
				// Setting request to null makes a later executeWithRetry pass throw "be abort!"
				// instead of cloning and retrying.
				if (request != null) {
					request.abort();
					request = null;
				}

				if (currentRequest != null) {
					if (currentRequest.callback != null) {
						callback = currentRequest.callback;
					}
				}
			}

			// Called outside the task lock, so callback code cannot block other threads that need
			// this task's lock.
			if (callback != null) {
				callback.onStart2();
			}

			// The field is taken and cleared first, so a following cancelFuture finds null and
			// does nothing.
			Future future = this.future;
			this.future = null;
			if (future != null) {
				future.cancel(true);
			}
		}

		/**
		 * Only cancels the Future with interruption, without aborting the HTTP request.
		 */
		public void cancelFuture() {
			Future future = this.future;
			this.future = null;
			if (future != null) {
				future.cancel(true);
			}
		}

		/**
		 * Prepares a looper on this pool thread, creates the task's message handler, and sends the
		 * initial what=1 message. It then runs the loop and releases everything when the loop
		 * ends.
		 */
		public void run() {

			MessageLooper.prepare();

			Logger.info("UrlLoader", "UrlLoadThread is running in thread:" + Thread.currentThread().getName());

			handler = new UrlLoadMessageHandler(this);

			// The message is used once and dropped, so the LoadRequest is reachable only through
			// originalRequest afterwards.
			if (message != null) {
				message.dispatch(handler);
				message.send();
				message = null;
			}

			try {
				// Blocks the pool thread while this task's messages are processed. The finally
				// block runs whether the loop returns or throws.
				MessageLooper.loop();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Consuming the entity lets the shared connection manager reuse or release the
				// connection.
				if (response != null) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						try {
							entity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					response = null;
				}

				try {

					// Closes streams the callbacks left open before the listener is told the load
					// finished.
					closeAllStreams();

					try {
						if (listener != null) {
							if (originalRequest != null) {
								if (!Thread.currentThread().isInterrupted())
									listener.onFinish(originalRequest.url, originalRequest.data);
							}
						}
					} catch (Exception ex) {
					}

					// Removed only now, so cancelRequest and cancelAll can reach the task until
					// its loop has ended.
					pendingTasks.remove(UrlLoadTask.this);

					if (originalRequest != null) {
						originalRequest.clear();
						originalRequest = null;
					}

					if (currentRequest != null) {
						currentRequest.clear();
						currentRequest = null;
					}

					// Fields are cleared so a finished task holds no handler, listener or request.
					// openStreams becomes null, so it cannot be tracked afterwards.
					handler = null;
					listener = null;
					request = null;
					openStreams = null;

				} catch (Exception ex) {
					Logger.warn("UrlLoader", "Caught unexcepted exception,callstack=" + Log.getStackTraceString(ex));
				}
			}

			Logger.info("UrlLoader", "UrlLoadThread is completed in thread:" + Thread.currentThread().getName());
		}

	}

	/**
	 * Optional load events. onStart and onFinish are skipped when the worker thread has been
	 * interrupted.
	 */
	public interface LoadCallback {

		public void onStart(String url, String postData);

		public void onFinish(String url, String postData);

	}

	/**
	 * One URL load: either string data or an entity, but never both from these constructors. A
	 * null body and entity mean GET. It also holds the proxy selector, the response handler and
	 * per-request timeouts in milliseconds.
	 */
	public static class LoadRequest {

		ResponseHandler callback;

		HostResolver proxySelector;

		public HttpEntity entity;

		public String url;

		public String data;

		public int soTimeout;

		public int connectTimeout;

		public LoadRequest(String url, String data, HostResolver selector, ResponseHandler handler) {
			this.url = url;
			this.data = data;
			this.entity = null;
			this.proxySelector = selector;
			// -1 marks an unset timeout. The load methods overwrite it with the class defaults,
			// and redirect requests keep -1.
			this.soTimeout = -1;
			this.connectTimeout = -1;
			this.callback = handler;
		}

		public LoadRequest(String url, HttpEntity entity, HostResolver selector, ResponseHandler handler) {
			this.url = url;
			this.data = null;
			this.entity = entity;
			this.proxySelector = selector;
			this.soTimeout = -1;
			this.connectTimeout = -1;
			this.callback = handler;
		}

		/**
		 * Drops references after the task finishes. Timeouts are left as they are.
		 */
		public void clear() {
			url = null;
			data = null;
			entity = null;
			proxySelector = null;
			callback = null;
		}
	}

	/**
	 * One-shot Timer job that aborts a hanging request. timedOut tells executeWithRetry's catch
	 * blocks that the timer, not the network, ended the call.
	 */
	static class TimeoutTask extends TimerTask {
		HttpRequestBase request = null;
		boolean timedOut;

		TimeoutTask(HttpRequestBase r) {
			request = r;
			timedOut = false;
		}

		public boolean isTimedOut() {
			return timedOut;
		}

		/**
		 * Runs on the Timer thread. The abort makes the blocked execute call fail in the worker
		 * thread.
		 */
		public void run() {
			request.abort();
			timedOut = true;
			request = null;
			Logger.debug("UrlLoader", "Timertask executed, abort http request!");
		}

	}
}
