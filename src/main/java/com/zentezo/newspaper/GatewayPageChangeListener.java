/*
 * Activates the fragment of each newly selected pager page; the scroll callbacks do nothing.
 */
package com.zentezo.newspaper;

import android.support.v4.view.ViewPager;

class GatewayPageChangeListener implements ViewPager.OnPageChangeListener {
	final GatewayActivity activity;

	GatewayPageChangeListener(GatewayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int selectIndex) {
		GatewayFragment frame = activity.pagerAdapter
				.getFragmentBySection(selectIndex);
		// If the lookup returns null, nothing is activated.
		if (frame != null) {
			frame.setActive();
		}

	}
}
