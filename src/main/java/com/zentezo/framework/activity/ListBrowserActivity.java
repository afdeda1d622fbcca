/*
 * Shows a paged list whose items come from one of three sources chosen by the int "datafrom"
 * extra: 0 fetches pages over HTTP through a reflectively built HttpListPage, 1 reads a Collection
 * handed over in memory through a static id-to-collection map, and 2 runs a reflectively built
 * SimpleTask loader. createIntent stores the collection and writes the extras. onCreate builds the
 * factory or loader from them, and onPostCreate calls onNetworkChanged, which starts the first
 * load. Every result, from the parser callback or from memory, is packed into a Map and posted to
 * MessageHandler, which appends it on the main thread and advances pageNo. The shared loading
 * flag, pageNo and pageInfo decide when scrolling may request another page and when failures show
 * the full error view.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.zentezo.framework.data.ActivityPage;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.data.HttpListPage;
import com.zentezo.framework.data.SimpleTask;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlCacheManager;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.XmlBaseParser;
import com.zentezo.framework.response.XmlPacket;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.download.HeaderRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ListBrowserActivity extends ListBaseActivity {

	/**
	 * Created on the main thread together with the activity, so messages posted from worker
	 * threads run their list and footer changes on the UI thread.
	 */
	private final Handler handler = new MessageHandler();

	private View loadingView;

	/**
	 * Set in onCreate when saved factory or loader state existed; onNetworkChanged consumes it
	 * once to show restored items instead of fetching.
	 */
	private boolean restoredState;

	/**
	 * Set when a request, memory read or loader starts; cleared on result, failure or cancel.
	 * While set, scroll paging and onNetworkChanged do nothing.
	 */
	private boolean loading;

	/**
	 * URL of the request in flight, which cancelLoading passes to UrlLoader to cancel it.
	 */
	private String currentUrl;

	private String factoryClassName;

	private String url;

	/**
	 * 0 means HTTP, 1 means in-memory collection, 2 means loader task; -1 (extra missing) selects
	 * no source at all.
	 */
	private int dataFrom;

	private BroadcastReceiver receiver;

	/**
	 * Comes from the intent first and is replaced by the factory's page info after the first page;
	 * while null, scroll paging never fires.
	 */
	private PageInfo pageInfo;

	/**
	 * Count of pages appended so far; 0 means nothing is shown yet, the only state in which
	 * failures show the error view.
	 */
	private int pageNo;

	private String pageKey;

	private AbsListView.OnScrollListener scrollListener;

	private ActivityPage factory;

	private HeaderFooterListAdapter adapter;

	private SimpleTask loader;

	private AbsListView listView;

	private SimpleTask.SimpleTaskListener loaderListener;

	private Collection collection;

	private ResponseHandler responseListener;

	private static AtomicInteger intentIdGenerator;

	/**
	 * Static and shared by all instances; created lazily in createIntent and keyed by ids from
	 * intentIdGenerator, so collections reach the new activity without going through the intent.
	 */
	private static Map pendingCollections;

	public static Intent createIntent(Context context, String pageKey, String url, String factoryClassName, Collection collection) {
		// for_persist false means the stored collection is removed from pendingCollections as soon
		// as the started activity reads it.
		return createIntent(context, pageKey, url, factoryClassName, collection, false);

	}

	public static Intent createIntent(Context context, String pageKey, String url, String factoryClassName,
			Collection collection, boolean for_persist) {
		MMIntent intent;

		intent = new MMIntent();

		// Records the caller class only when started from inside an activity group.
		if (context instanceof ActivityGroupFrame || context instanceof ActivityGroup)
			intent.setObjCaller(ListBrowserActivity.class.getName());
		
		intent.setClass(context, ListBrowserActivity.class);

		intent.setAdvPlaceId(pageKey);
		intent.setConUrl(url);
		intent.setConFactClass(factoryClassName);

		if (collection != null) {
			if (pendingCollections == null)
				pendingCollections = new ConcurrentHashMap();

			if (intentIdGenerator == null)
				intentIdGenerator = new AtomicInteger();

			int index;

			// Ids start at 1 and grow by one per call, so any stored index passes the later "index
			// > -1" checks.
			index = intentIdGenerator.addAndGet(1);
			pendingCollections.put(index, collection);
			intent.setCollection(index, for_persist);
			// With a collection, datafrom is 0 when the factory class is an HttpListPage (it loads
			// over HTTP and gets the collection as a constructor argument) and 1 otherwise;
			// without a collection it is always 0.
			if (ReflectionUtil.isClassAssignableFrom(factoryClassName, HttpListPage.class))
				intent.putExtra("datafrom", 0);
			else
				intent.putExtra("datafrom", 1);
				
		} else {
			intent.putExtra("datafrom", 0);
		}
		return intent;
	}

	private ActivityPage getOrCreateFactory(Collection c) {
		// Keeps the current factory only when it is already a CollectionPage; otherwise destroys
		// it and constructs factoryClassName with (Activity, Collection). The cast throws
		// ClassCastException if that class is not a CollectionPage.
		if (factory == null || !(factory instanceof CollectionPage)) {
			if (factory != null)
				factory.onActivityDestroy();
			factory = (CollectionPage) ReflectionUtil.newInstance(factoryClassName, new Class[] { Activity.class, Collection.class },
					new Object[] { this, c });
		}
		return factory;
	}

	public static void releaseCollection(Intent intent) {
		int index;

		index = MMIntent.getCollectionIndex(intent, -1);
		if (index > -1 && pendingCollections != null) {
			// Only persistent entries are dropped here; non-persistent ones are already removed
			// when the activity reads them.
			if (MMIntent.isCollPersist(intent)) {
				pendingCollections.remove(index);
				MMIntent.removeCollectionIndex(intent);
			}
		}
	}

	private void loadContent(ResponseHandler l) {
		String pageUrl;

		// A non-null handler comes from DataParseCallback's retry, and reusing it keeps its retry
		// count; every other call makes a new callback whose count starts at zero.
		if (l != null && factory instanceof HttpListPage) {
			responseListener = l;
		} else {
			ActivityPage f;

			f = createListDataFactory(collection);
			if (f == null) {
				Logger.warn(className, "startLoadContentFromUrl create factory fail!");
				return;
			}
			responseListener = new DataParseCallback((HttpListPage) f);
		}

		// Cancels any request in flight so that only one response callback is active.
		if (loading) {
			cancelLoading();
		}

		// Before pageInfo exists the factory gets page 0 and size -1. Example: after two appended
		// pages with pageSize 20 it is asked for page 2 with size 20.
		pageUrl = factory.getNextPageUrl(url, pageInfo != null ? pageNo : 0, pageInfo != null ? pageInfo.pageSize : -1);

		currentUrl = pageUrl;
		loading = true;

		// A URL different from the base url marks a follow-up page, so the loading footer is
		// shown; both branches clear pending failure and timeout messages.
		if (!pageUrl.equals(url)) {
			showLoadingFooter();
			handler.removeMessages(MESSAGE_RESPONSE_TIMEOUT);
			handler.removeMessages(MESSAGE_RESPONSE_FAILED);
		} else {
			handler.removeMessages(MESSAGE_RESPONSE_TIMEOUT);
			handler.removeMessages(MESSAGE_RESPONSE_FAILED);
		}

		Logger.error(className, "startLoadContent url=" + pageUrl + ",stack=" + Log.getStackTraceString(new Exception("test")));
		UrlLoader urlLoader = UrlLoader.getInstance(this);
		HttpListPage f = (HttpListPage) factory;
		// GET sends HeaderRequest headers; otherwise the factory supplies the request entity and
		// headers.
		if (f.isHttpGet()) {
			urlLoader.loadUrl(pageUrl, (String) null, new HeaderRequest(this, null), responseListener);
		} else {
			urlLoader.loadUrlWithEntity(pageUrl, f.generateHttpEntity(), f.generateMakeHttpHead(), responseListener);
		}
	}

	private ActivityPage createListDataFactory(Collection c) {
		// Reuses an existing HttpListPage and then ignores c; otherwise reflects the (Activity,
		// Collection) constructor and rejects any class that is not an HttpListPage.
		if (factory == null || !(factory instanceof HttpListPage)) {
			if (factory != null)
				factory.onActivityDestroy();

			factory = (ActivityPage) ReflectionUtil.newInstance(factoryClassName, new Class[] { Activity.class, Collection.class },
					new Object[] { this, c });
			if (!(factory instanceof HttpListPage)) {
				throw new IllegalArgumentException("Class isn't derived from AbstractJsonListDataFactory or AbstractXMLListDataFactory");
			}
		}
		return factory;
	}

	private void appendItems(List list, boolean fromCache) {
		// The first batch creates the adapter and sets pageNo to 1; each later batch increments
		// pageNo and is appended to the existing items.
		if (adapter == null) {
			adapter = new HeaderFooterListAdapter(list);
			pageNo = 1;
			setListAdapter(adapter);
		} else {
			pageNo++;

			List nowItemTypes;

			nowItemTypes = adapter.getItemTypes();
			adapter.setItems(list, true);
			// The list caches view types per adapter, so when the item types change the adapter is
			// set again and the first visible position restored if it is still in range; otherwise
			// a data change notification is enough.
			if (adapter.isItemTypesChanged(nowItemTypes)) {
				int pos;

				pos = listView.getFirstVisiblePosition();
				setListAdapter(adapter);
				if (pos < adapter.getCount()) {
					listView.setSelection(pos);
				}
			} else
				adapter.notifyDataSetChanged();
		}
	}

	private void loadFromMemory(Collection c) {
		// Items are read synchronously from the CollectionPage and delivered through the handler
		// like a network result, marked as from cache.
		factory = getOrCreateFactory(c);
		if (factory != null) {
			if (loading) {
				cancelLoading();
			}
			List listitems = ((CollectionPage) factory).readItems();
			Logger.error(className, "startLoadContentFromMemory listitems=" + listitems);
			// A null read leaves the list and the loading flag untouched.
			if (listitems == null)
				return;
			if (adapter != null)
				adapter.clearItems();

			loading = true;

			// 放入队列
			handler.removeMessages(MESSAGE_LOADER_RETURN);

			// Removing queued LOADER_RETURN messages first ensures only this batch is appended.
			Map data = new HashMap();
			data.put("list", listitems);
			data.put("fromcache", Boolean.TRUE);
			handler.obtainMessage(MESSAGE_LOADER_RETURN, data).sendToTarget();
		}
	}

	private void readIntentExtras() {
		Intent intent;

		intent = getIntent();

		String advplaceid = MMIntent.getAdvPlaceId(intent);
		// Each field is replaced only when the current intent carries a non-null, different value;
		// a datafrom of -1 means the extra is missing.
		if (advplaceid != null && !advplaceid.equals(this.pageKey))
			this.pageKey = advplaceid;

		String conurl = MMIntent.getConUrl(intent);
		if (conurl != null && !conurl.equals(url))
			url = conurl;

		String confactclass = MMIntent.getConFactClass(intent);
		if (confactclass != null && !confactclass.equals(factoryClassName))
			factoryClassName = confactclass;

		int datafrom = intent.getIntExtra("datafrom", -1);
		if (datafrom != -1 && datafrom != this.dataFrom)
			this.dataFrom = datafrom;
	}

	private SimpleTask getOrCreateLoader() {
		if (loader == null) {
			loaderListener = new ListBrowserCallback(this);

			// In loader mode factoryClassName names a SimpleTask built with (Activity, listener);
			// its results reach ListBrowserCallback.
			loader = (SimpleTask) ReflectionUtil.newInstance(factoryClassName, new Class[] { Activity.class, SimpleTask.SimpleTaskListener.class },
					new Object[] { this, loaderListener });
		}
		return loader;
	}

	private void loadFirstPage() {
		loadContent(null);
	}

	private void loadFromLoader() {
		// An existing loader is stopped and reused rather than rebuilt.
		if (loader == null) {
			loader = getOrCreateLoader();
		} else
			loader.stop();

		if (adapter != null)
			adapter.clearItems();

		loading = true;

		// 放入队列
		Logger.error(className, "startLoadContentFromLoader stack=" + Log.getStackTraceString(new Exception("test")));

		// MESSAGE_LOADER_NOTIFY has no case in MessageHandler and goes to the default branch.
		handler.removeMessages(MESSAGE_LOADER_NOTIFY);
		handler.obtainMessage(MESSAGE_LOADER_NOTIFY).sendToTarget();
		loader.start();
	}

	private void cancelLoading() {
		// Does nothing unless loading. Modes 0 and 1 cancel the URL request by currentUrl; mode 2
		// stops the loader.
		if (loading) {
			hideLoadingFooter();
			handler.removeMessages(MESSAGE_RESPONSE_FAILED);
			handler.removeMessages(MESSAGE_RESPONSE_TIMEOUT);
			if (dataFrom != 2) {
				UrlLoader.getInstance(this).cancelRequest(currentUrl, (String) null);
			} else if (loader != null)
				loader.stop();

			loading = false;
		}
	}

	public static final int MESSAGE_LOADER_RETURN = 3;

	public static final int MESSAGE_PAGEMODE_SHOW_LOADING = 4;

	public static final int MESSAGE_PAGEMODE_HIDE_LOADING = 5;

	public static final int MESSAGE_RESET_ADAPTER = 6;

	public static final int MESSAGE_SET_ADAPTER_ITEMS = 7;

	public static final int MESSAGE_RESPONSE_FAILED = 1;

	public static final int MESSAGE_RESPONSE_TIMEOUT = 2;

	/**
	 * Not matched by any case in MessageHandler, so it reaches Handler's default handling.
	 */
	public static final int MESSAGE_LOADER_NOTIFY = 20000;

	private final class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_LOADER_RETURN: {
				Map map;
				List listitems;
				Boolean fromcache;
				ActivityPage f;
				String resultMsg;
				Integer tmpint;
				int errorcode;

				// Senders fill "list", "fromcache" and optionally "factory", "reason" and
				// "errcode"; a null list means failure.
				map = (Map) msg.obj;
				listitems = (List) map.get("list");
				fromcache = (Boolean) map.get("fromcache");
				f = (ActivityPage) map.get("factory");
				resultMsg = (String) map.get("reason");

				showContent();
				hideLoadingFooter();

				if (listitems != null) {
					// After a page is shown a pending timeout is dropped; before that a pending
					// failure is dropped.
					handler.removeMessages(pageNo > 0 ? MESSAGE_RESPONSE_TIMEOUT : MESSAGE_RESPONSE_FAILED);
					appendItems(listitems, fromcache);
					// appendItems has already raised pageNo, so pageInfo is taken from the factory
					// only after the first page and kept for later pages.
					if (f != null && pageNo <= 1) {
						pageInfo = f.getPageInfo();
					}
				} else {
					tmpint = (Integer) map.get("errcode");
					// A missing error code becomes -300.
					errorcode = tmpint == null ? -300 : tmpint.intValue();

					// 在封面页时出错显示错误页面
					if (pageNo == 0) {
						showErrorView(resultMsg, errorcode);
					}
					if (unregisterActivity()) {
					}
				}

				loading = false;
				break;
			}

			case MESSAGE_PAGEMODE_SHOW_LOADING: {
				showLoadingFooter();
				break;
			}

			case MESSAGE_PAGEMODE_HIDE_LOADING: {

				hideLoadingFooter();
				break;
			}

			case MESSAGE_RESET_ADAPTER: {
				refresh();
				break;
			}

			case MESSAGE_SET_ADAPTER_ITEMS: {
				List dataArray = (List) msg.obj;
				// arg1 of 1 carries the end flag set in setItems.
				setItems(dataArray, msg.arg1 == 1 ? true : false);
				break;
			}

			case MESSAGE_RESPONSE_FAILED:
			// Failure and timeout are handled alike: cancel, hide the footer and, with nothing
			// shown, display the error view with code -100.
			case MESSAGE_RESPONSE_TIMEOUT: {
				cancelLoading();
				showContent();

				hideLoadingFooter();
				if (pageNo == 0) {
					showErrorView("网络超时无响应", -100);
				}
				if (unregisterActivity()) {
				}

				break;
			}

			default: {
				super.handleMessage(msg);
			}
			}
		}
	}

	/**
	 * Requests the next page when scrolling goes idle or flings with the last item visible, at
	 * most once per 2000 ms and only while pages remain. Example: with totalPages 3, pageNo 2
	 * loads page 3 and pageNo 3 stops. lastScrollTime moves only when a load starts, and
	 * loadFirstPage fetches the next page because loadContent builds the URL from pageNo.
	 */
	private final class ScrollLoadListener implements AbsListView.OnScrollListener {
		long lastScrollTime = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if ((System.currentTimeMillis() - lastScrollTime) >= 2000) {
					if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
						if (!loading && pageInfo != null && (pageNo + 1) <= pageInfo.totalPages && url != null && url.length() > 0) {
							lastScrollTime = System.currentTimeMillis();
							loadFirstPage();
						}
					}
					if (listView.getFirstVisiblePosition() == 0) {
						listView.scrollTo(0, 0);
					}
				}
			}
		}

	}

	/**
	 * Turns each parsed XML response into list items through the factory and posts them to the
	 * handler, retrying failed pages up to maxRetries times.
	 */
	final class DataParseCallback extends XmlBaseParser {

		private HttpListPage factory;

		final int maxRetries = 3;

		private int retryCount = 0;

		public DataParseCallback(HttpListPage factory) {
			this.factory = factory;
		}

		@Override
		protected void onParsed(XmlPacket ret, String resultMsg, boolean fromCache) {
			List listitems = null;

			boolean flag;

			// The HTTP status code, replaced below by -300 (empty result) or -301 (parse
			// exception) only when it is 0.
			int errorcode = getStatusCode();
			if (ret != null) {
				try {
					listitems = factory.readItems(ret);
					// A non-null empty list stays non-null here, so once retries are used up it
					// reaches the handler as a list and is appended rather than shown as an error.
					flag = listitems != null && listitems.size() > 0;
					if (!flag) {
						resultMsg = "获取应用数据失败，请稍后刷新重试";
						if (errorcode == 0)
							errorcode = -300;
					}
				} catch (Exception e) {
					Logger.warn(className, "parseXMLData fail:reason=" + e.getMessage());
					flag = false;
					resultMsg = "获取应用数据失败，请稍候刷新重试";
					if (errorcode == 0)
						errorcode = -301;
				}
			} else {

				try {
					// Without a packet the factory is still asked for items with null.
					listitems = factory.readItems(null);
					flag = listitems != null && listitems.size() > 0;
					if (!flag) {
						// an empty result is passed on as no result
						listitems = null;
						resultMsg = "获取应用数据失败，请稍候刷新重试";
						if (errorcode == 0)
							errorcode = -300;
					}

				} catch (Exception e) {
					e.printStackTrace();
					flag = false;

				}
			}

			// While the inherited running flag is set only loading is cleared and nothing is
			// posted. Example of a retry: status 0 and an empty list give -300, so with retryCount
			// 0 the page is requested again; the fourth failure is posted.
			if (running) {
				loading = false;
			} else if (!flag && errorcode < 0 && retryCount < maxRetries) {
				retryCount++;
				Logger.error(className, "parseXMLData fail,try again.url=" + currentUrl + "reason=" + resultMsg);
				loading = false;
				loadContent(this);
			} else {
				retryCount = 0;

				Map data = new HashMap();
				data.put("list", listitems);
				data.put("factory", factory);
				data.put("errcode", errorcode);
				if (resultMsg != null)
					data.put("reason", resultMsg);

				data.put("fromcache", Boolean.valueOf(fromCache));
				handler.removeMessages(MESSAGE_RESPONSE_TIMEOUT);
				handler.removeMessages(MESSAGE_RESPONSE_FAILED);

				// 放入队列
				handler.obtainMessage(MESSAGE_LOADER_RETURN, data).sendToTarget();
			}
		}

	};

	private void showLoadingFooter() {
		// Nothing to attach the footer to until both the adapter and the list exist.
		if (adapter == null || listView == null) {
			return;
		}
		// Off the main thread the request is posted instead, dropping any pending hide so the
		// later request wins.
		if (!isOnMainThread()) {
			handler.removeMessages(MESSAGE_PAGEMODE_HIDE_LOADING);
			handler.obtainMessage(MESSAGE_PAGEMODE_SHOW_LOADING).sendToTarget();
		} else {
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				loadingView = inflater.inflate(R.layout.loading_dyn, null);
				adapter.setFooterView(loadingView);
			} else {
				adapter.setFooterVisibility(View.VISIBLE);
			}
			// Scrolls to the last row so the footer becomes visible.
			if (adapter.getCount() > 0) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	private void hideLoadingFooter() {
		if (adapter != null && loadingView != null) {
			if (!isOnMainThread()) {
				handler.removeMessages(MESSAGE_PAGEMODE_SHOW_LOADING);
				handler.obtainMessage(MESSAGE_PAGEMODE_HIDE_LOADING).sendToTarget();
			} else {
				// The footer view is dropped after removal, so the next show inflates a new one.
				adapter.setFooterView(null);
				loadingView = null;
			}
		}
	}

	@Override
	public void onNetworkChanged(NetworkInfo info) {
		// Acts only before the first page and while nothing is loading, which makes it the entry
		// point for the initial load from onPostCreate.
		if (pageNo < 1 && !loading) {
			hideErrorView();
			switch (dataFrom) {
			case 0:
				// A URL without "://" gets the error view with code -200 and no request.
				if (url == null || !url.contains("://")) {
					showErrorView(getString(R.string.download_urlerror), -200);
				} else {
					// Restored items from readFromState are shown and the break skips the fetch;
					// when they are null the first page is fetched as usual.
					if (restoredState) {
						restoredState = false;
						if (factory != null) {
							List listitems = factory.readFromState();
							if ((listitems != null)) {
								Map data = new HashMap();
								loading = true;
								data.put("list", listitems);
								data.put("fromcache", Boolean.TRUE);

								// 放入队列
								handler.obtainMessage(MESSAGE_LOADER_RETURN, data).sendToTarget();
								break;
							}
						}
					} else if (collection != null && pageNo < 1) {
						if (factory != null && factory instanceof CollectionPage) {
							List l = ((CollectionPage) factory).readItems();
							if (l != null) {
								Map data = new HashMap();
								loading = true;
								data.put("list", l);
								data.put("fromcache", Boolean.FALSE);

								// 放入队列
								handler.obtainMessage(MESSAGE_LOADER_RETURN, data).sendToTarget();
							}
						}

					}
					loadFirstPage();
				}
				break;

			case 1:
				int index;

				index = MMIntent.getCollectionIndex(getIntent(), -1);
				if (pendingCollections != null && index > -1) {
					collection = (Collection) pendingCollections.get(index);
					// Non-persistent entries are removed once read; the index is removed from the
					// intent in both cases.
					if (!MMIntent.isCollPersist(getIntent())) {
						pendingCollections.remove(index);
						MMIntent.removeCollectionIndex(getIntent());
					}
					MMIntent.removeCollectionIndex(getIntent());

				}
				if (collection != null)
					loadFromMemory(collection);
				break;

			case 2:
				loadFromLoader();
				break;
			}
		}
	}

	public void setItems(List dataArray, boolean end) {
		// Callable from any thread; off the main thread the items travel in
		// MESSAGE_SET_ADAPTER_ITEMS with end encoded in arg1.
		if (isOnMainThread()) {
			appendItems(dataArray, end);
		} else {
			Message msg;

			msg = handler.obtainMessage(MESSAGE_SET_ADAPTER_ITEMS, dataArray);
			msg.arg1 = end ? 1 : 0;
			msg.sendToTarget();
		}
	}

	protected boolean registerActivity() {
		// True when a non-empty base URL exists; onRetry uses it to choose a network reload over
		// memory or loader.
		return url != null && url.length() > 0;
	}

	protected boolean unregisterActivity() {
		// True when the window's decor view is visible.
		return getWindow().getDecorView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void onRetry() {
		Toast toast;

		// 首先测试网络是否连接
		if (NetworkUtil.isNetworkConnected(this)) {
			// 数据将重新下载
			readIntentExtras();

			// Without a URL, mode 1 rebuilds the factory from the stored collection, which this
			// path removes whatever the persist flag, and mode 2 restarts the loader; other modes
			// do nothing.
			if (!registerActivity()) {
				// 不允许网络获取数据
				if (dataFrom == 1) {
					// 从内存获取数据
					// intent中包括了数据的标识和来源信息
					Collection c;
					int index;

					index = MMIntent.getCollectionIndex(getIntent(), -1);
					if (pendingCollections != null && index > -1) {
						c = (Collection) pendingCollections.get(index);
						pendingCollections.remove(index);
						MMIntent.removeCollectionIndex(getIntent());

						if (c != null) {
							collection = c;

							if (adapter != null)
								adapter.clearItems();

							if (factory != null) {
								factory.onActivityPause();
								factory.onActivityDestroy();
								factory = null;
							}

							factory = getOrCreateFactory(collection);
							factory.onActivityCreate(null);
							pageNo = 0;
							hideErrorView();
							showLoading();
							loadFromMemory(collection);
						}
					}
				} else if (dataFrom == 2) {
					if (adapter != null)
						adapter.clearItems();

					if (factory != null) {
						factory.onActivityPause();
						factory.onActivityDestroy();
						factory = null;
					}

					// getOrCreateLoader returns an existing loader unchanged, so factory may then
					// refer to the same object as loader.
					factory = getOrCreateLoader();
					factory.onActivityCreate(null);
					pageNo = 0;
					hideErrorView();
					showLoading();
					loadFromLoader();

				}
			} else {
				hideErrorView();
				showLoading();
				if (adapter != null)
					adapter.clearItems();
				// Resetting pageNo makes loadContent request the first page again, and the base
				// url's cache entries are removed before that request.
				pageNo = 0;

				UrlCacheManager.getInstance(this).removeEntries(url);
				loadFirstPage();
			}
		} else {
			toast = Toast.makeText(this, "请进行网络设置后再重试", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void refresh() {
		// Off the main thread the reset is posted as MESSAGE_RESET_ADAPTER, which calls refresh
		// again on the main thread.
		if (isOnMainThread()) {
			// 重置列表
			if (adapter != null) {
				pageNo = 0;
				adapter.clearItems();
			}
		} else
			handler.obtainMessage(MESSAGE_RESET_ADAPTER, null).sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to both the factory and the loader, whichever exist.
		if (factory != null)
			factory.onActivityResult(requestCode, resultCode, data);

		if (loader != null)
			loader.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent;
		int layoutid;
		IntentFilter filter;
		int collizx;

		super.onCreate(savedInstanceState);

		intent = getIntent();

		layoutid = MMIntent.getLayoutId(intent);
		// The layout is set only for a positive id from the intent.
		if (layoutid > 0) {
			setContentView(layoutid);
		}

		// The list view is obtained from isNotCurrentActivity.
		listView = isNotCurrentActivity();
		if (listView instanceof ListView)
			((ListView) listView).setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(true);

		listView.setCacheColorHint(0);
		// Called reflectively by name, so a list without that method is not called directly.
		ReflectionUtil.invokeMethod(listView, "setScrollbarFadingEnabled", new Class[] { boolean.class }, new Object[] { Boolean.TRUE });

		this.pageKey = MMIntent.getAdvPlaceId(intent);
		this.url = MMIntent.getConUrl(intent);

		this.factoryClassName = MMIntent.getConFactClass(intent);

		// Only this value picks the branch below; the actual load waits until onPostCreate.
		this.dataFrom = intent.getIntExtra("datafrom", -1);

		scrollListener = new ScrollLoadListener();
		listView.setOnScrollListener(scrollListener);

		filter = new IntentFilter();
		filter.addAction("com.zentezo.mm.advcategoriesloaded");

		registerReceiver(receiver, filter);

		collection = null;
		pageInfo = MMIntent.getPageInfo(intent);
		switch (dataFrom) {
		case 0:
			// intent中包括了下载地址
			collizx = MMIntent.getCollectionIndex(intent, -1);
			if (pendingCollections != null) {
				collection = (Collection) pendingCollections.get(collizx);
				if (!MMIntent.isCollPersist(intent)) {
					pendingCollections.remove(collizx);
					MMIntent.removeCollectionIndex(intent);
				}
				MMIntent.removeCollectionIndex(intent);
			}
			factory = createListDataFactory(collection);
			Bundle factoryState = null;

			if (savedInstanceState != null) {
				factoryState = savedInstanceState.getBundle("listfctstates");

			}
			// Saved factory state marks the restore, so onNetworkChanged shows it instead of
			// fetching.
			restoredState = (factoryState != null);
			factory.onActivityCreate(factoryState);
			break;

		case 1:
			// intent中包括了数据的标识和来源信息
			Bundle factoryState2 = null;

			collizx = MMIntent.getCollectionIndex(intent, -1);
			if (pendingCollections != null) {
				collection = (Collection) pendingCollections.get(collizx);
				if (!MMIntent.isCollPersist(intent)) {
					pendingCollections.remove(collizx);
					MMIntent.removeCollectionIndex(intent);
				}
				MMIntent.removeCollectionIndex(intent);
			}

			if (savedInstanceState != null) {
				factoryState2 = savedInstanceState.getBundle("listfctstates");

			}
			// Without a collection no factory is built and onNetworkChanged has nothing to load.
			if (collection != null) {
				restoredState = factoryState2 != null;
				factory = getOrCreateFactory(collection);

				factory.onActivityCreate(factoryState2);
			}
			break;

		case 2:
			Bundle loaderState = null;

			loader = getOrCreateLoader();

			if (savedInstanceState != null) {
				loaderState = savedInstanceState.getBundle("listldrstates");

			}

			// Loader state is saved under a separate key from factory state in
			// onSaveInstanceState.
			restoredState = loaderState != null;
			loader.onActivityCreate(loaderState);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Cancel first so no callback arrives after the factory and loader are destroyed.
		cancelLoading();

		if (factory != null) {
			factory.onActivityDestroy();
			factory = null;
		}

		if (loader != null) {
			loader.onActivityDestroy();
			loader = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		Logger.debug(className, "onNewIntent intent=" + intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle events are forwarded after the base class has handled them.
		if (factory != null)
			factory.onActivityPause();

		if (loader != null)
			loader.onActivityPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Starts the initial load once onCreate has set up the views and the source.
		onNetworkChanged(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (factory != null)
			factory.onActivityResume();

		if (loader != null)
			loader.onActivityResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle state;

		// Keys match the ones read back in onCreate: "listldrstates" for the loader and
		// "listfctstates" for the factory.
		if (loader != null) {
			state = loader.saveInstanceState();
			if (state != null)
				outState.putBundle("listldrstates", state);
		}

		if (factory != null) {
			state = factory.saveInstanceState();
			if (state != null)
				outState.putBundle("listfctstates", state);
		}
	}
}
