/*
 * Applies a parsed news list to the gateway pager on the main thread. msg.obj holds the
 * ProductInfo, or null on failure; arg1 selects the fragment by catalog, and arg2 is the load id
 * passed back to that fragment.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.ProductInfo;

class GatewayHandler extends Handler {

	final GatewayActivity activity;

	GatewayHandler(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int loadId = msg.arg2;
			Logger.log("time", "refresh Gateway start2...");
			ProductInfo result = (ProductInfo) msg.obj;

			if (result == null) // 异常
			{
				// With no sections yet there is nothing to fall back on; otherwise the fragment is
				// told that the load ended with null data.
				if (activity.pagerAdapter.sections.size() == 0) // 第一次无数据
				{
					activity.showNetworkUnavailable();

				} else { // 使用以前的数据
					activity.showContent();
					GatewayFragment frame = activity.pagerAdapter.getFragmentByCatalog(msg.arg1);
					if (frame != null) {
						frame.onDataLoaded(null, loadId, 0);
					}
				}

				break;

			} else {
				activity.showContent();
			}

			// jump to first paper
			if (result.papers.size() > 0) {
				// Sections are replaced only when the paper list has changed, so an identical
				// refresh does not rebuild the pager.
				if (!activity.pagerAdapter.isSameSections(result.papers)) {
					activity.pagerAdapter.sections = result.papers;
					activity.pagerAdapter.notifyDataSetChanged();
					
					for(int i=0;i<result.papers.size();i++){
						PageInfo2 page = (PageInfo2) result.papers.elementAt(i);
						// The first page with start 1 is selected only if nothing is selected yet.
						// For example, with selectedIndex -1 and start 1 at index 2, tab 2 is
						// selected.
						if(page.start == 1 && activity.selectedIndex < 0){
							
							activity.selectedIndex = i;
							activity.tabIndicator.setCurrentItem(i);
							break;
						}
					}	
					
					activity.tabIndicator.notifyDataSetChanged();
					
				}
			}
			GatewayFragment frame;
			// If no page had start 1, or papers was empty, the selection falls back to the first
			// tab.
			if (activity.selectedIndex < 0) {
				activity.selectedIndex = 0;
				activity.tabIndicator.setCurrentItem(activity.selectedIndex);
			}

			frame = activity.pagerAdapter.getFragmentByCatalog(msg.arg1);
			if (frame != null) {
				frame.onDataLoaded(result.catalogs, loadId, result.index);
				// Only the fragment on the selected tab is activated.
				if (activity.pagerAdapter.getFragmentBySection(activity.selectedIndex).equals(frame)) {
					frame.setActive();
				}
			}

			activity.setGatewayTitle(result);

			Logger.log("time", "refresh Gateway done!");

			break;
		}

		super.handleMessage(msg);
	}
}
