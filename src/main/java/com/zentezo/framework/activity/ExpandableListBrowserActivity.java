/*
 * Shows a paged, expandable list whose rows come from one of three sources chosen by the
 * "datafrom" extra: server pages fetched by URL and parsed by a ServerListPage factory, a
 * collection handed over through the static map filled by createIntent, or an ActivityTask loader.
 * onCreate builds the factory or loader by reflection from the class name in the intent, and
 * onPostCreate starts the first load through onNetworkChanged. Collection and server results reach
 * the UI as message 3 on the handler, which feeds applyList and clears the loading flag. Delayed
 * messages 1 and 2 are 20-second timeouts for the first and the following pages. Scrolling to the
 * end asks for the next page, and lifecycle, result and state calls are forwarded to the factory
 * and the loader.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.zentezo.framework.data.ActivityTask;
import com.zentezo.framework.data.CollectionActivityPage;
import com.zentezo.framework.data.PageController;
import com.zentezo.framework.data.ServerListPage;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlCacheManager;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.XmlBaseParser;
import com.zentezo.framework.response.XmlPacket;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.download.HeaderRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ExpandableListBrowserActivity
  extends ExpandableListBaseActivity
{
  // Collections handed to new instances through the intent, keyed by a generated id
  private static AtomicInteger requestIdCounter = null;
  private static Map pendingCollections = null;
  private String baseUrl;
  private ResponseHandler requestCallback;
  private View footerView;
  private ExpandableListView listView;
  private ExpandableItemAdapter adapter;
  /**
   * Count of pages applied to the adapter; 0 means nothing is shown yet, which decides whether
   * failures show the full error view or only a toast.
   */
  private int pageIndex;
  private PageInfo pageInfo;
  /**
   * True from the start of a load until message 3, a timeout or cancelLoading; it blocks new
   * scroll-triggered loads and network-change reloads.
   */
  private boolean loading;
  private String nextUrl;
  private PageController dataFactory;
  private String factoryClassName;
  private AbsListView.OnScrollListener scrollListener;
  /**
   * Set in onCreate when saved factory or loader state was found, and consumed once by
   * onNetworkChanged to rebuild the list from that state instead of loading again.
   */
  private boolean restoringState;
  // "datafrom": 0 = server pages, 1 = passed collection, 2 = loader
  private int dataSource;
  private Collection dataCollection;
  private ActivityTask loader;
  private ActivityTask.TaskListener loaderCallback;
  private Handler handler = new MessageHandler();
  /**
   * Raised while this class expands or collapses groups itself, so onGroupExpand and
   * onGroupCollapse ignore those programmatic changes.
   */
  private boolean expanding = false;
  
  /**
   * Same as the full overload with the collection-persist flag false, so a passed collection is
   * dropped from the map once the activity reads it.
   */
  public static Intent createIntent(Context paramContext, String paramString1, String paramString2, String paramString3, Collection paramCollection, boolean paramBoolean)
  {
    return createIntent(paramContext, paramString1, paramString2, paramString3, paramCollection, paramBoolean, false);
  }
  
  /**
   * Builds the launch intent; a non-null collection is parked in the static map and only its id
   * travels in the intent, since the intent carries no object reference.
   */
  public static Intent createIntent(Context paramContext, String paramString1, String paramString2, String paramString3, Collection paramCollection, boolean paramBoolean1, boolean paramBoolean2)
  {
    MMIntent localMMIntent = new MMIntent();
    // Inside an activity group the caller class name is recorded on the intent as well.
    if (((paramContext instanceof ActivityGroupFrame)) || ((paramContext instanceof ActivityGroup))) {
      localMMIntent.setObjCaller(ExpandableListBrowserActivity.class.getName());
    }
    localMMIntent.setClass(paramContext, ExpandableListBrowserActivity.class);
    localMMIntent.setAdvPlaceId(paramString1);
    localMMIntent.setConUrl(paramString2);
    localMMIntent.setConFactClass(paramString3);
    localMMIntent.setIphoneStyle(paramBoolean1);
    if (paramCollection != null)
    {
      if (pendingCollections == null) {
        pendingCollections = new ConcurrentHashMap();
      }
      if (requestIdCounter == null) {
        requestIdCounter = new AtomicInteger();
      }
      // Ids start at 1 and only grow, so the -1 default used by readers never matches a stored
      // entry.
      int i = requestIdCounter.addAndGet(1);
      pendingCollections.put(Integer.valueOf(i), paramCollection);
      localMMIntent.setCollection(i, paramBoolean2);
      // A collection with a server-page factory still loads from the network (source 0), the
      // collection being passed to the factory constructor; other factories read it directly
      // (source 1).
      if (ReflectionUtil.isSubclass(paramString3, ServerListPage.class)) {
        localMMIntent.putExtra("datafrom", 0);
      } else {
        localMMIntent.putExtra("datafrom", 1);
      }
    }
    else
    {
      localMMIntent.putExtra("datafrom", 0);
    }
    return localMMIntent;
  }
  
  /**
   * Returns the current factory when it is already a CollectionActivityPage; otherwise the old
   * factory is destroyed first so it can release its resources before being replaced.
   */
  private PageController createDataFactory(Collection paramCollection)
  {
    if ((this.dataFactory == null) || (!(this.dataFactory instanceof CollectionActivityPage)))
    {
      if (this.dataFactory != null) {
        this.dataFactory.onActivityDestroy();
      }
      // The factory class must offer a constructor taking (Activity, Collection).
      this.dataFactory = ((CollectionActivityPage)ReflectionUtil.createInstance(this.factoryClassName, new Class[] { Activity.class, Collection.class }, new Object[] { this, paramCollection }));
    }
    return this.dataFactory;
  }
  
  /**
   * Lets a caller drop a parked collection for an intent that will never be started; an intent
   * without an index reads as -1 and is ignored.
   */
  public static void releaseCollection(Intent paramIntent)
  {
    int i = MMIntent.getCollectionIndex(paramIntent, -1);
    if ((i > -1) && (pendingCollections != null)) {
      pendingCollections.remove(Integer.valueOf(i));
    }
  }
  
  /**
   * Does nothing unless a load is running, so it can be called freely before starting another load
   * or during teardown.
   */
  private void cancelLoading()
  {
    if (this.loading)
    {
      this.handler.removeMessages(2);
      this.handler.removeMessages(1);
      // Sources 0 and 1 fetch by URL, so the request for the current nextUrl is cancelled; source
      // 2 runs through the loader, which is stopped instead.
      if (this.dataSource != 2)
      {
        UrlLoader localUrlLoader = UrlLoader.getInstance(this);
        this.handler.removeMessages(this.pageIndex > 0 ? 2 : 1);
        localUrlLoader.cancelRequest(this.nextUrl, (String)null);
      }
      else if (this.loader != null)
      {
        this.loader.stop();
      }
      this.loading = false;
    }
  }
  
  /**
   * Loads the page at pageIndex from the server; a non-null handler is passed only by
   * ParseCallback when retrying, which keeps the same callback and its retry count.
   */
  private void loadContentFromUrl(ResponseHandler paramResponseHandler)
  {
    // A fresh load makes sure a ServerListPage factory exists and wraps it in a new ParseCallback,
    // resetting the retry count to 0.
    if ((paramResponseHandler != null) && ((this.dataFactory instanceof ServerListPage))) {
      this.requestCallback = paramResponseHandler;
    } else {
      PageController localPageController = createRequiredFactory(this.dataCollection);
      if (localPageController == null)
      {
        Logger.error(this.className, "startLoadContentFromUrl create factory fail!");
        return;
      }
      this.requestCallback = new ParseCallback((ServerListPage)localPageController);
    }
    
    if (this.loading) {
      cancelLoading();
    }
    // The factory turns the base URL, page number and page size (-1 when no page info is known
    // yet) into the URL to fetch.
    this.nextUrl = this.dataFactory.getNextPageUrl(this.baseUrl, this.pageIndex, this.pageInfo != null ? this.pageInfo.pageSize : -1);
    this.loading = true;
    // A URL different from the base URL is treated as a later page: the loading footer is shown
    // and the next-page timeout (message 2) is armed; otherwise the first-page timeout (message 1)
    // is armed. Either one fires after 20 seconds unless a result removes it.
    if (!this.nextUrl.equals(this.baseUrl))
    {
      registerActivity();
      this.handler.removeMessages(1);
      this.handler.removeMessages(2);
      Message localMessage = this.handler.obtainMessage(2);
      this.handler.sendMessageDelayed(localMessage, 20000L);
    }
    else
    {
      this.handler.removeMessages(1);
      this.handler.removeMessages(2);
      Message localMessage = this.handler.obtainMessage(1);
      this.handler.sendMessageDelayed(localMessage, 20000L);
    }
    Logger.debug(this.className, "startLoadContent url=" + this.nextUrl + ",stack=" + Log.getStackTraceString(new Exception("test")));
    UrlLoader localUrlLoader = UrlLoader.getInstance(this);
    this.handler.obtainMessage(20000).sendToTarget();
    
    ServerListPage localServerListPage = (ServerListPage)this.dataFactory;
    // Depending on the factory's hasMorePages, the URL is loaded plainly or with the request
    // entity the factory builds.
    if (localServerListPage.hasMorePages()) {
      localUrlLoader.loadUrl(this.nextUrl, (String)null, new HeaderRequest(this, null), this.requestCallback);
    } else {
      localUrlLoader.loadUrlWithEntity(this.nextUrl, localServerListPage.buildRequestEntity(), new HeaderRequest(this, null), this.requestCallback);
    }
  }
  
  /**
   * Ensures the factory is a ServerListPage, replacing any other factory; unlike
   * createDataFactory, a class of the wrong kind fails here with an IllegalArgumentException.
   */
  private PageController createRequiredFactory(Collection paramCollection) {
    if ((this.dataFactory == null) || (!(this.dataFactory instanceof ServerListPage)))
    {
      if (this.dataFactory != null) {
        this.dataFactory.onActivityDestroy();
      }
      this.dataFactory = ((PageController)ReflectionUtil.createInstance(this.factoryClassName, new Class[] { Activity.class, Collection.class }, new Object[] { this, paramCollection }));
      if (!(this.dataFactory instanceof ServerListPage)) {
        throw new IllegalArgumentException("Class isn't derived from AbstractJsonExpandableListDataFactory or AbstractXMLExpandableListDataFactory");
      }
    }
    return this.dataFactory;
  }
  
  /**
   * First call creates the adapter and sets pageIndex to 1; later calls append through setItems
   * and count one more page. The boolean argument is not read here.
   */
  private void applyList(List paramList, boolean paramBoolean) {
    if (this.adapter == null)
    {
      this.adapter = new ExpandableItemAdapter(paramList);
      this.pageIndex = 1;
      setAdapter(this.adapter);
    }
    else
    {
      // True when the list was reset (resetList or onRetry set pageIndex to 0) before this page
      // arrived; setItems receives it.
      boolean bool = this.pageIndex == 0;
      this.pageIndex += 1;
      
      this.adapter.setItems(paramList, bool);
    }
    // Every group the adapter marks selectable is expanded and every other one collapsed, with the
    // expanding flag keeping the group listeners from undoing it.
    for (int i = 0; i < this.adapter.getGroupCount(); i++)
    {
      this.expanding = true;
      if (this.adapter.isGroupSelectable(i)) {
        this.listView.expandGroup(i);
      } else {
        this.listView.collapseGroup(i);
      }
      this.expanding = false;
    }
  }
  
  /**
   * Collection items are read synchronously and still posted as message 3, so they go through the
   * same result path as server data.
   */
  private void loadFromCollection(Collection paramCollection) {
    PageController localPageController = createDataFactory(paramCollection);
    if (localPageController != null)
    {
      if (this.loading) {
        cancelLoading();
      }
      this.loading = true;
      // A null list from readItems ends in the error branch of message 3 with the default code
      // -300.
      List localList = ((CollectionActivityPage)localPageController).readItems();
      HashMap localHashMap = new HashMap();
      localHashMap.put("list", localList);
      localHashMap.put("fromcache", Boolean.valueOf(true));
      this.handler.obtainMessage(3, localHashMap).sendToTarget();
    }
  }
  
  /**
   * Refreshes URL, factory class and source from the current intent, keeping the existing values
   * when an extra is missing (null, or -1 for the source).
   */
  private void readIntentExtras()
  {
    Intent localIntent = getIntent();
    MMIntent.getAdvPlaceId(localIntent);
    String str2 = MMIntent.getConUrl(localIntent);
    // Changing only on a non-null, different value keeps a missing extra from wiping state set in
    // onCreate.
    if ((str2 != null) && (!str2.equals(this.baseUrl))) {
      this.baseUrl = str2;
    }
    String str3 = MMIntent.getConFactClass(localIntent);
    if ((str3 != null) && (!str3.equals(this.factoryClassName))) {
      this.factoryClassName = str3;
    }
    int i = localIntent.getIntExtra("datafrom", -1);
    if ((i != -1) && (i != this.dataSource)) {
      this.dataSource = i;
    }
  }
  
  /**
   * Created once and reused; the factory class must offer a constructor taking (Activity,
   * ActivityTask.TaskListener).
   */
  private ActivityTask createLoader()
  {
    if (this.loader == null)
    {
      this.loaderCallback = new ExpandableListBrowserCallback(this);
      this.loader = ((ActivityTask)ReflectionUtil.createInstance(this.factoryClassName, new Class[] { Activity.class, ActivityTask.TaskListener.class }, new Object[] { this, this.loaderCallback }));
    }
    return this.loader;
  }
  
  private void loadFirstPage() {
    loadContentFromUrl(null);
  }
  
  /**
   * A loader that already exists is stopped before start is called again, so only one run is
   * active.
   */
  private void loadFromLoader() {
    if (this.loader == null) {
      this.loader = createLoader();
    } else {
      this.loader.stop();
    }
    this.loading = true;
    
    Logger.debug(this.className, "startLoadContentFromLoader stack=" + Log.getStackTraceString(new Exception("test")));
    
    this.loader.start();
  }
  
  @Override
  public void onNetworkChanged(NetworkInfo paramNetworkInfo)
  {
    // Starts the first load only while no page is shown and nothing is loading; onPostCreate calls
    // it with null, and later calls after a failed first load start another attempt.
    if ((this.pageIndex < 1) && (!this.loading))
    {
      hideErrorView();
      
      switch (this.dataSource)
      {
      case 0: 
        // A base URL without "://" cannot be fetched, so the error view with code -200 is shown
        // instead.
        if ((this.baseUrl != null) && (this.baseUrl.contains("://")))
        {
          // Restoring state is tried once: the factory's saved list is posted as a cached result,
          // and a null list or missing factory falls back to loading page one.
          if (this.restoringState)
          {
            this.restoringState = false;
            if (this.dataFactory != null)
            {
              List localList1 = this.dataFactory.readFromState();
              if (localList1 != null)
              {
                this.loading = true;
                HashMap localHashMap1 = new HashMap();
                localHashMap1.put("list", localList1);
                localHashMap1.put("fromcache", Boolean.valueOf(true));
                this.handler.obtainMessage(3, localHashMap1).sendToTarget();
              }
              else
              {
                loadFirstPage();
              }
            }
            else
            {
              loadFirstPage();
            }
          }
          else if ((this.dataCollection != null) && (this.pageIndex < 1) && (this.dataFactory != null) && ((this.dataFactory instanceof CollectionActivityPage)))
          {
            List localList2 = ((CollectionActivityPage)this.dataFactory).readItems();
            if (localList2 != null)
            {
              this.loading = true;
              HashMap localHashMap2 = new HashMap();
              localHashMap2.put("list", localList2);
              localHashMap2.put("fromcache", Boolean.valueOf(false));
              this.handler.obtainMessage(3, localHashMap2).sendToTarget();
            }
            else
            {
              loadFirstPage();
            }
          }
          else
          {
            loadFirstPage();
          }
        }
        else {
          showErrorView(getString(R.string.download_urlerror), -200);
        }
        break;
      // The collection is taken from the static map unless onCreate already consumed it; a
      // non-persistent entry is removed here together with its index in the intent.
      case 1: 
        Intent localIntent = getIntent();
        int i = MMIntent.getCollectionIndex(localIntent, -1);
        if (pendingCollections != null)
        {
          this.dataCollection = ((Collection)pendingCollections.get(i));
          if (!MMIntent.isCollPersist(getIntent()))
          {
            pendingCollections.remove(Integer.valueOf(i));
            MMIntent.removeCollectionIndex(getIntent());
          }
        }
        loadFromCollection(this.dataCollection);
        break;
      // Loader results are not posted by this method; the loader reports through its listener.
      case 2: 
        loadFromLoader();
      }
      
    }
  }
  
  /**
   * Replaces the factory without calling its lifecycle methods or destroying the previous one.
   */
  public void setDataFactory(PageController paramPageController)
  {
    this.dataFactory = paramPageController;
  }
  
  /**
   * Loads the next page when the user stops at the end of the list, at most once every 2 seconds.
   */
  private final class ScrollListener implements AbsListView.OnScrollListener
  {
    long lastScrollTime = 0L;
    
    private ScrollListener() {}
    
    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
    
    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
      // State 0 is idle and 2 is fling; touch scrolling (1) never triggers a load. Example:
      // pageIndex 1 with totalPages 3 passes the page check since 2 <= 3, while pageIndex 3 does
      // not.
      if (((paramInt == 0) || (paramInt == 2)) && (System.currentTimeMillis() - this.lastScrollTime >= 2000L))
      {
        // Reached the end of the list: fetch the next page if there is one
        if ((ExpandableListBrowserActivity.this.listView.getLastVisiblePosition() >= ExpandableListBrowserActivity.this.listView.getCount() - 1) && 
          (!ExpandableListBrowserActivity.this.loading) && 
          (ExpandableListBrowserActivity.this.pageInfo != null) && 
          (ExpandableListBrowserActivity.this.pageIndex + 1 <= ExpandableListBrowserActivity.this.pageInfo.totalPages) && 
          (ExpandableListBrowserActivity.this.baseUrl != null) && 
          (ExpandableListBrowserActivity.this.baseUrl.length() > 0))
        {
          // Despite its name, loadFirstPage fetches the page at pageIndex, which after the first
          // page is the next one to show.
          this.lastScrollTime = System.currentTimeMillis();
          ExpandableListBrowserActivity.this.loadFirstPage();
        }
        // At the top of the list the view's own scroll offset is reset to 0, 0.
        if (ExpandableListBrowserActivity.this.listView.getFirstVisiblePosition() == 0) {
          ExpandableListBrowserActivity.this.listView.scrollTo(0, 0);
        }
      }
    }
  }
  
  /**
   * Runs on the main thread and performs all UI work for results, timeouts and calls made from
   * background threads.
   */
  private final class MessageHandler extends Handler
  {
    private MessageHandler() {}
    
    @Override
    public void handleMessage(Message paramMessage) {
      switch (paramMessage.what)
      {
      // Result message: the map carries "list", "fromcache", and for server data "factory",
      // "errcode" and "reason".
      case 3: 
        Map localMap = (Map)paramMessage.obj;
        List localList = (List)localMap.get("list");
        Boolean localBoolean = (Boolean)localMap.get("fromcache");
        PageController localPageController = (PageController)localMap.get("factory");
        String str = (String)localMap.get("reason");
        
        // A non-empty list hides the loading footer; an empty or null list leaves the loading view
        // shown.
        if ((localList != null) && (localList.size() > 0))
        {
          ExpandableListBrowserActivity.this.showContent();
          ExpandableListBrowserActivity.this.unregisterActivity();
        }
        else
        {
          ExpandableListBrowserActivity.this.showLoading();
        }
        
        // Removes the timeout still pending for the current phase before applying the list;
        // pageIndex is read before applyList raises it.
        if (localList != null)
        {
          ExpandableListBrowserActivity.this.handler.removeMessages(ExpandableListBrowserActivity.this.pageIndex > 0 ? 2 : 1);
          ExpandableListBrowserActivity.this.applyList(localList, localBoolean.booleanValue());
          // Page info is taken only after the first page (pageIndex 1 after applyList), so later
          // pages do not replace the total page count the scroll listener uses.
          if ((localPageController != null) && (ExpandableListBrowserActivity.this.pageIndex <= 1)) {
            ExpandableListBrowserActivity.this.pageInfo = localPageController.getPageInfo();
          }
        }
        else
        {
          // A missing error code defaults to -300; the full error view appears only while no page
          // is shown, otherwise the existing rows stay and a toast is shown if the window is
          // visible.
          Integer localInteger = (Integer)localMap.get("errcode");
          int i = localInteger == null ? -300 : localInteger.intValue();
          
          if (ExpandableListBrowserActivity.this.pageIndex == 0) {
            ExpandableListBrowserActivity.this.showErrorView(str, i);
          }
          if (ExpandableListBrowserActivity.this.isWindowVisible()) {
            Toast.makeText(ExpandableListBrowserActivity.this, "获取数据失败", 0).show();
          }
        }
        
        ExpandableListBrowserActivity.this.loading = false; break;
      case 1: 
      case 2: 
        // Request timed out: 1 = first page, 2 = next page
        ExpandableListBrowserActivity.this.cancelLoading();
        // The loading footer is removed; as with result errors, the error view (code -100) is only
        // used when no page has been shown.
        ExpandableListBrowserActivity.this.showContent();
        ExpandableListBrowserActivity.this.unregisterActivity();
        if (ExpandableListBrowserActivity.this.pageIndex == 0) {
          ExpandableListBrowserActivity.this.showErrorView("网络超时无响应", -100);
        }
        if (ExpandableListBrowserActivity.this.isWindowVisible()) {
          if (paramMessage.what == 2) {
            Toast.makeText(ExpandableListBrowserActivity.this, "抱歉！获取下一页超时", 0).show();
          } else {
            Toast.makeText(ExpandableListBrowserActivity.this, "抱歉！获取首页超时", 0).show();
          }
        }
        break;
      // Messages 4 to 7 replay registerActivity, unregisterActivity, resetList and updateList on
      // the main thread when those were called from another thread.
      case 4: 
        ExpandableListBrowserActivity.this.registerActivity();
        break;
      case 5: 
        ExpandableListBrowserActivity.this.unregisterActivity();
        break;
      case 6: 
        ExpandableListBrowserActivity.this.resetList();
        break;
      case 7: 
        ExpandableListBrowserActivity.this.updateList((List)paramMessage.obj, paramMessage.arg1 == 1);
        break;
      default: 
        super.handleMessage(paramMessage);
      }
      
    }
  }
  
  /**
   * Parses each server response with the factory, retries failed loads and posts the outcome as
   * message 3.
   */
  final class ParseCallback extends XmlBaseParser
  {
    final int maxRetries = 3;
    private int retryCount = 0;
    
    private ServerListPage dataFactory;
    
    public ParseCallback(ServerListPage paramPageController) {
      super();
      this.dataFactory = paramPageController;
    }
    
    @Override
    protected void onParsed(XmlPacket paramXmlPacket, String paramString, boolean paramBoolean)
    {
      List localList = null;
      boolean bool = false;
      String str1 = paramString;
      // The status from the parser base class becomes the error code; a value of 0 is replaced by
      // -300 when parsing yields no items and by -301 when parsing throws.
      int k = getStatusCode();
      
      if (paramXmlPacket != null)
      {
        try
        {
          localList = this.dataFactory.parseItems(paramXmlPacket);
          bool = (localList != null) && (localList.size() > 0);
          if (!bool)
          {
            str1 = "获取应用数据失败，请稍候刷新重试";
            if (k == 0) {
              k = -300;
            }
          }
        }
        catch (Exception localException)
        {
          Logger.error(ExpandableListBrowserActivity.this.className, 
            "parseXMLData fail:reason=" + localException.getMessage());
          str1 = "获取应用数据失败，请稍候刷新重试";
          if (k == 0) {
            k = -301;
          }
        }
      }
      // While the inherited running flag is set, the result is discarded and only the loading flag
      // is cleared.
      if (this.running)
      {
        ExpandableListBrowserActivity.this.loading = false; return;
      }
      // Failures with a negative code are retried up to three times by reloading nextUrl with this
      // same callback. Example: codes -300, -300, -300 trigger three retries with retryCount
      // reaching 3, and a fourth failure is reported. A null packet with status 0 is reported
      // without retry.
      if ((!bool) && (k < 0) && (this.retryCount < 3))
      {
        this.retryCount += 1;
        Logger.debug(ExpandableListBrowserActivity.this.className, 
          "parseXMLData fail,try again.url=" + ExpandableListBrowserActivity.this.nextUrl + "reason=" + str1);
        
        ExpandableListBrowserActivity.this.loading = false;
        ExpandableListBrowserActivity.this.loadContentFromUrl(this); return;
      }
      
      // Counter reset so the next page starts with a full set of retries.
      this.retryCount = 0;
      
      HashMap localHashMap = new HashMap();
      localHashMap.put("list", localList);
      localHashMap.put("factory", this.dataFactory);
      localHashMap.put("errcode", Integer.valueOf(k));
      if (str1 != null) {
        localHashMap.put("reason", str1);
      }
      localHashMap.put("fromcache", Boolean.valueOf(paramBoolean));
      // Both timeouts are cancelled here since the response arrived, whichever phase it was for.
      ExpandableListBrowserActivity.this.handler.removeMessages(2);
      ExpandableListBrowserActivity.this.handler.removeMessages(1);
      ExpandableListBrowserActivity.this.handler.obtainMessage(3, localHashMap).sendToTarget();
    }
  }
  
  /**
   * True whenever a base URL is set, which onRetry uses to choose the server reload over the
   * collection or loader paths.
   */
  protected boolean isNotCurrentActivity()
  {
    return (this.baseUrl != null) && (this.baseUrl.length() > 0);
  }
  
  /**
   * May be called from any thread; off the main thread the list and flag are posted as message 7
   * with the flag encoded in arg1.
   */
  public void updateList(List paramList, boolean paramBoolean) {
    if (isOnMainThread()) {
      applyList(paramList, paramBoolean);
    } else {
      Message localMessage = this.handler.obtainMessage(7, paramList);
      localMessage.arg1 = (paramBoolean ? 1 : 0);
      localMessage.sendToTarget();
    }
  }
  
  /**
   * Shows the loading footer (inflating it on first use) and selects the last group so the footer
   * comes into view; needs both adapter and list view.
   */
  public void registerActivity() {
    if ((this.adapter != null) && (this.listView != null)) {
      if (!isOnMainThread())
      {
        // A pending hide request is dropped so it cannot run after this show and remove the footer
        // again.
        this.handler.removeMessages(5);
        this.handler.obtainMessage(4).sendToTarget();
      }
      else
      {
        if (this.footerView == null)
        {
          this.footerView = LayoutInflater.from(this).inflate(R.layout.loading_dyn, null);
          this.adapter.setFooterView(this.footerView);
        }
        else
        {
          this.adapter.setFooterVisibility(0);
        }
        if (this.adapter.getGroupCount() > 0) {
          this.listView.setSelection(this.adapter.getGroupCount() - 1);
        }
      }
    }
  }
  
  /**
   * Removes the footer and forgets it, so the next registerActivity inflates a new one; a pending
   * show request is dropped first when called off the main thread.
   */
  public void unregisterActivity() {
    if ((this.adapter != null) && (this.footerView != null)) {
      if (!isOnMainThread())
      {
        this.handler.removeMessages(4);
        this.handler.obtainMessage(5).sendToTarget();
      }
      else
      {
        this.adapter.setFooterView(null);
        this.footerView = null;
      }
    }
  }
  
  /**
   * Reloads from scratch: without a base URL it rebuilds the collection factory or the loader,
   * otherwise it clears the cached base URL entries and loads page one again.
   */
  @Override
  public void onRetry() {
    readIntentExtras();
    if (!isNotCurrentActivity())
    {
      if (this.dataSource == 1)
      {
        // A retry for source 1 only proceeds if the collection is still in the static map, which
        // holds for persistent entries or ones not yet consumed.
        int i = MMIntent.getCollectionIndex(getIntent(), -1);
        if ((pendingCollections != null) && (i > -1))
        {
          Collection localCollection = (Collection)pendingCollections.get(Integer.valueOf(i));
          if (!MMIntent.isCollPersist(getIntent()))
          {
            pendingCollections.remove(Integer.valueOf(i));
            MMIntent.removeCollectionIndex(getIntent());
          }
          if (localCollection != null)
          {
            this.dataCollection = localCollection;
            if (this.adapter != null)
            {
              this.adapter.clearItems();
            }
            // The old factory is paused and destroyed before a new one is built from the
            // collection, since createDataFactory would otherwise reuse the old one.
            if (this.dataFactory != null)
            {
              this.dataFactory.onActivityPause();
              this.dataFactory.onActivityDestroy();
              this.dataFactory = null;
            }
            
            this.dataFactory = createDataFactory(this.dataCollection);
            this.dataFactory.onActivityCreate(null);
            
            hideErrorView();
            showLoading();
            this.pageIndex = 0;
            loadFromCollection(this.dataCollection);
          }
        }
      }
      else if (this.dataSource == 2)
      {
        if (this.adapter != null)
        {
          this.adapter.clearItems();
        }
        if (this.loader != null)
        {
          this.loader.onActivityPause();
          this.loader.onActivityDestroy();
          this.loader = null;
        }
        this.loader = createLoader();
        this.loader.onActivityCreate(null);
        hideErrorView();
        showLoading();
        this.pageIndex = 0;
        loadFromLoader();
      }
    }
    else
    {
      // Removing the cache entries for the base URL makes the reload fetch fresh data.
      hideErrorView();
      showLoading();
      
      if (this.adapter != null) {
        this.adapter.clearItems();
      }
      this.pageIndex = 0;
      
      UrlCacheManager localUrlCacheManager = UrlCacheManager.getInstance(this);
      localUrlCacheManager.removeEntries(this.baseUrl);
      
      loadFirstPage();
    }
  }
  
  /**
   * Visibility 0 is View.VISIBLE; toasts are shown only while the window is visible.
   */
  protected boolean isWindowVisible()
  {
    return getWindow().getDecorView().getVisibility() == 0;
  }
  
  /**
   * Empties the list and sets pageIndex to 0 so the next page counts as a fresh start; off the
   * main thread it posts message 6.
   */
  public void resetList() {
    if (isOnMainThread())
    {
      if (this.adapter != null)
      {
        this.pageIndex = 0;
        this.adapter.clearItems();
      }
    }
    else {
      this.handler.obtainMessage(6, null).sendToTarget();
    }
  }
  
  public ExpandableItemAdapter getAdapter() {
    return this.adapter;
  }
  
  /**
   * Results are forwarded to both the factory and the loader, whichever exist.
   */
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (this.dataFactory != null) {
      this.dataFactory.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
    if (this.loader != null) {
      this.loader.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  /**
   * Sets up the list view and builds the data source; the first load is deferred to onPostCreate.
   */
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    
    Intent localIntent = getIntent();
    
    // A layout id from the intent wins over the iPhone-style layout; with neither, the base class
    // layout stays.
    int i = MMIntent.getLayoutId(localIntent);
    if (i > 0) {
      setContentView(i);
    } else if (MMIntent.isIphoneStyle(localIntent)) {
      setContentView(R.layout.iphonestyle_listview_layout);
    }
    
    this.listView = getListView();
    this.listView.setGroupIndicator(null);
    this.listView.setDividerHeight(0);
    this.listView.setVerticalScrollBarEnabled(true);
    this.listView.setCacheColorHint(0);
    // Called by name through reflection with a boolean argument.
    ReflectionUtil.invokeMethod(this.listView, "setScrollbarFadingEnabled", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(true) });
    
    this.baseUrl = MMIntent.getConUrl(localIntent);
    this.factoryClassName = MMIntent.getConFactClass(localIntent);
    this.dataSource = localIntent.getIntExtra("datafrom", -1);
    
    this.scrollListener = new ScrollListener();
    this.listView.setOnScrollListener(this.scrollListener);
    
    int j = -1;
    this.dataCollection = null;
    // Page info from the intent seeds pageSize and totalPages before any page arrives.
    this.pageInfo = MMIntent.getPageInfo(localIntent);
    switch (this.dataSource)
    {
    case 0: 
      // A collection, when present, is passed to the server-page factory's constructor; a missing
      // index reads as -1 and never matches a stored id.
      j = MMIntent.getCollectionIndex(localIntent, j);
      if (pendingCollections != null)
      {
        this.dataCollection = ((Collection)pendingCollections.get(Integer.valueOf(j)));
        if (!MMIntent.isCollPersist(localIntent))
        {
          pendingCollections.remove(Integer.valueOf(j));
          MMIntent.removeCollectionIndex(localIntent);
        }
      }
      
      this.dataFactory = createRequiredFactory(this.dataCollection);
      
      // Only the factory part of the saved state is passed on, under the key onSaveInstanceState
      // uses.
      if (paramBundle != null) {
        paramBundle = paramBundle.getBundle("listfctstates");
      }
      this.restoringState = (paramBundle != null);
      this.dataFactory.onActivityCreate(paramBundle);
      break;
    case 1: 
      j = MMIntent.getCollectionIndex(localIntent, j);
      // No factory is built when the collection is missing, so dataFactory stays null for this
      // source.
      if ((pendingCollections != null) && (j >= 0))
      {
        this.dataCollection = ((Collection)pendingCollections.get(Integer.valueOf(j)));
        if (!MMIntent.isCollPersist(localIntent))
        {
          pendingCollections.remove(Integer.valueOf(j));
          MMIntent.removeCollectionIndex(localIntent);
        }
      }
      
      Bundle localBundle = null;
      if (paramBundle != null) {
        localBundle = paramBundle.getBundle("listfctstates");
      }
      if (this.dataCollection != null)
      {
        this.restoringState = (localBundle != null);
        this.dataFactory = createDataFactory(this.dataCollection);
        this.dataFactory.onActivityCreate(localBundle);
      }
      
      break;
    case 2: 
      this.loader = createLoader();
      // Loader state is saved under its own key, separate from the factory state.
      if (paramBundle != null) {
        paramBundle = paramBundle.getBundle("listldrstates");
      }
      this.restoringState = (paramBundle != null);
      this.loader.onActivityCreate(paramBundle);
      break;
    }
  }
  
  /**
   * The running load is cancelled before the factory and loader are destroyed and dropped.
   */
  @Override
  protected void onDestroy()
  {
    cancelLoading();
    if (this.dataFactory != null)
    {
      this.dataFactory.onActivityDestroy();
      this.dataFactory = null;
    }
    if (this.loader != null)
    {
      this.loader.onActivityDestroy();
      this.loader = null;
    }
    super.onDestroy();
  }
  
  /**
   * When the user collapses a group the adapter reports as not enabled, it is expanded again; the
   * expanding flag stops the resulting callbacks from acting.
   */
  @Override
  public void onGroupCollapse(int paramInt) {
    if ((this.adapter != null) && (!this.expanding)) {
      this.expanding = true;
      if (!this.adapter.isGroupEnabled(paramInt)) {
        this.listView.expandGroup(paramInt);
      }
      this.expanding = false;
    }
  }
  
  /**
   * When the user expands a group the adapter reports as not enabled, it is collapsed again,
   * guarded the same way as onGroupCollapse.
   */
  @Override
  public void onGroupExpand(int paramInt) {
    if ((this.adapter != null) && (!this.expanding)) {
      this.expanding = true;
      if (!this.adapter.isGroupEnabled(paramInt)) {
        this.listView.collapseGroup(paramInt);
      }
      this.expanding = false;
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.dataFactory != null) {
      this.dataFactory.onActivityPause();
    }
    if (this.loader != null) {
      this.loader.onActivityPause();
    }
  }
  
  /**
   * Runs after onCreate has built the factory or loader and starts the first load through
   * onNetworkChanged.
   */
  @Override
  protected void onPostCreate(Bundle paramBundle) {
    super.onPostCreate(paramBundle);
    onNetworkChanged(null);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    if (this.dataFactory != null) {
      this.dataFactory.onActivityResume();
    }
    if (this.loader != null) {
      this.loader.onActivityResume();
    }
  }
  
  /**
   * The bundles returned by the loader and factory are stored under the keys onCreate reads back;
   * a null bundle is skipped.
   */
  @Override
  protected void onSaveInstanceState(Bundle paramBundle) {
    super.onSaveInstanceState(paramBundle);
    
    if (this.loader != null)
    {
      Bundle localBundle = this.loader.saveInstanceState();
      if (localBundle != null) {
        paramBundle.putBundle("listldrstates", localBundle);
      }
    }
    if (this.dataFactory != null)
    {
      Bundle localBundle = this.dataFactory.saveInstanceState();
      if (localBundle != null) {
        paramBundle.putBundle("listfctstates", localBundle);
      }
    }
  }
}
