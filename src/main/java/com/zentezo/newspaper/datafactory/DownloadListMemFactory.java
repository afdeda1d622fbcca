/*
 * Turns a collection of ProductDownloader objects into list rows that show each download's name
 * and current state. readItems wraps every element in a DownloadListItem. getView inflates a fresh
 * row, and updateView fills it with night or day colors taken from Preferences. updateView also
 * builds a ViewHolder over the row's button, flag image and progress text. It stores the holder as
 * the button's tag and sets it as the download's listener, so updateDownState redraws that row.
 * All rows' buttons share one click listener, which is created with this factory.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductDownloader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadListMemFactory extends CollectionPage
{
    public DownloadListMemFactory(Activity context, Collection collection)
    {
        super(context, collection);
        loader = new ViewImageLoader(context);
        
        Logger.d("DownloadListMemFactory", "new DownloadListMemFactory");
        
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    ViewImageLoader loader = null;
    
    /**
     * One listener instance serves every row. The only per-row data set on each button is its tag,
     * which holds that row's ViewHolder.
     */
    View.OnClickListener itemClickListener = new DownloadToggleListener(this);

    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        super.onActivityCreate(savedInstanceState);
    }

    @Override
    public void onActivityDestroy()
    {
        super.onActivityDestroy();
    }

    @Override    
    public List readItems()
    {
        List list = null;
        
        Logger.d("DownloadListMemFactory", "readItems");
        
        // A null backing collection yields null rather than an empty list. An empty collection
        // yields an empty list.
        if (items == null)
            return null;
        
        list = new ArrayList();
        
        for (Object o : items)
        {
            // Every element must be a ProductDownloader; any other type throws ClassCastException
            // here.
            ProductDownloader download = (ProductDownloader)o;
            list.add(new DownloadListItem(download));
        }
        
        return list;
    }
    
    private LayoutInflater inflater;
    
    class DownloadListItem extends AdapterItem
    {
        ProductDownloader download;
        
        public DownloadListItem(ProductDownloader download)
        {
            this.download = download;
        }
        
        /* (non-Javadoc)
         * @see com.zentezo.framework.data.AdapterItem#getView(int, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, ViewGroup parent)
        {
            // Inflated with no parent and without reusing an old view, so each call builds a new
            // row that updateView then binds.
            View result = inflater.inflate(R.layout.layout_downloadlistchild, null);
            
            updateView(result, position, parent);
            
            return result;
        }

        /* (non-Javadoc)
         * @see com.zentezo.framework.data.AdapterItem#updateView(android.view.View, int, android.view.ViewGroup)
         */
        @Override
        public void updateView(View directoryView, int position, ViewGroup parent)
        {
            TextView v = (TextView)directoryView.findViewById(R.id.down_name);

            // Concatenating with an empty string turns the name into text, so a null name shows as
            // "null" instead of failing.
            v.setText(""+download.worker.name);
            
            LinearLayout ll1 = (LinearLayout) directoryView.findViewById(R.id.item_layout_downloadchild);
            LinearLayout ll2 = (LinearLayout) directoryView.findViewById(R.id.item_layout_downloadchild_1);
                
            if(Preferences.isNightMode(directoryView.getContext()))
            {
                ll2.setBackgroundColor(directoryView.getResources().getColor(R.color.night_bk_color));

                ll1.setBackgroundColor(
                		directoryView.getResources().getColor(R.color.night_productlist_line_color));
                
                v.setTextColor(directoryView.getResources().getColor(R.color.night_productlist_txt_color));
            }
            else
            {
                ll2.setBackgroundColor(directoryView.getResources().getColor(R.color.day_productlist_item_background_color));
                
                ll1.setBackgroundColor(
                		directoryView.getResources().getColor(R.color.day_productlist_line_color));
                
                v.setTextColor(directoryView.getResources().getColor(R.color.day_productlist_txt_color));
            }
            
            ImageView ic = (ImageView)directoryView.findViewById(R.id.down_flag);
            
            Button bt2 = (Button) directoryView.findViewById(R.id.down_button);
            TextView progress = (TextView)directoryView.findViewById(R.id.progress_num);
            // A new holder is made on each bind. It carries the download and the three state
            // views, so updateDownState can redraw them without the row object.
            ViewHolder holder = new ViewHolder();
            holder.download = download;
            holder.actionButton = bt2;
            holder.flagView = ic;
            holder.progressView = progress;
            
            bt2.setTag(holder);
            
            bt2.setOnClickListener(itemClickListener);
            // The download keeps a single listener, so binding a row replaces any holder set by an
            // earlier bind. Only the most recently bound view is redrawn through it.
            download.listener = holder;
            
            // Draws the present state at once, so a freshly bound row never shows stale labels.
            holder.updateDownState();
            
        }
    }
    
    /**
     * Acts as a download's DownloadListener, redrawing the button, flag image and progress text of
     * the row that last bound it.
     */
    public class ViewHolder implements ProductDownloader.DownloadListener
    {
        public ProductDownloader download;
        
        public ImageView flagView = null;
        
        public Button actionButton = null;
        
        public TextView progressView = null;

        /* (non-Javadoc)
         * @see com.zentezo.newspaper.model.ProductDownloader.DownloadListener#updateDownState()
         */
        @Override
        public void updateDownState()
        {
            // totalCount is read as an ordinal of DownloadState. The constant at that index of
            // values() picks the branch below, so the field must stay within the enum's range.
            ProductDownloader.DownloadState state = ProductDownloader.DownloadState.values()[download.totalCount];
            
            switch (state)
            {
            // Ready and in-progress share one look: a visible cancel button and a percentage, with
            // the flag image hidden.
            case READY:
            case INPROGRESS:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("取消");
                
                flagView.setVisibility(View.GONE);
                
                progressView.setVisibility(View.VISIBLE);
                
                // The guard avoids dividing by zero before a total is known. Multiplying before
                // the integer division keeps precision: 37 of 200 gives 3700 / 200 = 18, shown as
                // "18%".
                if (download.maxProgress > 0)
                    progressView.setText(100 * download.downloadedCount / download.maxProgress + "%");
                else
                    progressView.setText("0%");
                break;
                
            // The three finished states hide the button and show a status text. Only DONE also
            // shows the flag image.
            case CANCELLED:
                actionButton.setVisibility(View.GONE);
                
                flagView.setVisibility(View.GONE);
                
                progressView.setVisibility(View.VISIBLE);
                progressView.setText("已取消");
                break;
                
            case DONE:
                actionButton.setVisibility(View.GONE);
                
                flagView.setVisibility(View.VISIBLE);
                
                progressView.setVisibility(View.VISIBLE);
                progressView.setText("已完成");
                break;
                
            case ERROR:
                actionButton.setVisibility(View.GONE);
                
                flagView.setVisibility(View.GONE);
                
                progressView.setVisibility(View.VISIBLE);
                progressView.setText("下载失败");
                break;
            }
        }
    }

    @Override
    public PageInfo getPageInfo()
    {
    	return null;
    }
}
