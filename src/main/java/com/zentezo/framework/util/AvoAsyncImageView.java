package com.zentezo.framework.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zentezo.framework.loader.ViewImageLoader;

/** An ImageView that loads its image from a URL in the background through ViewImageLoader. */
public class AvoAsyncImageView extends ImageView {
	private static ViewImageLoader loader;

	public AvoAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Drops any pending load and the current image. */
	public void reset() {
		if (loader != null) {
			loader.cancel(this);
		}
		setImageDrawable(null);
	}

	public void setImageUrl(String url) {
		if (loader == null) {
			loader = new ViewImageLoader(getContext().getApplicationContext());
		}
		loader.load(this, url, null, true);
	}
}
