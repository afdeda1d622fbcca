/*
 * Jumps the block list back to its first row when tapped.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;
import android.widget.ExpandableListView;

import com.zentezo.framework.util.Logger;

class ScrollToTopListener2 implements View.OnClickListener {
	final PaperDirectoryMemFactory.PaperBlockAdapter holder;

	ScrollToTopListener2(PaperDirectoryMemFactory.PaperBlockAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {

			// A null parent makes the tap do nothing. A parent that is not an ExpandableListView
			// throws on the cast, which is caught and printed.
			if (holder.parent != null) {

				((ExpandableListView) holder.parent).setSelection(0);
				Logger.debug("blocklistener", "scrollTo....");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
