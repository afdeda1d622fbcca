/*
 * Rebuilds the photo detail page on the main thread from the activity's newsEntry, imageUrl and
 * summary. It sets the favorite button art and cancels any load still running on the old image
 * view. It then inflates a fresh page layout, stores its views back into the activity, swaps it
 * into windowLayout and starts loading the picture. Bar visibility follows barsVisible. An
 * exception stops the rebuild at that step and is only printed.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.RecycledImageView;
import com.zentezo.newspaper.database.AppConfig;

class AvoPhotoRefreshHandler extends Handler {
	final AvoPhotoNewsActivity activity;

	AvoPhotoRefreshHandler(AvoPhotoNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("time", "refresh PhotoDetail start2...");
		
		try {
			activity.hideLoading();
			if (activity.newsEntry != null && activity.newsEntry.favorite) {
				activity.favButton.setBackgroundResource(R.drawable.button_favb);
			}
			else {
				activity.favButton.setBackgroundResource(R.drawable.button_fava);
			}
			Logger.debug("AvoPhotoNewsActivity", "htmldata2=" + activity.newsEntry.content);
			AppConfig.findEntryBySuffix(activity.productId);
			if (activity.imageView != null) {
				// The cancel must happen before imageView is replaced below, since afterwards the
				// activity no longer holds the old view.
				activity.imageLoader.cancel(activity.imageView);
			}
			LinearLayout view = (LinearLayout) activity.layoutInflater.inflate(R.layout.layout_photonews, null);
			activity.imageView = (RecycledImageView) view.findViewById(R.id.window_image1);
			activity.imageView.setOnTouchListener(activity.touchListener);
			activity.imageView.setLongClickable(true);
			activity.imageView.setClickable(true);
			activity.imageView.setFocusable(true);
			activity.loadingSeekBar = (SeekBar) view.findViewById(R.id.seekbar_loading);

			activity.titleView = (TextView) view.findViewById(R.id.window_title1);
			activity.contentView2 = (TextView) view.findViewById(R.id.window_newscontent1);
			activity.contentText = (LinearLayout) view.findViewById(R.id.layoutContentText);

			// The previous page is cleared first so windowLayout holds only the newly inflated
			// one, which fills the area with weight 1.
			activity.windowLayout.removeAllViews();
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			activity.windowLayout.addView(view, childParams);

			activity.imageLoader.load(activity.imageView, activity.imageUrl, null, true);

			activity.titleView.setText(activity.newsEntry.title);
			activity.contentView2.setText(activity.summary);
			// An empty summary hides the summary view with GONE, so it takes no space instead of
			// leaving a blank line.
			if (activity.summary.equalsIgnoreCase("")) {
				activity.contentView2.setVisibility(View.GONE);
			}
			else {
				activity.contentView2.setVisibility(View.VISIBLE);
			}

			// The current bar state is reapplied here because freshly inflated views start with
			// the layout's defaults.
			if (activity.barsVisible) {
				activity.titleRoot.setVisibility(View.VISIBLE);
				activity.contentText.setVisibility(View.VISIBLE);
			}
			else {
				activity.titleRoot.setVisibility(View.GONE);
				activity.contentText.setVisibility(View.GONE);
			}

			activity.imageScroll = (ScrollView) view.findViewById(R.id.svImage);
			activity.imageScroll.setOnTouchListener(new ScrollTouchListener(this));

			activity.requestNewsDetail();
			activity.requestNewsDetail();

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		Logger.info("time", "refresh PhotoDetail done!");

		super.handleMessage(msg);
	}
}
