/*
 * Select-all switch for auto-download: it sets every product in the tagged list on, or off if all
 * are already on, then redraws the list and saves the settings.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;

import com.zentezo.framework.activity.HeaderFooterListAdapter;
import com.zentezo.framework.activity.ListBaseActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.Vector;

class DownloadSelectAllListener implements View.OnClickListener {

	final DownloadSettingMemFactory factory;

	DownloadSelectAllListener(DownloadSettingMemFactory factory) {
		this.factory = factory;
	}

	@Override
	public void onClick(View v) {
		try {
			// The view's tag must be a Vector of ProductInfo2; otherwise a cast fails and the
			// catch below ends the click.
			Vector<ProductInfo2> list = (Vector<ProductInfo2>) v.getTag();

			boolean active = true;

			// all switched on means the toggle turns every item off
			for (int n = 0; n < list.size(); n++) {
				if (list.elementAt(n).autoDownload <=0 ) {
					active = false;
					break;
				}
			}

			// An empty list leaves active true, so the switch shows off and no product changes.
			if (active) {
				factory.allSwitch
						.setImageResource(R.drawable.mode_off);
				for (int n = 0; n < list.size(); n++) {
					list.elementAt(n).autoDownload = 0;
				}
			}

			else {

				factory.allSwitch
						.setImageResource(R.drawable.mode_on);
				for (int n = 0; n < list.size(); n++) {
					list.elementAt(n).autoDownload = 1;

				}
			}

			((HeaderFooterListAdapter) ((ListBaseActivity) factory.activity)
					.isNotCurrentActivity().getAdapter())
					.notifyDataSetChanged();

			// Saving follows the redraw, so an exception from the adapter lookup skips it while
			// the new flags stay in memory.
			ProviderManager.getInstance(factory.activity).updateProductTags(
					AppConfig.newsList);

		} catch (Exception e) {

		}

	}

}
