/*
 * Shows one row per ProductInfo2, with an on/off image for its autoDownload value. An optional
 * switch in the activity reflects whether all products are on. The constructor keeps the
 * collection as a Vector and binds that all-switch. readItems wraps each product in a
 * DownloadSettingItem, whose getView picks a night or day layout and whose updateView sets the
 * name, switch image and tag. Row switches share one listener and the all-switch uses another, and
 * refreshAllSwitch recomputes the all-switch image from the current products.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class DownloadSettingMemFactory extends CollectionPage
{
    public DownloadSettingMemFactory(Activity context, Collection collection)
    {
        super(context, collection);
        
        // The collection must be a Vector or this cast throws. A null collection leaves products
        // null, which refreshAllSwitch tolerates.
        products = (Vector)collection;
        
        // Field initializers run after super() and before this line, so both listeners already
        // exist when bindAllSwitch attaches them. inflater is not set yet at this point.
        bindAllSwitch();
        
        Logger.d("DownloadSettingMemFactory", "new DownloadSettingMemFactory");
        
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    ImageView allSwitch = null;
    
    Vector products = null;
    
    View.OnClickListener itemSwitchListener = new DownloadItemToggleListener(this); 
    View.OnClickListener allSwitchListener = new DownloadSelectAllListener(this);
    
    private void bindAllSwitch()
    {
        // If the hosting activity's layout has no such view, the all-switch is left unbound and
        // never refreshed.
        allSwitch = (ImageView)activity.findViewById(R.id.down_all_product);
        if (allSwitch != null)
        {
            allSwitch.setTag(products);
            allSwitch.setOnClickListener(allSwitchListener);
            refreshAllSwitch();
        }
    }
    
    /**
     * Shows mode_on only when every product has autoDownload above zero. Values 1, 0, 2 stop at
     * the 0 and show mode_off, while an empty vector leaves allSelected true and shows on.
     */
    final void refreshAllSwitch()
    {
        if (products != null && allSwitch != null)
        {
            boolean allSelected = true;
            
            for(int i = 0; i < products.size(); i++)
            {
                ProductInfo2 product = (ProductInfo2) products.elementAt(i);
    
                if(product.autoDownload <= 0)
                {   
                    allSelected = false;
                    break;
                }
            }
            
            if(allSelected)
                allSwitch.setImageResource(R.drawable.mode_on);
            else
                allSwitch.setImageResource(R.drawable.mode_off);
        }           
    }

    @Override
    public PageInfo getPageInfo()
    {
        return null;
    }
    
    @Override    
    public List readItems()
    {
        List list = null;
        
        Logger.d("ProductDownloadMemFactory", "readItems");
        
        // Null items give null; otherwise each element must be a ProductInfo2.
        if (items == null)
            return null;
        
        list = new ArrayList();
        
        for (Object o : items)
        {
            ProductInfo2 download = (ProductInfo2)o;
            list.add(new DownloadSettingItem(download));
        }
        
        return list;
    }
    
    private LayoutInflater inflater;
    
    class DownloadSettingItem extends AdapterItem
    {
        ProductInfo2 product;
        
        public DownloadSettingItem(ProductInfo2 product)
        {
            this.product = product;
        }
        
        /* (non-Javadoc)
         * @see com.zentezo.framework.data.AdapterItem#getView(int, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, ViewGroup parent)
        {
            View result = null;
            
            // Night mode selects a separate layout file instead of recoloring views. The parent
            // supplies the context for the check.
            if(Preferences.isNightMode(parent.getContext()))
            {
                result = inflater.inflate(R.layout.layout_downloadsettingchild_night, null);
            }
            else
            {
                result = inflater.inflate(R.layout.layout_downloadsettingchild, null);
            }
            
            updateView(result, position, parent);
            
            return result;
        }

        /* (non-Javadoc)
         * @see com.zentezo.framework.data.AdapterItem#updateView(android.view.View, int, android.view.ViewGroup)
         */
        @Override
        public void updateView(View directoryView, int position, ViewGroup parent)
        {
            TextView name = (TextView)directoryView.findViewById(R.id.item_name);
            name.setText(""+product.name);
            
            ImageView sw = (ImageView)directoryView.findViewById(R.id.show_onoff);
            // Zero or a negative autoDownload counts as off, the same test refreshAllSwitch uses.
            if(product.autoDownload <= 0)
                sw.setImageResource(R.drawable.mode_off);
            else
                sw.setImageResource(R.drawable.mode_on);
            // The row's product travels in the switch's tag, beside the listener shared by all
            // rows.
            sw.setTag(product);
            sw.setOnClickListener(itemSwitchListener);
        }
    }
    
}
