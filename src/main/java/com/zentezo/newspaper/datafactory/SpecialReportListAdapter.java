/*
 * Binds a list of NewsItem records to rows of a list view. An item with style 2003 or -1 takes one
 * row, and any other item takes one row per Section in its blocks. getCount and updateView walk
 * the items the same way, so a row position maps back to one item and, for multi-row items, one
 * section. updateView stores the row's child views in shared fields, hides them, then dispatches
 * by style to the update methods that read those fields, so those methods work only when called
 * from updateView for the same row.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.GatewayFragment;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.ScreenMetrics;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.Section;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.NameValuePair;

public class SpecialReportListAdapter extends BaseAdapter {

	Context context = null;
	/**
	 * Held by reference and read on every getCount and updateView call, so changes to the caller's
	 * vector change the rows on the next refresh.
	 */
	Vector blocks = null;
	LayoutInflater inflater = null;
	ViewImageLoader imageLoader =null;
	/**
	 * Child views of the most recently bound row; updateView overwrites them on each call and the
	 * update methods below read them.
	 */
	LinearLayout adLayout = null;
	ImageView adBigImage = null;
	TextView adName = null;
	ImageView contentImage = null;
	LinearLayout contentLayout = null;
	ImageView contentPoint = null;
	TextView contentTitle = null;
	TextView contentDiscrip = null;
	LinearLayout specialLayout = null;
	TextView specialTitle = null;
	/**
	 * Special report icons and texts for slots 1 to 5, in that order, rebuilt by updateView for
	 * each row.
	 */
	Vector specialIcons = new Vector();
	Vector specialTexts = new Vector();
	
	Button blockButton = null;
	GatewayFragment paper;
	
	public SpecialReportListAdapter(GatewayFragment paper, Context context, Vector blocks){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paper = paper;
		this.context = context;
		this.blocks = blocks;
		this.imageLoader = new ViewImageLoader(context);
	}

	@Override
	public int getCount() {
		// Counts rows the same way updateView resolves them. Example: a style 1004 item with 3
		// sections, then a 2003 item, then a -1 item give 3 + 1 + 1 = 5.
		int len = 0;
		Iterator iter = blocks.iterator();
		while (iter.hasNext()) {
			NewsItem newsItem   = (NewsItem) iter.next();
			if(newsItem.style!=2003&&newsItem.style!=-1){
				len+=newsItem.blocks.size();
			}else{
				len+=1;
			}
		}
		return len;
	}
	public String getImageFullUrl(String url){
		String imageUrl = null;
		if(url.indexOf("http://")>-1)
			imageUrl = url; 
		else{
			imageUrl =AppConfig.channelName+AppConfig.deviceModel+"/Content/"+url;
		}
		return imageUrl;
	}

	@Override
	public Object getItem(int position) {
		// No row object is exposed; rows are resolved from positions inside updateView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The night or day layout is chosen only when a new row is inflated; a recycled
		// convertView keeps the layout it was made with.
		if(convertView ==null){
			if(Preferences.isNightMode(context)){
				convertView = inflater.inflate(R.layout.layout_papercontent_black2, null);
			}else{
				convertView = inflater.inflate(R.layout.layout_papercontent2, null);
			}
		}
		updateView(convertView,position,parent);
		return convertView;
	}
	
	
	public void updateADView(View parentView,Section block){
		// Shows the ad name and a large image from the section's name and imageUrl pairs, skipping
		// blank values, then makes the whole row open the section through
		// SpecialReportNewsListener.
		for(int i=0;i<block.items.size();i++){
			NameValuePair item = (NameValuePair)block.items.get(i);
			String key = item.getName();
			String value = item.getValue();
			if(value==null||value.trim().length()==0)
				continue;
			if(key.equalsIgnoreCase("name")){
				adName.setVisibility(View.VISIBLE);;
				adName.setText(value);
				adLayout.setVisibility(View.VISIBLE);
				continue;
			}
			if(key.equalsIgnoreCase("imageUrl")){
				adLayout.setVisibility(View.VISIBLE);
				adBigImage.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adBigImage.getLayoutParams();
				// Height is 60% of screen width, e.g. a screen 720 px wide gives 720*6/10 = 432
				// px.
				lp.height = ScreenMetrics.screenWidth*6/10;
				adBigImage.setLayoutParams(lp);
				
				try {
					// The offline image cache is tried first; a URL is built and loaded only on a
					// miss.
					Bitmap bmp = FileDataManager.getInstance(context).getOfflineListImage(value);
					if(bmp==null){
						String imgUrl = getImageFullUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl="+imgUrl);
						// The placeholder and a new load are set only when
						// ViewImageLoader.matchesTag reports that the view is not bound to this
						// URL.
						if(!ViewImageLoader.matchesTag(adBigImage, imgUrl)){
							adBigImage.setImageResource(R.drawable.defalut_pic2);
							imageLoader.load(adBigImage, imgUrl, null, true);
						}
						if(imgUrl.indexOf("http://")<0){
							FileInputStream fis = new FileInputStream(imgUrl);
							Bitmap bmp2 = BitmapFactory.decodeStream(fis);
							adBigImage.setImageBitmap(bmp2);
						}
					}else{
						adBigImage.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				continue;
			}
		}
		parentView.setOnClickListener(new SpecialReportNewsListener(this,block));
	}
	
	/**
	 * One page listener shared by every -1 row.
	 */
	View.OnClickListener downListener = new SpecialReportPageListener(this);
	
	
	public void updateDownButton(View parentView,NewsItem newsItem){
		// Style -1 rows show only this button, with a fixed label.
		blockButton.setVisibility(View.VISIBLE);
		blockButton.setText("查看下10条");
		blockButton.setOnClickListener(downListener);
	}

	public void updatePicTextView(View parentView,Section block){
		// Fills the title, abstract, bullet point and small image from the section's pairs,
		// ignoring name, publishTime and blank values, and attaches SpecialReportItemListener for
		// the row click.
		for(int i=0;i<block.items.size();i++){
			NameValuePair item = (NameValuePair)block.items.get(i);
			String key = item.getName();
			String value = item.getValue();
			Logger.d("updatePicTextView",key+"=="+value);
			if(value==null||value.trim().length()==0)
				continue;
			if(key.equalsIgnoreCase("title")){
				contentTitle.setVisibility(View.VISIBLE);
				contentTitle.setText(value);
				contentLayout.setVisibility(View.VISIBLE);
				continue;
			}
			if(key.equalsIgnoreCase("name"))
				continue;
			if(key.equalsIgnoreCase("abstract")){
				 // The literal text "null" is treated as absent.
				 if (!TextUtils.isEmpty(value) && !value.equals("null")) {
					contentDiscrip.setVisibility(View.VISIBLE);
					contentDiscrip.setText(value);
					contentLayout.setVisibility(View.VISIBLE);
				 }
				continue;
			}
			if(key.equalsIgnoreCase("publishTime"))
				continue;
			
			if(key.equalsIgnoreCase("prefixType")){
				// Only prefixType "1" shows the point marker.
				if("1".equals(value)){
					contentPoint.setVisibility(View.VISIBLE);
				}else{
					contentPoint.setVisibility(View.GONE);
				}
				continue;
			}
			if(key.equalsIgnoreCase("imageUrl")){
				ImageView imgView = contentImage;
				if (value == null || value.length() <= 0 || value.equals("null"))
					continue;
				imgView.setVisibility(View.VISIBLE);
				try {
					// Same cache-then-load path as the ad image, with a smaller placeholder.
					Bitmap bmp = FileDataManager.getInstance(context).getOfflineListImage(value);
					if(bmp==null){
						String imgUrl = getImageFullUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl="+imgUrl);
						if(!ViewImageLoader.matchesTag(imgView, imgUrl)){
							imgView.setImageResource(R.drawable.defalut_pic);
							imageLoader.load(imgView, imgUrl, null, true);
						}
						if(imgUrl.indexOf("http://")<0){
							FileInputStream fis = new FileInputStream(imgUrl);
							Bitmap bmp2 = BitmapFactory.decodeStream(fis);
							imgView.setImageBitmap(bmp2);
						}
					}else{
						imgView.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				continue;
			}
		}
		
		parentView.setOnClickListener(new SpecialReportItemListener(this,block));
	}
	public void updateSpecialReportView(View parentView,NewsItem newsItem){
		// One listener serves all titles of this item; each clicked view's Integer tag carries the
		// index of its section.
		SpecialReportTagListener listener = new SpecialReportTagListener(this,newsItem);
		// Hides all five slots first, so slots left over from a previously bound row disappear.
		for(int index=0;index<5;index++){
			TextView textview = (TextView)specialTexts.get(index);
			textview.setVisibility(View.GONE);
			ImageView imageView = (ImageView)specialIcons.get(index);
			imageView.setVisibility(View.GONE);
		}
		int len = newsItem.blocks.size();
		for(int i=0;i<len;i++){
			Section section = (Section)newsItem.blocks.get(i);
			for(int k=0;k<section.items.size();k++){
				NameValuePair item = (NameValuePair)section.items.get(k);
				String key = item.getName();
				String value = item.getValue();
				Logger.d("updateSpecialReportView",key+"=="+value);
				if(value==null||value.trim().length()==0)
					continue;
				if(key.equalsIgnoreCase("title")){
					// Section 0's title becomes the report heading; section i for i ≥ 1 fills slot
					// i-1, so sections 1 to 5 use the five slots.
					if(i==0){
						specialTitle.setVisibility(View.VISIBLE);
						specialTitle.setText(value);
						specialLayout.setVisibility(View.VISIBLE);
						specialTitle.setTag(Integer.valueOf(i));
						specialTitle.setOnClickListener(listener);
					}else{
						ImageView imageView = (ImageView)specialIcons.get(i-1);
						imageView.setVisibility(View.VISIBLE);
						TextView textview = (TextView)specialTexts.get(i-1);
						textview.setVisibility(View.VISIBLE);
						textview.setText(value);
						textview.setTag(Integer.valueOf(i));
						textview.setOnClickListener(listener);
						
					}
					continue;
				}
			}
		}
		
	}
	
	
	public void updateTextView(View parentView,Section block){
		// Only the content pair is shown, as the description text.
		for(int i=0;i<block.items.size();i++){
			NameValuePair item = (NameValuePair)block.items.get(i);
			String key = item.getName();
			String value = item.getValue();
			if(value==null||value.trim().length()==0)
				continue;
			if(key.equalsIgnoreCase("content")){
				contentDiscrip.setVisibility(View.VISIBLE);
				contentDiscrip.setText(value);
				contentLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void updateView(View parentView,int position,ViewGroup parent) {
		Logger.d("PaperDirectoryMemFactory", "updateView="+position);
		// 1 find item to view
		NewsItem currentBlock   = null;
		Section block = null;
		int len = 0;
		// Walks the items as getCount does. In the 1004/2003/-1 example, position 1 lands on
		// section 1 of the first item, and position 3 lands on the 2003 item with block left null.
		Iterator iter = blocks.iterator();
		while (iter.hasNext()) {
			NewsItem item = (NewsItem) iter.next();
			if(item.style==2003||item.style==-1){
				if(len==position){
					currentBlock = item;
					block = null;
					break;
				}else{
					len +=1;
				}
			}else{
				if (item.blocks.size()+len > position) {
					block = (Section)item.blocks.get(position-len);
					// The section is linked back to its item before any listener receives it.
					block.newsItem = item;
					currentBlock = item;
					break;
				}else{
					len +=item.blocks.size();
				}
			}
		}
		// Looked up on every bind, since the fields must point at this convertView's children.
		adLayout = (LinearLayout)parentView.findViewById(R.id.ad_layout);
		adBigImage = (ImageView)parentView.findViewById(R.id.content_bigimage);
		adName = (TextView)parentView.findViewById(R.id.ad_name);
		contentImage = (ImageView)parentView.findViewById(R.id.content_image);
		contentLayout = (LinearLayout)parentView.findViewById(R.id.content_layout);
		contentPoint = (ImageView)parentView.findViewById(R.id.content_point);
		contentTitle = (TextView)parentView.findViewById(R.id.content_title);
		contentDiscrip = (TextView)parentView.findViewById(R.id.content_discrip);
		specialLayout = (LinearLayout)parentView.findViewById(R.id.special_layout);
		specialTitle = (TextView)parentView.findViewById(R.id.special_title);
		specialIcons.clear();
		specialTexts.clear();
		ImageView icon = (ImageView)parentView.findViewById(R.id.special_icon1);
		TextView text = (TextView)parentView.findViewById(R.id.special_text1);
		specialIcons.add(icon);
		specialTexts.add(text);
		icon = (ImageView)parentView.findViewById(R.id.special_icon2);
		text = (TextView)parentView.findViewById(R.id.special_text2);
		specialIcons.add(icon);
		specialTexts.add(text);
		icon = (ImageView)parentView.findViewById(R.id.special_icon3);
		text = (TextView)parentView.findViewById(R.id.special_text3);
		specialIcons.add(icon);
		specialTexts.add(text);
		icon = (ImageView)parentView.findViewById(R.id.special_icon4);
		text = (TextView)parentView.findViewById(R.id.special_text4);
		specialIcons.add(icon);
		specialTexts.add(text);
		icon = (ImageView)parentView.findViewById(R.id.special_icon5);
		text = (TextView)parentView.findViewById(R.id.special_text5);
		specialIcons.add(icon);
		specialTexts.add(text);
		
		blockButton = (Button)parentView.findViewById(R.id.block_button);
		
		// Everything starts hidden, so only what this row's data turns on is shown; styles with no
		// branch below, including 2001, leave the row blank.
		adLayout.setVisibility(View.GONE);
		adBigImage.setVisibility(View.GONE);
		adName.setVisibility(View.GONE);
		contentImage.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		contentPoint.setVisibility(View.GONE);
		contentTitle.setVisibility(View.GONE);
		contentDiscrip.setVisibility(View.GONE);
		specialLayout.setVisibility(View.GONE);
		blockButton.setVisibility(View.GONE);
		
		// Styles are tested separately: 1002, 1003/2006 and 1004 use the resolved section, 2003
		// uses the whole item, and -1 uses the button.
		if(currentBlock.style==1002){
			Logger.d("updateView", "blockType=1002,updateTextView");
			updateTextView(parentView,block);
		}
		if(currentBlock.style==1003||currentBlock.style==2006){
			Logger.d("updateView", "blockType=1003,updateADView");
			updateADView(parentView,block);
		}
		if(currentBlock.style==1004){
			Logger.d("updateView", "blockType=1004,updatePicTextView");
			updatePicTextView(parentView,block);
		}
		if(currentBlock.style==2001){
			Logger.d("updateView", "blockType=2001,not need...");
		}
		if(currentBlock.style==2003){
			Logger.d("updateView", "blockType=2003,updateSpecialReportView");
			updateSpecialReportView(parentView,currentBlock);
		}
		if(currentBlock.style==-1){
			updateDownButton(parentView,currentBlock);
		}
	}
}
