package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

class AvoNewsContentRefreshHandler extends Handler
{
    final AvoNewsContentActivity activity;

    AvoNewsContentRefreshHandler(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Logger.trace("time", "refresh Detail start2...");
        try
        {
            // The favorite state comes from currentContent.favorite, which the detail response
            // callback copies from the activity's isFavorite flag.
            if (activity.currentContent != null && activity.currentContent.favorite)
            {
                activity.favButton.setBackgroundResource(R.drawable.button_favb);
            }
            else
            {
                activity.favButton.setBackgroundResource(R.drawable.button_fava);
            }
            activity.webView.getSettings().setUseWideViewPort(false);
            // FONT_SIZE maps "0" to NORMAL, "1" or an empty value to LARGER, and "2" to LARGEST.
            // Any other value leaves the WebView's current text size unchanged.
            String fontSize = AppConfig.getPreference(activity, "FONT_SIZE");
            if (fontSize.equals("0"))
            {
                activity.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }
            else if (fontSize.equals("") || fontSize.equals("1"))
            {
                activity.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }
            else if (fontSize.equals("2"))
            {
                activity.webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            }

            // The replacements must run in this order: first the whole01/whole02 theme class is
            // swapped, then a following top01, top02 or top03 is replaced by topStyleKey. For
            // example, in night mode class="whole01 top02 first becomes class="whole02 top02, and
            // then class="whole02 followed by topStyleKey. The second group of patterns expects
            // the new theme class, so swapping the order would leave the top classes unmatched.
            if (Preferences.isNightMode(activity))
            {
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole01", "class=\"whole02");
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole02 top01", "class=\"whole02 " + activity.topStyleKey);
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole02 top02", "class=\"whole02 " + activity.topStyleKey);
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole02 top03", "class=\"whole02 " + activity.topStyleKey);
            }
            else
            {
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole02", "class=\"whole01");
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole01 top01", "class=\"whole01 " + activity.topStyleKey);
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole01 top02", "class=\"whole01 " + activity.topStyleKey);
                activity.currentContent.html = activity.currentContent.html.replaceAll("class=\"whole01 top03", "class=\"whole01 " + activity.topStyleKey);
            }

            Logger.d(activity.logTag, "htmldata2=" + activity.currentContent.html);

            // Products of type "1" keep their resources in a folder per content item, named by the
            // part of contentId after the first underscore. For example, contentId "12_345" gives
            // the base downloadUnzipDir + "345/Content/". Other types and unknown products use
            // downloadUnzipDir itself.
            ProductInfo2 product = AppConfig.findEntryBySuffix(activity.productId);
            if (product != null)
            {
                String html = activity.currentContent.html;
                if (product.type.equals("1"))
                {
                    String[] contentids = activity.contentId.split("_");
                    activity.webView.loadDataWithBaseURL("file://" + AppConfig.downloadUnzipDir + contentids[1] + "/Content/", activity.currentContent.html, "text/html", "UTF-8", "");

                }
                else
                {
                    activity.webView.loadDataWithBaseURL("file://" + AppConfig.downloadUnzipDir, html, "text/html", "UTF-8", "");
                }
            }
            else
            {
                activity.webView.loadDataWithBaseURL("file://" + AppConfig.downloadUnzipDir, activity.currentContent.html, "text/html", "UTF-8", "");
            }

            // Tracking is requested only when the article carries a trackUrl.
            if (activity.currentContent.trackUrl != null)
            {
                UrlLoader.getInstance(activity).loadUrl(activity.currentContent.trackUrl, (String) null, null, activity.loadListener);

            }
            activity.requestDetail();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        super.handleMessage(msg);
        Logger.trace("time", "refresh Detail done!");
    }

}
