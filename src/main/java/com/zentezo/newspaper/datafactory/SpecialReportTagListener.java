/*
 * Opens the reader for one tagged entry of a special-report item. It uses the tapped view's index
 * to pick the entry's title and takes the item's own fields for the other extras.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Section;

class SpecialReportTagListener implements View.OnClickListener {

	final SpecialReportListAdapter adapter;
	final NewsItem section;

	SpecialReportTagListener(SpecialReportListAdapter adapter,
			NewsItem section) {
		this.adapter = adapter;
		this.section = section;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				AvoNewsContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("paperID", "" + AppConfig.deviceModel);

		// the view's tag holds the index of the tapped entry
		int offset = (Integer) v.getTag();

		// An offset at or past the end sends "0". With 3 blocks, offset 5 gives "0", while offset
		// 1 gives the title of the second block, which is cast to Section.
		intent.putExtra("contentID",
				""
						+ ((section.blocks.size() > offset) ? ((Section) section.blocks.get(offset)).title
								: "0"));

		intent.putExtra("blockId", ""
				+ section.newsKey);
		intent.putExtra("topicId", ""
				+ section.summary);
		intent.putExtra("blockType", ""
				+ section.style);
		intent.putExtra("productId", ""
				+ section.coverImage);
		intent.putExtra("catalogId", ""
				+ section.coverInfo);

		// adapter.context must be an Activity for the transition cast that follows.
		adapter.context.startActivity(intent);

		((Activity) adapter.context).overridePendingTransition(
				R.anim.left_in, R.anim.left_out);

	}
}
