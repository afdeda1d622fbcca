/*
 * Touch listener that, when a touch on scrollMenuBar ends, posts a ScrollArrowUpdater to run 200
 * ms later, so the arrows match where the scroll settles.
 */
package com.zentezo.framework.widget;

import android.view.MotionEvent;
import android.view.View;

class TitleTouchListener implements View.OnTouchListener{
	final TitleActionBar titleBar;

	TitleTouchListener(TitleActionBar myTitleBar) {
		titleBar = myTitleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(v == titleBar.scrollMenuBar){
				final Runnable myRunnabl = new ScrollArrowUpdater(this);
				titleBar.scrollMenuBar.getHandler().postDelayed(myRunnabl, 200);
			}
		}
		// Returning false leaves the event unconsumed, so the scroll view still handles it.
		return false;
	}
	
}
