/*
 * Runnable that repaints the title bar's left and right menu arrow buttons from the current scroll
 * position of scrollMenuBar. It uses the black drawables in night mode. TitleTouchListener posts
 * it shortly after a touch on the bar ends.
 */
package com.zentezo.framework.widget;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

class ScrollArrowUpdater implements Runnable {

	final TitleTouchListener listener;

	ScrollArrowUpdater(TitleTouchListener touchListener) {
		listener = touchListener;
	}

	@Override
	public void run() {
		int scrollX=listener.titleBar.scrollMenuBar.getScrollX();
		int barW=listener.titleBar.scrollMenuBar.getWidth();
		
		if(Preferences.isNightMode(listener.titleBar.getContext())){
			// Each end has a 15-pixel margin. The left button gets its on drawable while scrollX <
			// 15. The right button gets its on drawable when the visible right edge is within 15
			// px of menuBar's width. For example, menuBar 800, bar 480 and scrollX 310 give 790 >
			// 785.
			if(scrollX < 15){
				listener.titleBar.menuLeftButton.setBackgroundResource(R.drawable.title_lef_on_black);
			}else{
				listener.titleBar.menuLeftButton.setBackgroundResource(R.drawable.title_lef_off_black);
			}
			if(scrollX + barW > listener.titleBar.menuBar.getWidth() - 15){
				listener.titleBar.menuRightButton.setBackgroundResource(R.drawable.title_rig_on_black);
			}else{
				listener.titleBar.menuRightButton.setBackgroundResource(R.drawable.title_rig_off_black);
			}
		}else{
			if(scrollX < 15){
				listener.titleBar.menuLeftButton.setBackgroundResource(R.drawable.title_lef_on);
			}else{
				listener.titleBar.menuLeftButton.setBackgroundResource(R.drawable.title_lef_off);
			}
			if(scrollX + barW > listener.titleBar.menuBar.getWidth() - 15){
				listener.titleBar.menuRightButton.setBackgroundResource(R.drawable.title_rig_on);
			}else{
				listener.titleBar.menuRightButton.setBackgroundResource(R.drawable.title_rig_off);
			}
		}
	}
}
