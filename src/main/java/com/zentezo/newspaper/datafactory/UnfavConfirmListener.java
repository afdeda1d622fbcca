/*
 * Confirms removing one favorite, then starts the removal and closes the dialog.
 */
package com.zentezo.newspaper.datafactory;

import android.content.DialogInterface;

import com.zentezo.newspaper.model.ClientSettings;

class UnfavConfirmListener implements
DialogInterface.OnClickListener {

	final ClientSettings info;
	final FavoriteDirectoryMemFactory factory;
	
	UnfavConfirmListener(FavoriteDirectoryMemFactory factory, ClientSettings info) {
		this.factory = factory;
		this.info = info;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			// Set before unFav because later steps read the factory's shared favorite field; for
			// example, the unfavorite handler copies its ids.
			factory.favorite = info;
        	factory.unFav();
        	
			dialog.cancel();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
