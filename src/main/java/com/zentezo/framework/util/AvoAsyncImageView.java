package com.zentezo.framework.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zentezo.framework.loader.ViewImageLoader;

/**
 * An ImageView that loads its picture from a URL in the background, through ViewImageLoader.
 */
public class AvoAsyncImageView extends ImageView {
	private ViewImageLoader loader;

	public AvoAsyncImageView(Context context) {
		super(context);
	}

	public AvoAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Drops the pending load and the picture shown. */
	public void reset() {
		if (loader != null)
			loader.cancel(this);
		setTag(null);
		setImageDrawable(null);
	}

	public void setImageUrl(String url) {
		if (loader == null)
			loader = new ViewImageLoader(getContext());
		loader.load(this, url, null, false);
	}
}
