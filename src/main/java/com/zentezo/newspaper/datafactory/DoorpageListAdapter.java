/*
 * Feeds a flat list whose rows are Sections. Each row is drawn from its name/value pairs in a way
 * picked by its NewsItem's style: plain text, ad, picture-and-text, special report, or a style -1
 * "next 10" button. getView reuses convertView when it is given one, and updateView looks up every
 * child view into adapter fields, hides them all, then calls one update method. Those fields are
 * shared across rows, so each update method works only on the row most recently passed to
 * updateView.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.Section;

import java.io.FileInputStream;
import java.util.Vector;

import org.apache.http.NameValuePair;

public class DoorpageListAdapter extends BaseAdapter {

	Context context = null;
	/**
	 * Holds Section objects and must be non-null, because getCount, getItem and getView read it
	 * directly.
	 */
	Vector items = null;

	LayoutInflater inflater = null;
	ViewImageLoader imageLoader = null;

	public DoorpageListAdapter(Context c, Vector v) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = c;
		items = v;
		imageLoader = new ViewImageLoader(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * View references for the row being bound, overwritten by each updateView call.
	 */
	LinearLayout adLayout = null;
	ImageView adImage = null;
	TextView adNameView = null;
	ImageView contentImage = null;
	LinearLayout contentLayout = null;
	ImageView pointIcon = null;
	TextView titleView = null;
	TextView abstractView = null;
	LinearLayout specialLayout = null;
	TextView specialTitle = null;
	/**
	 * updateView fills these with the five special_iconN and special_textN views in order, so
	 * index 0 is special_icon1/special_text1. updateSpecialReportView relies on exactly this order
	 * and count.
	 */
	Vector specialIcons = new Vector();
	Vector specialTexts = new Vector();
	Button downButton = null;

	public String getImageFullUrl(String url) {
		if (url.indexOf("http://") > -1)
			return url;
		url = AppConfig.channelName + AppConfig.deviceModel + "/" + "Content"
				+ "/" + url;
		return url;
	}

	/**
	 * Only a non-blank "content" value is shown, in the abstract view together with its layout.
	 * Other keys are ignored, and no click listener is set.
	 */
	public void updateTextView(View convertView, Section article) {
		
		for (int i = 0; i < article.items.size(); i++) {
			NameValuePair obj = (NameValuePair) article.items.get(i);
			String key = obj.getName();
			String value = obj.getValue();
			if (value == null || value.trim().length() == 0)
				continue;

			if (key.equalsIgnoreCase("content")) {
				abstractView.setVisibility(View.VISIBLE);
				abstractView.setText(value);
				contentLayout.setVisibility(View.VISIBLE);
				continue;
			}

		}
	}

	/**
	 * "name" fills the ad caption and "imageUrl" fills the ad image, and each one shows the ad
	 * layout. Blank values are skipped, and a later duplicate key wins.
	 */
	public void updateADView(View convertView, Section article) {
		for (int i = 0; i < article.items.size(); i++) {
			NameValuePair obj = (NameValuePair) article.items.get(i);
			String key = obj.getName();
			String value = obj.getValue();
			if (value == null || value.trim().length() == 0)
				continue;
			if (key.equalsIgnoreCase("name")) {
				adNameView.setVisibility(View.VISIBLE);
				adNameView.setText(value);
				adLayout.setVisibility(View.VISIBLE);
				continue;
			}
			if (key.equalsIgnoreCase("imageUrl")) {
				adLayout.setVisibility(View.VISIBLE);
				adImage.setVisibility(View.VISIBLE);

				try {
					// The offline store comes first. When it has nothing, the placeholder and
					// loader request are issued only if matchesTag is false, and a local path is
					// also decoded on the calling thread. Errors are printed and leave the image
					// as it was.
					Bitmap b = FileDataManager.getInstance(context)
							.getOfflineListImage(value);
					if (b == null) {
						String imageurl = getImageFullUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl=" + imageurl);
						if (!ViewImageLoader.matchesTag(adImage, imageurl)) {
							adImage.setImageResource(R.drawable.defalut_pic);
							imageLoader.load(adImage, imageurl, null, true);
						}
						if (imageurl.indexOf("http://") < 0) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(new FileInputStream(imageurl));
							adImage.setImageBitmap(bitmap);
						}
					} else
						adImage.setImageBitmap(b);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		convertView.setOnClickListener(new DoorpageNewsClickListener(this,article));
	}

	/**
	 * One listener instance, holding this adapter, serves the button of every style -1 row.
	 */
	View.OnClickListener clickListener = new PageNextListener(this);

	/**
	 * The Section is not read; the row only shows the button with the shared listener.
	 */
	public void updateDownButton(View convertView, Section article) {
		downButton.setVisibility(View.VISIBLE);
		downButton.setText("查看下10条");
		downButton.setOnClickListener(clickListener);
	}

	public void updateSpecialReportView(View convertView, Section article) {

		// All five slots are hidden first because convertView may be a reused special-report row.
		// Only slot 0 can be shown again below, for "abstract", and "title" goes to the separate
		// special title view.
		for (int i = 0; i < 5; i++) {
			TextView s = (TextView) specialTexts.get(i);
			s.setVisibility(View.GONE);
			ImageView s2 = (ImageView) specialIcons.get(i);
			s2.setVisibility(View.GONE);
		}
		for (int i = 0; i < article.items.size(); i++) {
			NameValuePair obj = (NameValuePair) article.items.get(i);
			String key = obj.getName();
			String value = obj.getValue();
			Logger.d("updateSpecialReportView", key + "==" + value);
			if (value == null || value.trim().length() == 0)
				continue;

			if (key.equalsIgnoreCase("title")) {
				specialTitle.setVisibility(View.VISIBLE);
				specialTitle.setText(value);
				specialLayout.setVisibility(View.VISIBLE);
				continue;
			}

			if (key.equalsIgnoreCase("abstract")) {
				ImageView s2 = (ImageView) specialIcons.get(0);
				s2.setVisibility(View.VISIBLE);
				TextView s = (TextView) specialTexts.get(0);
				s.setVisibility(View.VISIBLE);
				s.setText(value);
				continue;
			}

		}
		// Special-report rows open through a DoorpageNewsOpenListener built for this Section.
		convertView.setOnClickListener(new DoorpageNewsOpenListener(this,article));
	}

	public void updatePicTextView(View convertView, Section article) {
		for (int i = 0; i < article.items.size(); i++) {
			NameValuePair obj = (NameValuePair) article.items.get(i);
			String key = obj.getName();
			String value = obj.getValue();
			Logger.d("updatePicTextView", key + "==" + value);
			if (value == null || value.trim().length() == 0)
				continue;

			if (key.equalsIgnoreCase("title")) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(value);
				contentLayout.setVisibility(View.VISIBLE);
				continue;
			}
			if (key.equalsIgnoreCase("name")) {
				continue;
			}

			if (key.equalsIgnoreCase("abstract")) {
				abstractView.setVisibility(View.VISIBLE);
				abstractView.setText(value);
				contentLayout.setVisibility(View.VISIBLE);
				continue;
			}

			if (key.equalsIgnoreCase("publishTime")) {
				continue;
			}

			if (key.equalsIgnoreCase("prefixType")) {
				if ("1".equals(value))
					pointIcon.setVisibility(View.VISIBLE);
				else
					pointIcon.setVisibility(View.GONE);
				continue;
			}
			if (key.equalsIgnoreCase("imageUrl")) {
				ImageView img = contentImage;
				// Besides blank values, the literal text "null" is skipped here, so such a row
				// shows no thumbnail.
				if(value==null || value.length()<=0 || value.equals("null"))
					continue;
				img.setVisibility(View.VISIBLE);

				try {
					Bitmap b = FileDataManager.getInstance(context)
							.getOfflineListImage(value);
					if (b == null) {
						String imageurl = getImageFullUrl(value);
						Logger.d("PAPERDIR", "imageUrl_imgurl=" + imageurl);
						if (!ViewImageLoader.matchesTag(img, imageurl)) {
							img.setImageResource(R.drawable.defalut_pic);
							imageLoader.load(img, imageurl, null, true);
						}
						if (imageurl.indexOf("http://") < 0) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(new FileInputStream(imageurl));
							img.setImageBitmap(bitmap);
						}
					} else
						img.setImageBitmap(b);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Picture-and-text rows open through DoorpageNewsViewListener.
		convertView.setOnClickListener(new DoorpageNewsViewListener(this,article));
	}

	@Override
	public Object getItem(int position) {
		return items.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever the contents of items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only for a fresh row. A reused row keeps the layout it was inflated
		// with, so a night-mode change shows only on newly inflated rows.
		if (convertView == null) {
			if (Preferences.isNightMode(context)) {
				convertView = inflater.inflate(R.layout.layout_papercontent_black2, null);
			} else {
				convertView = inflater.inflate(R.layout.layout_papercontent2, null);
			}
		}
		updateView(convertView, position, parent, (Section) items.elementAt(position));
		return convertView;
	}

	public void updateView(View convertView, int position, ViewGroup parent,
			Section article) {
		Logger.d("PaperDirectoryMemFactory", "updateView="+position);
		adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);
		adImage = (ImageView) convertView.findViewById(R.id.content_bigimage);
		adNameView = (TextView) convertView.findViewById(R.id.ad_name);
		contentImage = (ImageView) convertView.findViewById(R.id.content_image);
		contentLayout = (LinearLayout) convertView
				.findViewById(R.id.content_layout);
		pointIcon = (ImageView) convertView.findViewById(R.id.content_point);
		titleView = (TextView) convertView.findViewById(R.id.content_title);
		abstractView = (TextView) convertView
				.findViewById(R.id.content_discrip);
		specialLayout = (LinearLayout) convertView
				.findViewById(R.id.special_layout);
		specialTitle = (TextView) convertView.findViewById(R.id.special_title);

		// Cleared and refilled on every bind, so the lists point at this row's views and not a
		// previous row's.
		specialIcons.clear();
		specialTexts.clear();
		ImageView s2 = (ImageView) convertView.findViewById(R.id.special_icon1);
		TextView s_title = (TextView) convertView
				.findViewById(R.id.special_text1);
		specialIcons.add(s2);
		specialTexts.add(s_title);
		s2 = (ImageView) convertView.findViewById(R.id.special_icon2);
		s_title = (TextView) convertView.findViewById(R.id.special_text2);
		specialIcons.add(s2);
		specialTexts.add(s_title);
		s2 = (ImageView) convertView.findViewById(R.id.special_icon3);
		s_title = (TextView) convertView.findViewById(R.id.special_text3);
		specialIcons.add(s2);
		specialTexts.add(s_title);
		s2 = (ImageView) convertView.findViewById(R.id.special_icon4);
		s_title = (TextView) convertView.findViewById(R.id.special_text4);
		specialIcons.add(s2);
		specialTexts.add(s_title);
		s2 = (ImageView) convertView.findViewById(R.id.special_icon5);
		s_title = (TextView) convertView.findViewById(R.id.special_text5);
		specialIcons.add(s2);
		specialTexts.add(s_title);

		downButton = (Button) convertView.findViewById(R.id.block_button);

		// Everything starts hidden because convertView may carry state from a row of another
		// style. The chosen update method then shows only what the Section supplies.
		adLayout.setVisibility(View.GONE);
		adImage.setVisibility(View.GONE);
		adNameView.setVisibility(View.GONE);
		contentImage.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		pointIcon.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		abstractView.setVisibility(View.GONE);
		specialLayout.setVisibility(View.GONE);
		downButton.setVisibility(View.GONE);

		// The style is read from the Section's NewsItem. 2001 only logs, and a style not listed
		// here leaves the row blank.
		if (article.newsItem.style == 1002) {// 纯文本
			Logger.d("updateView", "blockType=" + article.newsItem.style +",updateTextView");
			updateTextView(convertView, article);
		}

		if (article.newsItem.style == 1003) {// 广告
			Logger.d("updateView", "blockType=" + article.newsItem.style + ",updateADView");
			updateADView(convertView, article);
		}

		if (article.newsItem.style == 1004) {// 图文
			Logger.d("updateView", "blockType=" + article.newsItem.style + ",updatePicTextView");
			updatePicTextView(convertView, article);
		}

		if (article.newsItem.style == 2001) {
			Logger.d("updateView", "blockType=" + article.newsItem.style + ",not need...");
		}

		if (article.newsItem.style == 2003) {// 特殊报道
			Logger.d("updateView", "blockType=" + article.newsItem.style + ",updateSpecialReportView");
			updateSpecialReportView(convertView, article);
		}
		
		if (article.newsItem.style ==-1) {// 下10条
			updateDownButton(convertView, article);
		}
		
	}

}
