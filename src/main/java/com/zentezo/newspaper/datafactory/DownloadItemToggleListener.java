/*
 * Toggles auto-download for one product when its switch icon is tapped, saves the product list and
 * then refreshes the select-all switch.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;
import android.widget.ImageView;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

class DownloadItemToggleListener implements View.OnClickListener {

	final DownloadSettingMemFactory factory;

	DownloadItemToggleListener(DownloadSettingMemFactory factory) {
		this.factory = factory;
	}

	@Override
	public void onClick(View v) {

		ProductInfo2 info = (ProductInfo2) v.getTag();

		// Any value of zero or below counts as off, so a tap on a product holding -1 sets it to 1
		// and shows the on icon.
		if (info.autoDownload <=0) {
			info.autoDownload = 1;
			((ImageView) v)
					.setImageResource(R.drawable.mode_on);
		} else {
			info.autoDownload = 0;
			((ImageView) v)
					.setImageResource(R.drawable.mode_off);
		}

		ProviderManager.getInstance(factory.activity)
				.updateProductTags(AppConfig.newsList);
		
		factory.refreshAllSwitch();
	
	
	
	}
}
