/*
 * Builds the two-level rows of an expandable news directory page. readItems wraps each NewsItem in
 * the page's items in a BlockItem group row, and appends a trailing style -1 item that renders as
 * the "next 10" button. Each BlockItem's readItems2 turns its NewsItem's Section list into
 * ContentItem child rows. Group rows show a title and an expand arrow, while child rows are filled
 * from a Section's name/value pairs in a way chosen by the parent NewsItem's style. The
 * constructor also sets the host list's dividers and creates the inflater and image loader that
 * the rows share.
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
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.Section;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class DoorpageDirectoryMemFactory extends CollectionActivityPage {

	/**
	 * Loads the child-row images in bindAdView and bindPicTextView; one loader serves all rows of
	 * this page.
	 */
	ViewImageLoader imageLoader = null;
	/**
	 * The same Activity as the constructor argument, used as the context for FileDataManager
	 * lookups in the child rows.
	 */
	Activity activity2 = null;
	
	private LayoutInflater inflater;

	/**
	 * The activity must be an ExpandableListBaseActivity, because its list view is cast and
	 * restyled here; any other Activity throws ClassCastException. Night mode is read only once,
	 * so the dividers keep the mode that was in force at construction.
	 */
	public DoorpageDirectoryMemFactory(Activity activity, Collection article) {
		super(activity, article);
		inflater = (LayoutInflater) activity
         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Bitmap bitmap = null;
		Bitmap bitmap2 = null;
		// Night mode picks the gap3/gap4 images and day mode picks gap/gap2. The first of each
		// pair becomes the group divider and the second the child divider.
		if(Preferences.isNightMode(this.activity))
		{
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
		            R.drawable.gap3);
			bitmap2 = BitmapFactory.decodeResource(activity.getResources(),
		            R.drawable.gap4);
		}
		else
		{
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
		            R.drawable.gap);
			bitmap2 = BitmapFactory.decodeResource(activity.getResources(),
		            R.drawable.gap2);
		}
		
		BitmapDrawable bfb = new BitmapDrawable(bitmap);
		BitmapDrawable bfb2 = new BitmapDrawable(bitmap2);
		
		((ExpandableListBaseActivity)this.activity).getListView().setDivider(bfb);
		((ExpandableListBaseActivity)this.activity).getListView().setChildDivider(bfb2);
		((ExpandableListBaseActivity)this.activity).getListView().setDividerHeight(2);

		this.activity2 = activity;
		imageLoader = new ViewImageLoader(activity);
	}
	
	/**
	 * Group row for one NewsItem. A NewsItem with style -1 is the synthetic last row added by
	 * readItems and shows only the button.
	 */
	class BlockItem extends ListAdapterItem {
		
		NewsItem block;
		ViewGroup parent = null;
		final DoorpageDirectoryMemFactory factory = DoorpageDirectoryMemFactory.this;
		
		/**
		 * Built once per group row, but attached only to the button of the style -1 row.
		 */
		View.OnClickListener clickListener =
		new DoorPageNextListener(this);

		public BlockItem(NewsItem block) {
			this.block = block;
		}
		
		/**
		 * Children come from block.blocks, which must hold Section objects. Each becomes a
		 * ContentItem that keeps this group's NewsItem, so the group's style decides how every
		 * child is drawn. Returns null, not an empty list, when there are no blocks.
		 */
		@Override
		public List readItems2() 
		{
			List result = null;
			if(block.blocks==null || block.blocks.size()==0)
				return null;
			result = new ArrayList();
			for (int i = 0; i < block.blocks.size(); i++) {
				Section s = (Section) block.blocks.get(i);
				result.add(createContent(block,s));
			}
			return result;
		}
		
		@Override
		public boolean isRefreshable() {
			return super.isRefreshable();
		}
		
		/**
		 * Inflates a fresh view on every call instead of reusing one, picks the black layout in
		 * night mode, and then fills it through updateView.
		 */
		@Override
		public View getView(int position, ViewGroup parent) {
			View view;
			if (Preferences.isNightMode(DoorpageDirectoryMemFactory.this.activity)) {
				view = inflater.inflate(R.layout.layout_paperblock_black, null);
			} else {
				view = inflater.inflate(R.layout.layout_paperblock, null);
			}
			updateView(view, position, parent);
			return view;
		}
		
		/**
		 * Only favorite blocks count as enabled. updateView shows the expand arrow only for them
		 * and makes it INVISIBLE, keeping its space, for the rest.
		 */
		@Override
		public boolean isEnabled() {			
			return block.isFavorite;
		}
		
		@Override
		public void updateView(View view, int position, ViewGroup parent) {
			this.parent = parent;
			TextView titleView = (TextView) view.findViewById(R.id.block_title);
			
			ImageView img = (ImageView)view.findViewById(R.id.imgbox);
			
			Button button = (Button)view.findViewById(R.id.block_button);
			
			ImageView bottom = (ImageView)view.findViewById(R.id.bottom_red);
			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.block_layut);
			// Hidden by default and shown only for the button row below, so a normal group row
			// never shows it.
			layout.setVisibility(View.GONE);
			
			if (block.style != -1) {
				boolean isExpend = true;
				// When the parent is not an ExpandableListView, the group is treated as expanded
				// and gets box_top; box_down marks a collapsed group.
				if (parent instanceof ExpandableListView)
					isExpend = ((ExpandableListView) parent).isGroupExpanded(position);
				if(!isEnabled())
					img.setVisibility(View.INVISIBLE);
				else
				{
					img.setVisibility(View.VISIBLE);
					if(isExpend)
						img.setImageResource(R.drawable.box_top);
					else
						img.setImageResource(R.drawable.box_down);
				}
				titleView.setText(block.title);
				titleView.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
			}
			else
			{
				// Style -1 button row: the title, arrow and bottom bar are removed, and only the
				// layout holding the button shows.
				layout.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				button.setText("查看下10条");
				button.setOnClickListener(clickListener);
			}
				
		}
	}
	
	/**
	 * Child row for one Section. It keeps its parent NewsItem because block.style, not anything in
	 * the Section, picks the binding method.
	 */
	class ContentItem extends AdapterItem {

		NewsItem block;
		Section article;
		final DoorpageDirectoryMemFactory factory = DoorpageDirectoryMemFactory.this;
		
		public ContentItem(NewsItem block, Section article) {
			this.block = block;
			this.article = article;
		}
		
		
		/**
		 * These references are looked up by updateView for the view being bound. The bind methods
		 * read them, so they only work after updateView has run on the same view.
		 */
		ImageView thumbImage = null;
		ImageView bigImage = null;
		TextView titleView = null;
		TextView abstractView = null;
		LinearLayout contentLayout = null;
		
		LinearLayout adLayout = null;
		TextView adNameView = null;
		ImageView pointIcon = null;
		public String resolveImageUrl(String url)
		{
			if(url.indexOf("http://")>-1)
				return url;
			url = AppConfig.channelName + AppConfig.deviceModel + "/" + "Content" + "/"
						+ url;
			return url;
		}
		
		/**
		 * Walks the Section's name/value pairs, skipping blank values and matching keys
		 * case-insensitively. "name" fills the ad caption and "imageUrl" fills the large image,
		 * and either one shows the ad layout. A later duplicate key overwrites an earlier one. The
		 * whole row then opens through DoorpageDirectoryOpenListener.
		 */
		public void bindAdView(View convertView)
		{
			for(int i=0;i<article.items.size();i++)
			{
				NameValuePair obj = (NameValuePair)article.items.get(i);
				String key = obj.getName();
				String value = obj.getValue();
				if(value==null || value.trim().length()==0)
					continue;
				if(key.equalsIgnoreCase("name"))
				{
					adNameView.setVisibility(View.VISIBLE);
					adNameView.setText(value);
					adLayout.setVisibility(View.VISIBLE);
					continue;
				}
				if(key.equalsIgnoreCase("imageUrl"))
				{
					adLayout.setVisibility(View.VISIBLE);
					bigImage.setVisibility(View.VISIBLE);
					
					try {
						// The offline image store is tried first; a path or URL is built from the
						// value only when it returns null.
						Bitmap b = FileDataManager.getInstance(
								activity2).getOfflineListImage(value);
						if (b == null) {
							String imageurl = resolveImageUrl(value);
							Logger.d("PAPERDIR", "imageUrl_imgurl=" + imageurl);
							// When matchesTag is false for this view and URL, the placeholder is
							// set and imageLoader is asked to load. For a local path the file is
							// also decoded right here on the calling thread.
							if (!ViewImageLoader.matchesTag(bigImage, imageurl)) {
								bigImage.setImageResource(R.drawable.defalut_pic);
								imageLoader.load(bigImage, imageurl, null, true);
							}
							if (imageurl.indexOf("http://") < 0) {
								Bitmap bitmap = BitmapFactory
										.decodeStream(new FileInputStream(
												imageurl));
								bigImage.setImageBitmap(bitmap);
							}
						} else
							bigImage.setImageBitmap(b);
						
					} catch (Exception e) {
						// Any failure, such as a missing local file, is only printed, and the
						// image view keeps whatever it showed before.
						e.printStackTrace();
					}
				}
				
			}
			
			convertView.setOnClickListener(new DoorpageDirectoryOpenListener(this));
		}
		
		/**
		 * Plain-text binding: only a non-blank "content" value is used, shown in the abstract
		 * view. This row gets no click listener of its own.
		 */
		public void bindContentView(View convertView)
		{
			for(int i=0;i<article.items.size();i++)
			{
				NameValuePair obj = (NameValuePair)article.items.get(i);
				String key = obj.getName();
				String value = obj.getValue();
				if(value==null || value.trim().length()==0)
					continue;
				
				if(key.equalsIgnoreCase("content"))
				{
					abstractView.setVisibility(View.VISIBLE);
					abstractView.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
					continue;
				}
				
			}
		}

		/**
		 * Picture-and-text binding. "title" and "abstract" fill the text views; prefixType "1"
		 * shows the point icon and any other value hides it. "imageUrl" fills the thumbnail the
		 * same way bindAdView fills the large image, and "name" and "publishTime" are ignored. The
		 * row opens through DoorpageDirectoryClickListener.
		 */
		public void bindPicTextView(View convertView)
		{
			for(int i=0;i<article.items.size();i++)
			{
				NameValuePair obj = (NameValuePair)article.items.get(i);
				String key = obj.getName();
				String value = obj.getValue();
				Logger.d("updatePicTextView",key+"=="+value);
				if(value==null || value.trim().length()==0)
					continue;
				
				if(key.equalsIgnoreCase("title"))
				{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
					continue;
				}
				if(key.equalsIgnoreCase("name"))
				{
					continue;
				}
					
				if(key.equalsIgnoreCase("abstract"))
				{
					abstractView.setVisibility(View.VISIBLE);
					abstractView.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
					continue;
				}
				
				if(key.equalsIgnoreCase("publishTime"))
				{
					continue;
				}
				
				if(key.equalsIgnoreCase("prefixType"))
				{
					if("1".equals(value))
						pointIcon.setVisibility(View.VISIBLE);
					else
						pointIcon.setVisibility(View.GONE);
					continue;
				}
				if(key.equalsIgnoreCase("imageUrl"))
				{
					ImageView img = thumbImage;
					img.setVisibility(View.VISIBLE);
					
					try {
						Bitmap b = FileDataManager.getInstance(
								activity2).getOfflineListImage(value);
						if (b == null) {
							String imageurl = resolveImageUrl(value);
							Logger.d("PAPERDIR", "imageUrl_imgurl=" + imageurl);
							if (!ViewImageLoader.matchesTag(img, imageurl)) {
								img.setImageResource(R.drawable.defalut_pic);
								imageLoader.load(img, imageurl, null, true);
							}
							if (imageurl.indexOf("http://") < 0) {
								Bitmap bitmap = BitmapFactory
										.decodeStream(new FileInputStream(
												imageurl));
								img.setImageBitmap(bitmap);
							}
						} else
							img.setImageBitmap(b);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			convertView.setOnClickListener(new DoorpageDirectoryClickListener(this));
		}
		
		/**
		 * Like BlockItem, this inflates a new row on each call in the night or day layout.
		 */
		@Override
		public View getView(int position, ViewGroup parent) {
			View v; 
			if (Preferences.isNightMode(DoorpageDirectoryMemFactory.this.activity)) {
				v = inflater.inflate(R.layout.layout_papercontent_black2, null);
			} else {
				v = inflater.inflate(R.layout.layout_papercontent2, null);
			}
			updateView(v, position,parent);
			return v;
		}		
		
		
		@Override
		public void updateView(View convertView, int position,ViewGroup parent) {
			Logger.d("PaperDirectoryMemFactory", "updateView="+position);
			thumbImage = (ImageView)convertView.findViewById(R.id.content_image);
			bigImage = (ImageView)convertView.findViewById(R.id.content_bigimage);
			titleView = (TextView)convertView.findViewById(R.id.content_title);
			abstractView = (TextView)convertView.findViewById(R.id.content_discrip);
			contentLayout = (LinearLayout)convertView.findViewById(R.id.content_layout);
			
			adLayout = (LinearLayout)convertView.findViewById(R.id.ad_layout);
			adNameView = (TextView)convertView.findViewById(R.id.ad_name);
			pointIcon = (ImageView) convertView.findViewById(R.id.content_point);
			
			// Every part starts hidden, and the bind method shows only what the Section supplies,
			// so a field with no value stays hidden.
			bigImage.setVisibility(View.GONE);
			thumbImage.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			abstractView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			adNameView.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			pointIcon.setVisibility(View.GONE);
			
			// Styles 1002, 1003 and 1004 pick the binding method. 2001 only logs, and any other
			// style leaves the row showing nothing.
			if(block.style==1002)
			{//纯文本
			Logger.d("updateView", "blockType="+block.style+",updateTextView");
				bindContentView(convertView);
			}
			
			if(block.style==1003)
			{//广告
			Logger.d("updateView", "blockType="+block.style+",updateADView");
				bindAdView(convertView);
			}
			
			if(block.style==1004)
			{//图文
			Logger.d("updateView", "blockType="+block.style+",updatePicTextView");
				bindPicTextView(convertView);
			}
			
			if(block.style==2001)
			{
			Logger.d("updateView", "blockType="+block.style+",not need...");
			}
		}
	}

	/**
	 * Factory hooks that readItems and readItems2 use to build the group and child rows.
	 */
	AdapterItem createContent(NewsItem block,Section article) {		
		return new ContentItem(block,article);
	}

	ListAdapterItem createBlock(NewsItem block) {
		return new BlockItem(block);
	}	

	@Override
	public PageInfo getPageInfo() {
		return null;
	}


	/**
	 * Returns null when items is null, and every element must be a NewsItem. For a non-empty
	 * collection, a style -1 NewsItem is appended to items itself, not just to the result, and
	 * each call appends another. For example, three blocks give four BlockItems, and the fourth is
	 * the button row.
	 */
	@Override
	public List readItems() {
		List result = null;
		if(items==null)
			return null;
		result = new ArrayList();
		// a trailing item with style -1 shows the "next 10" button
		if(items.size()>0)
		{
			NewsItem ni = new NewsItem();
			ni.style = -1;
			items.add(ni);
		}
		int position = 0;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Object block = iter.next();			
			if (position >= 0) result.add(createBlock((NewsItem)block));
			position++;	
		}		
		return result;
	}

}
