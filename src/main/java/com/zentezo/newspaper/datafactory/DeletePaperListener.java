/*
 * Dialog button handler that deletes one saved paper once the user confirms.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

import com.zentezo.newspaper.model.PaperList;

class DeletePaperListener implements DialogInterface.OnClickListener {
	final PaperList.PaperInfo paper;
	final HistoryPaperListDataFactory.ViewHolder viewHolder;
	final HistoryItemClickListener owner;

	DeletePaperListener(HistoryItemClickListener owner,
			PaperList.PaperInfo paper, HistoryPaperListDataFactory.ViewHolder viewHolder) {
		this.owner = owner;
		this.paper = paper;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hands the factory, reached through the owner, the paper and row holder captured when the
		// dialog was built; the factory does the actual delete.
		owner.factory.deletePaper(paper, viewHolder);
	}
}
