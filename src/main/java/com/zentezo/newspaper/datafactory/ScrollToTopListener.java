/*
 * Jumps the block's parent list back to its first row on click.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;
import android.widget.ExpandableListView;

import com.zentezo.framework.util.Logger;

class ScrollToTopListener implements android.view.View.OnClickListener {

	final PaperNewsDirectoryMemFactory.BlockItem holder;

	@Override
	public void onClick(View view) {
		try {
			// Without a parent view nothing happens; a parent that is not an ExpandableListView
			// throws inside the try and is only printed.
			if (holder.parentView != null) {
				((ExpandableListView) holder.parentView).setSelection(0);
				Logger.d("blocklistener", "scrollTo....");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	ScrollToTopListener(PaperNewsDirectoryMemFactory.BlockItem blockitem) {
		holder = blockitem;
	}
}
