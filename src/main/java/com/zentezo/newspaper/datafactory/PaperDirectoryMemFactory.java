/*
 * Builds the rows of a two-level expandable list: each NewsItem in the factory's collection
 * becomes a group adapter, and each Section in that item's blocks list becomes a child adapter.
 * The constructor puts day-mode or night-mode divider images on the host activity's
 * ExpandableListView, so the activity must be an ExpandableListBaseActivity. readItems makes the
 * group adapters, and each group's readItems2 makes its children through the factory's createItem.
 * Child rows first hide every widget and then show only what the binder chosen by the block's
 * style fills. The layout inflater and image loader belong to the factory and are shared by every
 * row it builds.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.activity.ExpandableListBaseActivity;
import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionActivityPage;
import com.zentezo.framework.data.ListAdapterItem;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.Section;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;

public class PaperDirectoryMemFactory extends CollectionActivityPage {
	ViewImageLoader imageLoader = null;
	Activity activity4 = null;
	private LayoutInflater inflater;
	@Override
	public PageInfo getPageInfo(){return null;}
	public PaperDirectoryMemFactory(Activity activity, Collection items)
	{
		super(activity, items);
		// Both adapter types' getView calls use this inflater.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap bmp = null,bmp2 = null;
		// Night mode takes gap3 and gap4, otherwise gap and gap2; the first image of each pair is
		// the group divider and the second is the child divider.
		if(Preferences.isNightMode(this.activity)){
		bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap3);
		bmp2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap4);
		}else{
			bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap);
			bmp2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap2);
		}
		BitmapDrawable bmd = new BitmapDrawable(bmp);
		BitmapDrawable bmd2 = new BitmapDrawable(bmp2);
		// The cast throws ClassCastException in the constructor if the activity is not an
		// ExpandableListBaseActivity.
		ExpandableListView expandViewView = ((ExpandableListBaseActivity)(this.activity)).getListView();
		expandViewView.setDivider(bmd);
		expandViewView.setChildDivider(bmd2);
		expandViewView.setDividerHeight(2);
		activity4 = activity;
		imageLoader = new ViewImageLoader(activity);
	}
	
	ListAdapterItem createBlock(NewsItem item)
	{
		return new PaperBlockAdapter(item);
	}
	
	AdapterItem createItem(NewsItem block, Section item)
	{
		return new PaperItemAdapter(block, item);
	}
	class PaperBlockAdapter extends ListAdapterItem
	{
		NewsItem block;
		ViewGroup parent = null;
		View.OnClickListener clickListener = null;
		public PaperBlockAdapter(NewsItem b)
		{
			super();
			// The listener gets this adapter, but updateView attaches it only to the button on
			// style -1 rows.
			clickListener = new ScrollToTopListener2(this);
			this.block = b;
		}
		
		/**
		 * Returns null rather than an empty list when the block has no sections; otherwise returns
		 * one child adapter per Section, in list order.
		 */
		@Override
		public List readItems2()
		{
			List items = null;
			if (block.blocks == null || block.blocks.size() == 0)
			{
				return null;
			}
			else
			{
				items = new ArrayList();
				for (int i = 0; i < block.blocks.size(); i++)
				{
					Section s2 = (Section)block.blocks.get(i);
					AdapterItem paperitem = PaperDirectoryMemFactory.this.createItem(block,s2);
					items.add(paperitem);
				}
			}
			return items;
		}
		@Override
		public boolean isRefreshable()
		{
			return super.isRefreshable();
		}
		/**
		 * A new view is inflated on every call, and the layout is picked from the night-mode
		 * setting each time.
		 */
		@Override
		public View getView(int index, ViewGroup parent)
		{
			View v = null;
			if(Preferences.isNightMode(activity)){
				v = inflater.inflate(R.layout.layout_paperblock_black, null);
			}else{
				v = inflater.inflate(R.layout.layout_paperblock, null);
			}
			this.updateView(v, index, parent);
			return v;
		}
		/**
		 * Only favorite blocks are enabled, and updateView also uses this to decide whether the
		 * expand arrow is shown.
		 */
		@Override
		public boolean isEnabled()
		{
			return this.block.isFavorite;
		}
		@Override
		public void updateView(View view, int index, ViewGroup parent)
		{
			// Overwritten on every bind, so it holds the most recent parent.
			this.parent = parent;
			TextView title = (TextView)view.findViewById(R.id.block_title);
			ImageView imgbox = (ImageView)view.findViewById(R.id.imgbox);
			Button backbtn = (Button)view.findViewById(R.id.block_button);
			ImageView red = (ImageView)view.findViewById(R.id.bottom_red);
			LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.block_layut);
			// Style 1003 hides the whole title bar, but the steps below still run on it.
			if( block.style == 1003 ){
				titleLayout.setVisibility(View.GONE);	
			}else{
				titleLayout.setVisibility(View.VISIBLE);
			}
			// Any style except -1 gets a titled header; -1 is the extra block that readItems
			// appends, drawn only as a button.
			if (block.style != -1 )
			{
				// Stays true when the parent is not an ExpandableListView, so box_top is shown.
				boolean expanded = true;
				if(parent instanceof ExpandableListView)
				expanded = ((ExpandableListView)parent).isGroupExpanded(index);
				if (!this.isEnabled()){
					imgbox.setVisibility(View.INVISIBLE);
				}else{
					imgbox.setVisibility(View.VISIBLE);
					if(expanded){
						imgbox.setImageResource(R.drawable.box_top);
					}else{
						imgbox.setImageResource(R.drawable.box_down);
					}
				}
				title.setText(block.title);
				title.setVisibility(View.VISIBLE);
				red.setVisibility(View.VISIBLE);
				backbtn.setVisibility(View.GONE);
			}
			else
			{
				red.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				imgbox.setVisibility(View.GONE);
				backbtn.setVisibility(View.VISIBLE);				
				backbtn.setOnClickListener(this.clickListener);
			}
		}
	}
	
	class PaperItemAdapter extends AdapterItem
	{
		NewsItem block;
		Section item;
 
		ImageView thumbnailView = null;
		ImageView bigImageView = null;
		TextView titleView = null;
		TextView descView = null;
		LinearLayout contentLayout = null;
		LinearLayout adLayout = null;
		TextView adNameView = null;
		ImageView pointView = null;
		final PaperDirectoryMemFactory factory = PaperDirectoryMemFactory.this;
		PaperItemAdapter(NewsItem block, Section item)
		{
			this.block = block;
			this.item = item;
		}
		
		public String resolveUrl(String url){
			String tempUrl = url;
			int idx = tempUrl.indexOf("http://");
			if(idx<=-1){
				tempUrl  = AppConfig.channelName+AppConfig.deviceModel+"/Content/"+tempUrl; 
			}
			return tempUrl;
		}
		
		/**
		 * Blank values are skipped. "name" shows the ad name, "imageUrl" shows the big image, and
		 * either one makes the ad layout visible. updateView must have looked up the view fields
		 * first.
		 */
		public void bindAdFields(View v)
		{
			for (int i = 0; i < item.items.size(); i++)
			{
				NameValuePair kv = (NameValuePair)item.items.get(i);
				String field = kv.getName();
				String value = kv.getValue();
				if(value==null||value.trim().length()==0){
					continue;
				}
				if (field.equalsIgnoreCase("name")){
					adNameView.setVisibility(View.VISIBLE);
					adNameView.setText(value);
					adLayout.setVisibility(View.VISIBLE);
				}else if (field.equalsIgnoreCase("imageUrl")){
					adLayout.setVisibility(View.VISIBLE);
					ImageView iView = this.bigImageView;
					iView.setVisibility(View.VISIBLE);
					try{
						String imgurl = resolveUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl="+imgurl);
						// If the view is already tagged with this address, nothing is reloaded;
						// otherwise the placeholder is shown while the loader fetches the image.
						if (!ViewImageLoader.matchesTag(iView, imgurl)){
							iView.setImageResource(R.drawable.defalut_pic);
							imageLoader.load(iView, imgurl, null, true);
						 }
						if(imgurl.indexOf("http://")<0){
						iView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(imgurl)));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// The click listener is set even when no ad field had a value.
			v.setOnClickListener(new OpenContentListener(this));
		}

		/**
		 * Only the "content" field is shown, and unlike the other binders this one sets no click
		 * listener.
		 */
		public void bindContentFields(View v)
		{
			for (int i = 0; i < item.items.size(); i++)
			{
				NameValuePair kv = (NameValuePair)item.items.get(i);
				String field = kv.getName();
				String value = kv.getValue();
				if(value==null||value.trim().length()==0){
					continue;
				}
				if (field.equalsIgnoreCase("content")){
					this.descView.setVisibility(View.VISIBLE);
					this.descView.setText(value);
					this.contentLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * If a field appears more than once, the later pair wins; "name" and "publishTime" are
		 * matched but change nothing.
		 */
		public void bindPicTextFields(View v)
		{
			for (int i = 0; i < item.items.size(); i++)
			{
				NameValuePair kv = (NameValuePair)item.items.get(i);
				String field = kv.getName();
				String value = kv.getValue();
				Logger.d("updatePicTextView", field+"=="+value);
				if(value==null||value.trim().length()==0){
					continue;
				}
				if (field.equalsIgnoreCase("title")){
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
				}
				else if (field.equalsIgnoreCase("name"))
				{
				}
				else if (field.equalsIgnoreCase("abstract"))
				{
					descView.setVisibility(View.VISIBLE);
					descView.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
				}
				else if (field.equalsIgnoreCase("publishTime"))
				{
				}
				else if (field.equalsIgnoreCase("prefixType"))
				{
						// A value of "1" shows the marker, and any other non-blank value hides it.
						if("1".equals(value)){
							pointView.setVisibility(View.VISIBLE);
						}else{
							pointView.setVisibility(View.GONE);
						}
				}
				else if (field.equalsIgnoreCase("imageUrl")){
					ImageView iView = this.thumbnailView;
					iView.setVisibility(View.VISIBLE);
					try{
						String imgurl = resolveUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl="+imgurl);
						if (!ViewImageLoader.matchesTag(iView, imgurl)){
							iView.setImageResource(R.drawable.defalut_pic);
							imageLoader.load(iView, imgurl, null, true);
						}
						if(imgurl.indexOf("http://")<0){
						iView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(imgurl)));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			v.setOnClickListener(new ContentClickListener(this));
		}

		@Override
		public View getView(int index, ViewGroup parent)
		{
			View v = null;
			if(Preferences.isNightMode(activity)){
				v = inflater.inflate(R.layout.layout_papercontent_black, null);
			}else{
				v = inflater.inflate(R.layout.layout_papercontent, null);
			}
			updateView(v, index, parent);
			return v;
		}
		
		@Override
		public void updateView(View v, int index, ViewGroup parent)
		{
			// Views are stored in fields, so the bind methods always work on the view bound most
			// recently.
			Logger.d("PaperDirectoryMemFactory", "updateView="+index);
			thumbnailView = (ImageView) v.findViewById(R.id.content_image);
			bigImageView = (ImageView) v.findViewById(R.id.content_bigimage);
			titleView = (TextView) v.findViewById(R.id.content_title);
			descView = (TextView) v.findViewById(R.id.content_discrip);
			contentLayout = (LinearLayout)v.findViewById(R.id.content_layout);
			adLayout = (LinearLayout)v.findViewById(R.id.ad_layout);
			adNameView = (TextView)v.findViewById(R.id.ad_name);
			pointView = (ImageView)v.findViewById(R.id.content_point);
			// Everything is reset to GONE first, so only the fields the binder fills become
			// visible.
			bigImageView.setVisibility(View.GONE);
			this.thumbnailView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			descView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			adNameView.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			pointView.setVisibility(View.GONE);
			// Each style is checked on its own; any style besides 1002, 1003 and 1004 binds
			// nothing and leaves the row with every widget hidden and no click listener.
			if(block.style==1002){
				Logger.d("updateView", "blockType=1002,updateTextView");
				bindContentFields(v);
			}
			if(block.style==1003){
				Logger.d("updateView", "blockType=1003,updateADView");
				bindAdFields(v);
			}	
			if(block.style==1004){
				Logger.d("updateView", "blockType=1004,updatePicTextView");
				bindPicTextFields(v);
			}	
			if(block.style==2001){
				Logger.d("updateView", "blockType=2001,not need...");
			}
		}
	}
    
	/**
	 * Returns null when the factory has no collection. An empty collection gives an empty list
	 * with no button row. Otherwise a style -1 block is added to the factory's own collection, and
	 * the list has one group adapter per element, that block included.
	 */
	@Override
	public List readItems()
	{
		List buttons = null;
		if (items == null)
		{
			return null;
		}
		else
		{
			buttons = new ArrayList();
			if (items.size() > 0)
			{
				// Trailing block with style -1 is shown as the back button
				NewsItem block = new NewsItem();
				block.style = -1;
				items.add(block);
			}
			int i = 0;
			for (Object o : items)
			{
				if (i >= 0)
				{
					// Each element must be a NewsItem, or the cast throws.
					AdapterItem button = this.createBlock((NewsItem)o);
					buttons.add(button);
				}
				i++;
			}
		}
		
		return buttons;
	}
}
