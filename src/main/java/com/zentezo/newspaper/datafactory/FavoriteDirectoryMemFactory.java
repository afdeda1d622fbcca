/*
 * Lists saved favorites, each a ClientSettings whose clientHash is shown as the title. readItems
 * wraps every entry in a FavoriteItem, and when there are none it adds a placeholder whose userId
 * is "-1". That marker selects the empty-state layout in getView and keeps updateView from
 * attaching handlers. Real rows get a click listener and a long-click listener. checkDeleteDialog
 * builds a confirmation dialog whose confirm button receives the chosen favorite. unFav posts a
 * request built by DataActionManager.addFavorite, and the response goes to the fav handler.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.ListBaseActivity;
import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.DialogBuilder;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoriteDirectoryMemFactory extends CollectionPage
{
    public FavoriteDirectoryMemFactory(Activity context, Collection collection)
    {
        super(context, collection);
        // The activity is also kept here as activity3, which the dialog and request code use.
        activity3 = context;
        Logger.d("CommentListDirectoryMemFactory", "new CommentListDirectoryMemFactory");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view returned by isNotCurrentActivity gets an opaque dark ARGB background in night
        // mode and a light one otherwise. The activity must be a ListBaseActivity or this cast
        // throws.
        if (Preferences.isNightMode(activity))
        {
            ((ListBaseActivity) activity).isNotCurrentActivity().setBackgroundColor(0xFF171C1E);
        }
        else
        {
            ((ListBaseActivity) activity).isNotCurrentActivity().setBackgroundColor(0xFFF5F5F5);
        }
    }

    Activity activity3 = null;

    /**
     * Receives the server response to the request posted in unFav.
     */
    ResponseHandler fav = new UnfavoriteHtmlParser(this);
    
     Handler handler = new UnfavoriteHandler(this);

    /**
     * Read by unFav. It must hold the favorite to drop before unFav is called, or the field
     * accesses there throw NullPointerException.
     */
    ClientSettings favorite;

    @Override
    public PageInfo getPageInfo()
    {
        return null;
    }

    @Override
    public List readItems()
    {
        List list = null;
        Logger.d("CommentListDirectoryMemFactory", "readItems");
        // Null items give null, so not even the placeholder appears; only an empty collection
        // produces it.
        if (items == null)
        {
            return null;
        }
        list = new ArrayList();
        for (Object o : items)
        {
            list.add(new FavoriteItem((ClientSettings) o));
        }
        if (list.size() == 0)
        {
            // A userId of "-1" marks the placeholder, and its clientHash holds the message shown
            // as the title.
            ClientSettings star = new ClientSettings();
            star.userId = "-1";
            star.clientHash = "您暂无收藏 !";
            list.add(new FavoriteItem(star));
        }
        return list;
    }

    private LayoutInflater inflater;

    class FavoriteItem extends AdapterItem
    {
        /**
         * Lets code that holds only this item, such as the listeners built from it, reach the
         * enclosing factory.
         */
        final FavoriteDirectoryMemFactory factory = FavoriteDirectoryMemFactory.this;
        ClientSettings favorite;

        public FavoriteItem(ClientSettings favorite)
        {
            this.favorite = favorite;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zentezo.framework.data.AdapterItem#getView(int,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, ViewGroup parent)
        {
            View result = null;
            // equals is called on userId, so every favorite needs a non-null userId. The value
            // "-1" picks the empty-state layouts.
            if (!favorite.userId.equals("-1"))
            {
                if (Preferences.isNightMode(activity))
                {
                    result = inflater.inflate(R.layout.layout_favoritecontent_black, null);
                }
                else
                {
                    result = inflater.inflate(R.layout.layout_favoritecontent, null);
                }
            }
            else
            {
                if (Preferences.isNightMode(activity))
                    result = inflater.inflate(R.layout.layout_favoritecontent_no_black, null);
                else
                    result = inflater.inflate(R.layout.layout_favoritecontent_no, null);

            }
            updateView(result, position, parent);
            return result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zentezo.framework.data.AdapterItem#updateView(android.view.View,
         * int, android.view.ViewGroup)
         */
        @Override
        public void updateView(final View directoryView, int position, ViewGroup parent)
        {
            TextView title = (TextView) directoryView.findViewById(R.id.content_title);
            title.setText("" + favorite.clientHash);
            if (!favorite.userId.equals("-1"))
            {
                // Only real favorites get handlers, so taps and long presses on the placeholder
                // row do nothing.
                directoryView.setOnClickListener(new FavoriteOpenListener(this));
                directoryView.setOnLongClickListener(new LongClickDeleteListener(this));
            }
        }
    }

    public void checkDeleteDialog(final ClientSettings favorite1)
    {
        {
            DialogBuilder builder = null;
            try
            {
                builder = new DialogBuilder(activity3);
                builder.setCancelable(false);
                builder.setTheme(Color.WHITE);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView text = new TextView(activity3);
                text.setText("\n\n确定取消收藏这条新闻吗？\n\n");
                text.setTextColor(Color.RED);
                text.setTextSize(20);
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(params2);
                builder.setCustomView(text);
                // The chosen favorite is passed straight to UnfavConfirmListener, so the dialog
                // needs no stored selection.
                builder.setPositiveButton("返回", new CancelDialogListener2(this));
                builder.setNegativeButton("取消收藏", new UnfavConfirmListener(this, favorite1));
                builder.create().show();
            }
            catch (Exception e)
            {
                // A failure while building or showing the dialog is only printed, and no dialog
                // appears.
                e.printStackTrace();
            }
        }
    }

    public void unFav()
    {
        // Uses the factory's favorite field, not checkDeleteDialog's argument. "0" and "2" are
        // passed to addFavorite as given.
        HttpRequest hr = DataActionManager.getInstance(activity3).addFavorite(favorite.userId,
                favorite.cookie, favorite.clientHash, "0", favorite.downloadMode, "2",
                favorite.channelId,favorite.bearType);
        // The request's entity and headers are posted to the service, and the reply is handled by
        // fav rather than read here.
        UrlLoader.getInstance(activity3).loadUrlWithEntity("http://203.0.113.10/news/service",
                hr.entity, new HeaderRequest(activity3, hr.headers), fav);
        Toast.makeText(activity3, "取消收藏中", Toast.LENGTH_SHORT).show();
        return;
    }
}
