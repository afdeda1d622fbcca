/*
 * Requests the next page of the special report, raising pageIndex by 11 first; if the request
 * throws, the index stays raised.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;

class SpecialReportPageListener implements View.OnClickListener {
	final SpecialReportListAdapter adapter;

	SpecialReportPageListener(SpecialReportListAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		try {

			adapter.paper.pageIndex = adapter.paper.pageIndex + 11;
			adapter.paper.requestData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
