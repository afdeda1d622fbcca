/*
 * Builds list rows for a collection of ProductInfo2 products. Each row shows the product name and
 * a selected or unselected marker. The intent's "ViewClass" extra decides which flag the marker
 * reads: selected in "ProductList" mode, otherSelected otherwise. hasMaxSelection and
 * toggleSelection track a selection limit and order over the global AppConfig.newsList, and
 * changes end with the parent ProductListActivity refreshing.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.ProductListActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProductListDirectoryMemFactory extends CollectionPage
{


	/**
	 * The constructor overwrites this default with the intent's ViewClass extra. That extra must
	 * be present: getStringExtra returns null when it is missing, and equalsIgnoreCase is later
	 * called on the value.
	 */
	String viewClass = "ProductList";
	public ProductListDirectoryMemFactory(Activity context, Collection coll)
	{

		super(context, coll);
		viewClass = context.getIntent().getStringExtra("ViewClass");
		imageLoader = new ViewImageLoader(context);
		Logger.d("ProductListDirectoryMemFactory", "new ProductListDirectoryMemFactory");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * In "ProductList" mode the entry is toggled unless the limit is reached and the entry is not
	 * yet selected; in that case selected is forced to 0 and a toast is shown. In any other mode
	 * otherSelected flips between 0 and 1. Both paths end by refreshing the parent activity.
	 */
	ImageView.OnClickListener deleteClickListener = new ImageView.OnClickListener() {

		@Override
		public void onClick(View arg0)
		{

			ImageView view = (ImageView) arg0;
			Object obj = view.getTag();
			ProductInfo2 info = (ProductInfo2) obj;

			if ( viewClass.equalsIgnoreCase ("ProductList")) {
				 
				if (!hasMaxSelection() || info.selected > 0) {
					toggleSelection(info) ;
					
				} else {
					info.selected = 0 ;
					Toast.makeText(activity, R.string.selectionlimit, Toast.LENGTH_SHORT).show() ;
				}
				
			} else {
				if ( info.otherSelected <= 0 ) {
					info.otherSelected = 1;
				} else {
					info.otherSelected = 0;
				}
				
			}
			
			((ProductListActivity) activity.getParent()).doRefresh();

		}

	};


	/**
	 * The rows are wired to this listener in updateView, which passes it the factory.
	 */
	View.OnClickListener productClickListener = new ProductClickListener(this);

	/**
	 * Counts entries with otherSelected > 0 or allowDelete <= 0 (those always on the home page). Because the count starts at -1, the
	 * limit is reached at four such entries: four matches give count 3.
	 */
	final boolean hasMaxSelection() {
		
		int count = -1 ;
		if ( AppConfig.newsList != null ) {
			for ( ProductInfo2 pi : (Vector<ProductInfo2>) AppConfig.newsList ) {
				if ( pi.otherSelected > 0 || pi.allowDelete <= 0 ){
					count ++ ;
				}
			}
		}
		
		

		return count >= 3;
	}
	
	/**
	 * Brings selectionIndex in line with the current selected flag; it never changes selected
	 * itself. When an entry is deselected, every entry with a higher index moves down one, so
	 * indices 0, 1, 2 with 1 removed become 0, 1, and the removed entry gets -1.
	 */
	void toggleSelection (ProductInfo2 pi) {
		if ( pi.selected <= 0  && pi.selectionIndex >= 0  ) {
			

			if ( AppConfig.newsList != null ) {
				Iterator intr = AppConfig.newsList.iterator() ;
				while (intr.hasNext() ) {
					ProductInfo2 p2 = (ProductInfo2)intr.next() ;
					if ( p2.selectionIndex > pi.selectionIndex ) {
						p2.selectionIndex --  ;
					}
				}
			}
			pi.selectionIndex = -1 ;	
			
		} else if (pi.selected > 0  && pi.selectionIndex < 0  ) {
			// Counting starts at -1, so pi, if it is in the list, receives the last position. For
			// example, three selected entries including pi give pi index 2.
			int count = -1 ;
			if ( AppConfig.newsList != null ) {
				Iterator intr = AppConfig.newsList.iterator() ;
				while (intr.hasNext() ) {
					ProductInfo2 p2 = (ProductInfo2)intr.next() ;
					if ( p2.selected > 0 ) {
						count ++ ;
					}
				}
			}
			pi.selectionIndex = count ;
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
		Logger.d("ProductListDirectoryMemFactory", "readItems");
		// A null collection gives a null list rather than an empty one.
		if (items == null)
			return null;
		List adaptItems = new ArrayList();
		
		
		
		Iterator iter = items.iterator();
		while (iter.hasNext())
			adaptItems.add(new ProductItem((ProductInfo2) iter.next()));
	
		return adaptItems;
	}

	ViewImageLoader imageLoader = null;

	private LayoutInflater inflater;

	/**
	 * Null results are ignored; any other result refreshes the parent ProductListActivity.
	 */
	ResponseHandler imageLoadListener = new ResponseHandler() {

		public void responseResult(Object resultObj)
		{
			if(resultObj == null) {return ; }
			((ProductListActivity)activity.getParent()).doRefresh() ;
		}
	};
	/**
	 * A row for one product, inflated fresh on each getView.
	 */
	class ProductItem extends AdapterItem
	{

		public ProductItem(ProductInfo2 info)
		{
			super();
			this.product = info;
		}

		@Override
		public View getView(int index, ViewGroup parent)
		{
			View childLayout = null;
			childLayout = inflater.inflate(R.layout.layout_productlistchild, null);
			updateView(childLayout, index, parent);


			return childLayout;
		}

		ProductInfo2 product;

		@Override
		public void updateView(View convertView, int index, ViewGroup parent)
		{
			LinearLayout layout_line = (LinearLayout) convertView.findViewById(R.id.item_layout_productlist) ;
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_layout_productlist_1) ;
			TextView nameView = (TextView) convertView.findViewById(R.id.text_name);
			nameView.setText("" + product.name);
			// Night mode swaps the background, divider-line and text colors together.
			if (Preferences.isNightMode(convertView.getContext())) {
				layout.setBackgroundColor(convertView.getResources().getColor(R.color.night_bk_color));
				layout_line.setBackgroundColor(convertView.getResources().getColor(R.color.night_productlist_line_color));
				nameView.setTextColor(convertView.getResources().getColor(R.color.night_productlist_txt_color));
			}else {
				layout.setBackgroundColor(convertView.getResources().getColor(R.color.day_productlist_item_background_color));
				layout_line.setBackgroundColor(convertView.getResources().getColor(R.color.day_productlist_line_color));
				nameView.setTextColor(convertView.getResources().getColor(R.color.day_productlist_txt_color));
				
			}
			
			ImageView deleteView = (ImageView) convertView.findViewById(R.id.adddelete);
			// The marker follows selected in "ProductList" mode and otherSelected in any other
			// mode, matching the flags the click handling changes.
			if (viewClass.equalsIgnoreCase("ProductList")) {
				if (product.selected > 0) {
					deleteView.setImageResource(R.drawable.product_selected);
				} else {
					deleteView.setImageResource(R.drawable.product_unselected);
				}
			} else {
				if ( product.otherSelected > 0 ) {
					deleteView.setImageResource(R.drawable.product_selected);
				} else {
					deleteView.setImageResource(R.drawable.product_unselected);
				}
			}
		
			// The product is stored as the tag so a click handler can recover it from the clicked
			// view.
			deleteView.setTag(product);
			deleteView.setOnClickListener(productClickListener);

		}

	}

}
