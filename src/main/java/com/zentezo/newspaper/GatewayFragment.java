package com.zentezo.newspaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.view.DropDownListView;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.datafactory.SpecialReportListAdapter;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.download.HeaderRequest;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Shows one catalog's news list for a product inside GatewayActivity. A loading view, an error
 * view and a pull-to-refresh list share one vertical layout, and only one of them is visible at a
 * time. onCreateView builds the views and tries the cached first page. setActive later requests
 * the page from the network, and GatewayResponseCallback parses the reply, caches page 0 and
 * passes the result to gatewayActivity.sendPageMessage. onDataLoaded either replaces the list
 * (type 0) or appends to it. hasContent and firstActivation decide whether a load shows the
 * spinner or an error. nightMode lets onResume rebuild the list when the theme has changed.
 */
public class GatewayFragment extends Fragment {
    /**
     * Tag for Logger.debug calls, including those made by the nested response callback.
     */
    protected String logTag = this.getClass().getSimpleName();

    private LinearLayout rootLayout;

    private RelativeLayout loadingView;

    private RelativeLayout errorView;

    DropDownListView listView;

    Context context;

    GatewayActivity gatewayActivity;

    /**
     * Read from the fragment arguments in onCreateView. Together with catalogId and pageIndex it
     * forms the cache key and the request parameters.
     */
    private String productId = null;

    private String catalogId = null;

    /**
     * Page used by requestData and by the cache key. It is reset to 0 each time the view is
     * created.
     */
    public int pageIndex = 0;

    /**
     * Set once the cache or a reply supplies at least one catalog. While it is false, loads show
     * the loading view and failures replace the screen with the error view.
     */
    private boolean hasContent = false;

    /**
     * Guards onDataLoaded and rebuildList so they do nothing after onDestroyView.
     */
    private boolean viewCreated = false;

    /**
     * Lets the first setActive fetch fresh data even when cached content is already on screen.
     */
    private boolean firstActivation = true;

    /**
     * Theme as of the last check; onResume compares it with the current preference.
     */
    private boolean nightMode = false;

    private SpecialReportListAdapter adapter = null;

    /**
     * Backing list shared with the adapter. It is replaced by a type 0 load and appended to by
     * other types.
     */
    private Vector dataList = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container's context must be the GatewayActivity; the cast throws otherwise, and a
        // null container fails on this line.
        context = container.getContext();
        gatewayActivity = ((GatewayActivity) context);
        nightMode = Preferences.isNightMode(context);

        LayoutInflater vi = (LayoutInflater) gatewayActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bundle arguments = getArguments();
        // The arguments must be set. A missing key leaves the id null, and the cache key then
        // contains the text "null".
        productId = arguments.getString("productId");
        catalogId = arguments.getString("catalogId");

        rootLayout = new LinearLayout(context);

        rootLayout.setBackgroundColor(0xffffffff);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(layout_params);

        // The loading and error views start out GONE; the show methods switch visibility so that
        // one child fills the screen.
        loadingView = (RelativeLayout) vi.inflate(R.layout.loading_msg, null);
        rootLayout.addView(loadingView);
        loadingView.setVisibility(View.GONE);

        errorView = (RelativeLayout) inflater.inflate(R.layout.error_refresh_layout, null);
        rootLayout.addView(errorView);
        errorView.setVisibility(View.GONE);
        Button wirelessButton = (Button) errorView.findViewById(R.id.net_setting);
        wirelessButton.setOnClickListener(new WirelessSettingsClickListener(this));
        Button resetButton = (Button) errorView.findViewById(R.id.refresh);
        resetButton.setOnClickListener(new ResetPageClickListener(this));

        listView = new DropDownListView(context);
        listView.setFadingEdgeLength(0);
        ViewGroup.LayoutParams list_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(list_params);
        rootLayout.addView(listView);
        Bitmap bd;
        // The divider bitmap follows the theme: gap3 in night mode, gap otherwise. rebuildList
        // repeats the same choice.
        if (Preferences.isNightMode(context)) {
            bd = BitmapFactory.decodeResource(getResources(), R.drawable.gap3);
        } else {
            bd = BitmapFactory.decodeResource(getResources(), R.drawable.gap);
        }
        BitmapDrawable bdw = new BitmapDrawable(bd);
        listView.setDivider(bdw);
        listView.setDividerHeight(2);
        listView.setLoadMoreEnabled(true);

        listView.setOnRefreshListener(new PageRefreshListener(this));
        listView.setOnLoadMoreListener(new NextPageClickListener(this));
        // Reset before loadFromCache, so the cache lookup always targets the first page.
        pageIndex = 0;
        viewCreated = true;
        // A cache hit marks content as present. A later setActive then skips the loading view, and
        // an offline start shows no error.
        if (loadFromCache()) {
            hasContent = true;
        }
        Logger.info("time", "Fragment-->onCreateView");

        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt only when the theme changed since the last check. The flag is
        // flipped so it matches the preference again.
        if (nightMode != Preferences.isNightMode(context)) {
            nightMode = !nightMode;
            rebuildList();
        }
        Activity activit = (Activity) context;
        WindowManager.LayoutParams lp = activit.getWindow().getAttributes();
        // Applies the app's brightness setting to the host window each time the fragment resumes.
        lp.screenBrightness = AppConfig.getScreenBrightness(activit);
        activit.getWindow().setAttributes(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry, so the saved bundle always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches only on the first activation or while nothing is shown. With cached content, the
     * second call does nothing; without content, every call retries.
     */
    public void setActive() {
        if (!hasContent || firstActivation) {
            Logger.info("time", "setActive hasContent=" + hasContent + ",first=" + firstActivation);
            firstActivation = false;
            if (!hasContent) {
                showLoading();
            }

            // When offline with content, the current list stays on screen. When offline without
            // content, the error view is shown.
            if (isNetworkAvailable()) {
                requestData();
            } else {
                if (!hasContent) {
                    showNetworkError();
                }
            }
        }
    }

    public void rebuildList() {
        // adapter is non-null only after a page has been loaded. A new adapter over the same
        // dataList redraws the rows in the current theme.
        if (viewCreated && adapter != null) {
            adapter = new SpecialReportListAdapter(this, gatewayActivity, dataList);
            listView.setAdapter(adapter);
            Bitmap bd;
            if (Preferences.isNightMode(context)) {
                bd = BitmapFactory.decodeResource(getResources(), R.drawable.gap3);
            } else {
                bd = BitmapFactory.decodeResource(getResources(), R.drawable.gap);
            }
            BitmapDrawable bdw = new BitmapDrawable(bd);
            listView.setDivider(bdw);
            listView.setDividerHeight(2);
            listView.refreshStyle();
        }
    }

    /**
     * The background follows the theme, and the error view and the list are hidden behind the
     * loading view.
     */
    public void showLoading() {
        if (Preferences.isNightMode(context)) {
            loadingView.setBackgroundColor(0xff171c1e);
        } else {
            loadingView.setBackgroundColor(0xffffffff);
        }
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Leaves the error view's visibility unchanged.
     */
    public void showListView() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        // Code 233 matches no case, so the default branch applies: the fixed message appears only
        // when Logger.debugEnabled is set, otherwise text_networkerror is shown.
        showError("" + "目前网络连接不可用,请稍候尝试", 233);
    }

    public void showError(String message, int error) {
        TextView errorMsg = (TextView) errorView.findViewById(R.id.errmsg);

        // Known codes map to string resources. For example, 404 and 503 share text_loadingerror,
        // -101 gives the timeout text, and each code from 100 to 109 except 103 has its own text.
        switch (error) {
            case 503:
            case 404:
                errorMsg.setText(R.string.text_loadingerror);
                break;

            case -101:
                errorMsg.setText(R.string.text_networktimeout);
                break;

            case -100:
                errorMsg.setText(R.string.text_networkpoor);
                break;

            case 100:
                errorMsg.setText(R.string.text_ppserror_100);
                break;
            case 101:
                errorMsg.setText(R.string.text_ppserror_101);
                break;
            case 102:
                errorMsg.setText(R.string.text_ppserror_102);
                break;

            case 104:
                errorMsg.setText(R.string.text_ppserror_104);
                break;
            case 105:
                errorMsg.setText(R.string.text_ppserror_105);
                break;
            case 106:
                errorMsg.setText(R.string.text_ppserror_106);
                break;
            case 107:
                errorMsg.setText(R.string.text_ppserror_107);
                break;
            case 108:
                errorMsg.setText(R.string.text_ppserror_108);
                break;

            case 109:
                errorMsg.setText(R.string.text_ppserror_109);
                break;

            default:
                // For any other code, the raw message is shown only when debug logging is enabled.
                // An empty or null message always falls back to text_networkerror.
                if (!TextUtils.isEmpty(message)) {
                    if (Logger.debugEnabled) {
                        errorMsg.setText(message);
                    } else {
                        errorMsg.setText(R.string.text_networkerror);
                    }
                } else {
                    errorMsg.setText(R.string.text_networkerror);
                }
                break;
        }

        if (Preferences.isNightMode(context)) {
            errorView.setBackgroundColor(0xff171c1e);
        } else {
            errorView.setBackgroundColor(0xffffffff);
        }
        errorView.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Receives a parsed page. Null data means the request failed, and an empty list turns off
     * load-more. Otherwise type 0 replaces the list and any other type appends to it. A size below
     * 1 ends the list's refresh and load-more states.
     */
    public void onDataLoaded(List data, int size, int type) {
        if (viewCreated) {
            if (data == null) {
                // With no data, refresh and load-more are ended only when size is below 1.
                if (size < 1) {
                    listView.setHasMore(false);
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                Toast.makeText(gatewayActivity,
                        "" + "目前网络连接不可用,请稍候尝试", Toast.LENGTH_SHORT).show();
                if (!hasContent) {
                    showNetworkError();
                }

            } else if (data.size() == 0) {
                listView.setHasMore(false);
                if (size < 1) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                showListView();
                // An empty page with nothing shown yet ends on the error view, which hides the
                // list that was just made visible.
                if (!hasContent) {
                    showNetworkError();
                }

            } else {
                if (type == 0) {
                    // Copies into a new Vector, so the adapter does not hold the caller's list.
                    // hasMore is turned back on because a full replace restarts paging.
                    dataList = new Vector();
                    dataList.addAll(data);
                    showListView();
                    adapter = new SpecialReportListAdapter(this, gatewayActivity, dataList);
                    listView.setAdapter(adapter);
                    listView.setHasMore(true);

                } else {
                    try {
                        hideLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data.size() > 0) {
                        // Appending relies on dataList and adapter having been set by an earlier
                        // type 0 load.
                        dataList.addAll(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(gatewayActivity,
                                "" + "无更多新闻", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                if (size < 1) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
            }
        }
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(gatewayActivity);
    }

    /**
     * Looks up the page stored under productId + catalogId + pageIndex; for example, "p" + "c" + 0
     * gives "pc0". On a hit it parses the page, passes it to sendPageMessage with type 1 and
     * returns true. On a miss it returns false without making any request.
     */
    public boolean loadFromCache() {
        boolean cacheValid = true;

        ProviderManager manager = ProviderManager.getInstance(gatewayActivity);
        String key = productId + catalogId + pageIndex;
        String cachedContent = manager.getNewspaperPath(key);
        if (cachedContent != null) {
            // parse
            ProductInfo dataList_1 = DataBaseManager.getInstance(gatewayActivity)
                    .explainGetNewsList(cachedContent, productId, catalogId);
            gatewayActivity.sendPageMessage(dataList_1, catalogId, 1);
        } else {
            cacheValid = false;
        }
        return cacheValid;
    }

    public void requestData() {
        // Builds the request for the current page, passing 10 as the last argument.
        HttpRequest httpRequest2 = DataActionManager.getInstance(gatewayActivity).getNewsList(productId, catalogId, pageIndex, 10);
        Logger.info("time", "---> SubGateway " + catalogId + "http://203.0.113.10/news/service");

        UrlLoader mloader2 = UrlLoader.getInstance(gatewayActivity);
        // The callback captures pageIndex now, so a later change to the field does not change
        // which page the reply is tagged with or whether it is cached.
        GatewayResponseCallback callback2 = new GatewayResponseCallback(this, pageIndex);
        mloader2.loadUrl("http://203.0.113.10/news/service", httpRequest2.body,
                new HeaderRequest(gatewayActivity, httpRequest2.header), callback2);
        // loading next page
        if (pageIndex > 0) {
            try {
                showLoadMore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * HttpResponseCallback class
     */
    private static class GatewayResponseCallback extends com.zentezo.framework.loader.ResponseHandler {

        /**
         * Fragment whose ids, activity and hasContent flag the reply reads and updates.
         */
        private GatewayFragment fragment;

        /**
         * Page this reply belongs to. It is copied onto the parsed result and decides whether the
         * body is cached.
         */
        private int pageIndex;

        public GatewayResponseCallback(GatewayFragment fragment, int pageIndex) {
            this.fragment = fragment;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onResponse(String url, HttpResponse response, InputStream is, String encoding) {

            // On success the body is parsed, tagged, logged, possibly cached and forwarded with
            // type 0. On failure null is forwarded with type 0.
            if (response != null && is != null) {
                Logger.info("time", "<--- SubGateway " + fragment.catalogId
                        + "http://203.0.113.10/news/service");
                String sResult = com.zentezo.framework.util.CommonUtils.streamToString(is, "UTF-8");

                ProductInfo dataList_1 = DataBaseManager.getInstance(fragment.gatewayActivity)
                        .explainGetNewsList(sResult, fragment.productId, fragment.catalogId);
                if (dataList_1 != null) {
                    dataList_1.index = pageIndex;
                }
                Header[] headers = response.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    Logger.debug(fragment.logTag, i + "header" + headers[i].getName() + "=" + headers[i].getValue());
                }
                // Only a reply with at least one catalog marks content as present. Only page 0 is
                // written, under the same key loadFromCache reads, so a later start can show it
                // without a network.
                if (dataList_1 != null && dataList_1.catalogs.size() > 0) {
                    fragment.hasContent = true;
                    if (pageIndex == 0) {
                        ProviderManager.getInstance(fragment.gatewayActivity).saveNewspaperList(
                                fragment.productId + fragment.catalogId + pageIndex,
                                sResult);
                    }
                }
                Logger.info("time", "refresh Gateway start1...");
                // The result is sent even when it is null or has no catalogs, and the receiver
                // decides how to show it.
                fragment.gatewayActivity.sendPageMessage(dataList_1, fragment.catalogId, 0);
            } else {
                Logger.info("time", "<--- SubGateway error http://203.0.113.10/news/service");
                fragment.gatewayActivity.sendPageMessage(null, fragment.catalogId, 0);
                Logger.debug(fragment.logTag, "doParse error");
            }
        }
    }

    private void showLoadMore() {
    }

    private void hideLoadMore() {
    }

}
