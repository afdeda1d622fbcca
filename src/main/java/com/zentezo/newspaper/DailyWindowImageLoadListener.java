/*
 * Shows the image view when loading finishes, whether it succeeded or not, and hides the
 * activity's title text; transformBitmap returns null for every bitmap.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;

class DailyWindowImageLoadListener implements ViewImageLoader.ImageLoadListener {
	final DailyWindowHistoryActivity activity;

	DailyWindowImageLoadListener(DailyWindowHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap transformBitmap(View view, Bitmap bm) {
		return null;
	}

	@Override
	public void onImageLoaded(View view, boolean succ) {
		view.setVisibility(View.VISIBLE);
		// The title text view is looked up again on each callback.
		TextView titleText = (TextView) activity.findViewById(R.id.titletext);
		titleText.setVisibility(View.INVISIBLE);
	}
}
